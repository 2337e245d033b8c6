/*
 * Most request models wrap their fields in a nested input element; this one puts token and the
 * bank fields directly under ws:updateChannelBankInformation. It sends no location.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_updateChannelBankInformation.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_updateChannelBankInformation: the signed-in channel's new document, bank
 * account, sub account and email; bankName and idType are left out when there is no list to
 * choose them from.
 */
@Root(name = "ws:updateChannelBankInformation")
public class UpdateChannelBankInformationRawInput extends RawData {
    /**
     * Unlike every other field here, this one is required by Simple XML. Writing fails if
     * Session.token was null when this object was built, since the copy is taken at construction.
     */
    @Element(name = "token")
    private String token = Session.token;

    @Element(name = "idType", required = false)
    private String idType;

    /**
     * All other fields are optional and have setters only. A null value is left out of the XML,
     * while an empty string is still written.
     */
    @Element(name = "idNo", required = false)
    private String idNo;

    @Element(name = "bankName", required = false)
    private String bankName;

    @Element(name = "bankAccount", required = false)
    private String bankAccount;

    @Element(name = "subscriberAccount", required = false)
    private String subscriberAccount;

    @Element(name = "email", required = false)
    private String email;

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setSubscriberAccount(String subscriberAccount) {
        this.subscriberAccount = subscriberAccount;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
