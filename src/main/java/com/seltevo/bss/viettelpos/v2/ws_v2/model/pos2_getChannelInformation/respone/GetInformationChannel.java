/*
 * Holds the channel information answer as XStream builds it: each single child of return fills the
 * field with the same alias, and each repeated bank or docType child becomes one item of the
 * matching list, with no wrapper element. The class has only getters, so its values come from
 * parsing alone. It is Serializable so it can be handed on whole.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getChannelInformation.respone;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of pos2_getChannelInformation, read from the whole return element (WS_TYPE.LIST): the
 * signed-in channel's staff, document and bank details, with the banks and document types it may
 * choose from (repeated bank and docType elements).
 */
@XStreamAlias("return")
public class GetInformationChannel implements Serializable {
    @XStreamAlias("staffCode")
    private String staffCode;

    @XStreamAlias("staffName")
    private String staffName;

    /**
     * A primitive, so an answer without idType leaves it at 0 rather than null.
     */
    @XStreamAlias("idType")
    private long idType;

    @XStreamAlias("idNo")
    private String idNo;

    @XStreamAlias("email")
    private String email;

    @XStreamAlias("bankName")
    private String bankName;

    @XStreamAlias("bankAccount")
    private String bankAccount;

    @XStreamAlias("subcriberAccount")
    private String subcriberAccount;

    /**
     * Implicit lists are not initialised, so they stay null rather than empty when no item element
     * is present; check them before iterating.
     */
    @XStreamImplicit(itemFieldName = "bank")
    private List<Bank> bank;

    @XStreamImplicit(itemFieldName = "docType")
    private List<DocType> docType;

    public String getStaffCode() {
        return staffCode;
    }

    public String getStaffName() {
        return staffName;
    }

    public long getIdType() {
        return idType;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getEmail() {
        return email;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getSubcriberAccount() {
        return subcriberAccount;
    }

    public List<Bank> getBank() {
        return bank;
    }

    public List<DocType> getDocType() {
        return docType;
    }
}
