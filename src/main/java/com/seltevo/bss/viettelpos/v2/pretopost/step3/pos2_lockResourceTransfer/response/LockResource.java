/*
 * Is filled from the answer and read by the activity. transId is passed on to the contract screen
 * as its PORTING_REQUEST extra, and link becomes the contract shown unless a handset agreement
 * replaces it.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_lockResourceTransfer.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * Answer of pos2_lockResourceTransfer, read from the whole return element (WS_TYPE.LIST): the
 * transaction the SIM, number and plan are locked in (which the signature then completes) and the
 * address of the contract PDF the customer reads.
 */
@XStreamAlias("return")
public class LockResource implements Serializable {
    private String transId;
    private String link;

    public String getTransId() {
        return transId;
    }

    public String getLink() {
        return link;
    }
}
