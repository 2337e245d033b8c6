/*
 * A serializable holder filled field by field. Every value, dates included, is kept as given;
 * nothing here parses or checks them. idType is a numeric code whose meanings are not defined in
 * this class.
 */
package com.seltevo.bss.viettelpos.v2.channel.object;

import java.io.Serializable;

/** The owner (legal representative) of a channel: identity document, contact and dates. */
public class OwnerChannel implements Serializable {
    private long idType;
    private String idNo;
    private String phone;
    private String email;
    /**
     * birthday, issueDate and expireDate are plain strings, so their format and order are never
     * checked here.
     */
    private String birthday;
    private String name;
    private String issueDate;
    private String expireDate;

    public long getIdType() {
        return idType;
    }

    public void setIdType(long idType) {
        this.idType = idType;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

}
