/*
 * XStream reads the return element into these fields: seven single-value strings and an implicit
 * list of periods. Every value stays text, so amounts and the cycle day must be parsed by the
 * caller, and only the period list is guarded against absence. There are no setters, so the fields
 * are filled only by the reader.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getBillingCycle.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of pos2_getBillingCycle, read from the whole return element: the messages about the
 * line's billing cycle, the day the cycle starts (billCycleFrom: 6, 16 or 26), the advance payment
 * (advancePaymentByMonth for amountOfRents monthly rents), the total to pay and the periods the
 * first bills charge (repeated paymentForBillCycle elements).
 */
@XStreamAlias("return")
public class BillingCycle implements Serializable {
    @XStreamAlias("firstMessage")
    private String firstMessage;

    @XStreamAlias("secondMessage")
    private String secondMessage;

    @XStreamAlias("thirdMessage")
    private String thirdMessage;

    /**
     * Text such as "16"; Integer.parseInt on it throws if the element was missing.
     */
    @XStreamAlias("billCycleFrom")
    private String billCycleFrom;

    @XStreamAlias("advancePaymentByMonth")
    private String advancePaymentByMonth;

    @XStreamAlias("amountOfRents")
    private String amountOfRents;

    /**
     * Also a string, and not checked against the sum of the periods.
     */
    @XStreamAlias("total")
    private String total;

    /**
     * Implicit list: each paymentForBillCycle element is added in document order, with no wrapping
     * element. The field stays null when there are none.
     */
    @XStreamImplicit(itemFieldName = "paymentForBillCycle")
    private ArrayList<PaymentForBillCycle> paymentForBillCycleList;

    public String getFirstMessage() {
        return firstMessage;
    }

    public String getSecondMessage() {
        return secondMessage;
    }

    public String getThirdMessage() {
        return thirdMessage;
    }

    public String getBillCycleFrom() {
        return billCycleFrom;
    }

    public String getAdvancePaymentByMonth() {
        return advancePaymentByMonth;
    }

    public String getAmountOfRents() {
        return amountOfRents;
    }

    public String getTotal() {
        return total;
    }

    /** The periods of the answer (none when it has no paymentForBillCycle element). */
    public ArrayList<PaymentForBillCycle> getPaymentForBillCycleList() {
        // Creates and stores the list on first use, so later calls return the same list and items
        // a caller adds stay attached to this answer.
        if (paymentForBillCycleList == null) {
            paymentForBillCycleList = new ArrayList<>();
        }
        return paymentForBillCycleList;
    }
}
