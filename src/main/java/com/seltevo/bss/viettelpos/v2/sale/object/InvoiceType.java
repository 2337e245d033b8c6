/*
 * Immutable pair of an invoice kind's code and label. Both fields are final and set only by the
 * constructor, so an entry offered for choice never changes after it is built.
 */
package com.seltevo.bss.viettelpos.v2.sale.object;

/**
 * A kind of invoice offered in a spinner: its code and its label.
 */
public class InvoiceType {
    private final String invoiceTypeCode;
    private final String invoiceTypeName;

    public InvoiceType(String invoiceTypeCode, String invoiceTypeName) {
        this.invoiceTypeCode = invoiceTypeCode;
        this.invoiceTypeName = invoiceTypeName;
    }

    public String getInvoiceTypeCode() {
        return invoiceTypeCode;
    }

    public String getInvoiceTypeName() {
        return invoiceTypeName;
    }
}
