/*
 * Immutable pair of a transaction state's label and value. The value is a plain int, the same kind
 * as NoteStockTrans's stockTransStatus, and both fields are fixed by the constructor.
 */
package com.seltevo.bss.viettelpos.v2.sale.object;

/**
 * A state of a stock transaction offered in a spinner: its label and the value sent to the back
 * office.
 */
public class TransStatus {
    private final String transStatusName;
    private final int transStatusValue;

    public TransStatus(String transStatusName, int transStatusValue) {
        this.transStatusName = transStatusName;
        this.transStatusValue = transStatusValue;
    }

    public String getTransStatusName() {
        return transStatusName;
    }

    public int getTransStatusValue() {
        return transStatusValue;
    }
}
