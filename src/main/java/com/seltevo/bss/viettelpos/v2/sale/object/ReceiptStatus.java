/*
 * Immutable pair of a state's code and label. Both fields are final and fixed by the constructor,
 * so the list of states offered can share its instances freely.
 */
package com.seltevo.bss.viettelpos.v2.sale.object;

/**
 * A state of a bank receipt (or of a transaction's receipt) offered in a spinner: its code and
 * its label.
 */
public class ReceiptStatus {
    private final String statusCode;
    private final String statusName;

    public ReceiptStatus(String statusCode, String statusName) {
        this.statusCode = statusCode;
        this.statusName = statusName;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusName() {
        return statusName;
    }
}
