/*
 * XStream fills the four text fields from a paymentForBillCycle element. The transient direct,
 * value1 and value2 are set by code instead, and both XStream and Java serialization skip them, so
 * a copied instance comes back with false and null there.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getBillingCycle.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * One period the first bills of a postpaid line charge (a repeated paymentForBillCycle element of
 * pos2_getBillingCycle): its dates, its length in days and its amount. The screen adds rows of its
 * own (advance payment, total), "direct" rows that show value1 and value2 as they are.
 */
@XStreamAlias("paymentForBillCycle")
public class PaymentForBillCycle implements Serializable {
    @XStreamAlias("startDate")
    private String startDate;

    @XStreamAlias("endDate")
    private String endDate;

    /**
     * The length in days is text and is not checked against the two dates.
     */
    @XStreamAlias("daysBetween")
    private String daysBetween;

    @XStreamAlias("value")
    private String value;

    /**
     * A direct row is one the code built, where value1 and value2 stand in for the parsed fields.
     * Its value is null, so calling getValue on it throws.
     */
    private transient boolean direct;
    private transient String value1;
    private transient String value2;

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getDaysBetween() {
        return daysBetween;
    }

    /** The amount of the period; a missing or non-numeric amount throws. */
    public Double getValue() {
        // Parses the raw text on every call, e.g. "15000.5" gives 15000.5, with no rounding or
        // caching.
        return Double.parseDouble(value);
    }

    public boolean isDirect() {
        return direct;
    }

    public void setDirect(boolean direct) {
        this.direct = direct;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }
}
