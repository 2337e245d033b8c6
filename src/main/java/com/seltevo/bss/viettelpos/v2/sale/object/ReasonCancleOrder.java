/*
 * Immutable pair of a cancellation reason's id and name. Both fields are final and set only by the
 * constructor.
 */
package com.seltevo.bss.viettelpos.v2.sale.object;

/**
 * A reason offered for cancelling a BankPlus order.
 */
public class ReasonCancleOrder {
    private final String reasonId;
    private final String reasonName;

    public ReasonCancleOrder(String reasonId, String reasonName) {
        this.reasonId = reasonId;
        this.reasonName = reasonName;
    }

    public String getReasonId() {
        return reasonId;
    }

    public String getReasonName() {
        return reasonName;
    }
}
