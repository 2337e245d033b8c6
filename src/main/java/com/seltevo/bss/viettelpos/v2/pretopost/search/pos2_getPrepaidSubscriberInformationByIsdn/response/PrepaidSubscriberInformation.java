/*
 * customer and wsSubscriber come only from the answer and have no setters, while traceCode alone
 * is set afterwards by whoever read the envelope. Either part may be null when the answer omits
 * it, so check each one before using it, as the search presenter does for wsSubscriber.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.search.pos2_getPrepaidSubscriberInformationByIsdn.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * A prepaid line found by its number (pos2_getPrepaidSubscriberInformationByIsdn, read from the
 * whole return element): its owner (customer) and the line (wsSubscriber). The screens of the
 * migration to postpaid hand it on as the extra PREPAID_SUBS_INFOR; the trace code the search
 * answered with goes with it, so that the later requests of the migration carry it.
 */
@XStreamAlias("return")
public class PrepaidSubscriberInformation implements Serializable {
    private Customer customer;
    private wsSubscriber wsSubscriber;
    /** Not an element of the answer: the trace code of the search (the answer's return). */
    private String traceCode;

    public Customer getCustomer() {
        return customer;
    }

    public wsSubscriber getWsSubscriber() {
        return wsSubscriber;
    }

    public String getTraceCode() {
        return traceCode;
    }

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }
}
