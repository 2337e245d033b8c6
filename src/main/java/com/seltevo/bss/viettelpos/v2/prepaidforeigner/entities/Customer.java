/*
 * Carries a foreign customer's identity between screens as one Serializable object of getters and
 * setters with no checks. Until set, any object field may be null and idType is 0. Every field is
 * a String, an int or a Date, all serializable, so the whole object can go into an Intent extra; a
 * field of a non-serializable type would break that.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities;

import java.io.Serializable;
import java.util.Date;

/**
 * The identity of a foreign customer that prefills the customer data of a request (step 2): name,
 * parents' surnames, sex ("M"/"F"), nationality (country code), document type (2 CE, 4 PP, 7 PTP)
 * and number, and the birth, issue and expiry dates. Passed between screens as an extra.
 */
public class Customer implements Serializable {
    private String name;
    /**
     * Stored as given; nothing here restricts it to M or F.
     */
    private String sex;
    private String nationality;
    private String lastFatherName;
    private String lastMotherName;
    /**
     * One of the document codes listed above; 0 when never set.
     */
    private int idType;
    private String idNo;
    private Date birthDate;
    /**
     * The dates are held by reference and the getters return the same instance, so changing a
     * returned Date changes this customer.
     */
    private Date idIssueDate;
    private Date idExpireDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getLastFatherName() {
        return lastFatherName;
    }

    public void setLastFatherName(String lastFatherName) {
        this.lastFatherName = lastFatherName;
    }

    public String getLastMotherName() {
        return lastMotherName;
    }

    public void setLastMotherName(String lastMotherName) {
        this.lastMotherName = lastMotherName;
    }

    public int getIdType() {
        return idType;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public Date getIdIssueDate() {
        return idIssueDate;
    }

    public void setIdIssueDate(Date idIssueDate) {
        this.idIssueDate = idIssueDate;
    }

    public Date getIdExpireDate() {
        return idExpireDate;
    }

    public void setIdExpireDate(Date idExpireDate) {
        this.idExpireDate = idExpireDate;
    }
}
