/*
 * Holds one contract from the answer, with getters only, so the parser fills its fields.
 * expireDate stays text and is never parsed as a date here.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_validatePortingRequest.response;

import java.io.Serializable;

/**
 * A contract of the customer that a postpaid line may be added to: its number and the date it
 * expires.
 */
public class Contract implements Serializable {
    private String contractNo;
    private String expireDate;

    public String getContractNo() {
        return contractNo;
    }

    public String getExpireDate() {
        return expireDate;
    }
}
