/*
 * Mutable record of the last search's conditions. It is kept so that the receipt built afterward
 * can reuse the chosen invoice type, transaction type and receipt state. Every field starts null
 * and is set on its own, so a condition that was never chosen reads null.
 */
package com.seltevo.bss.viettelpos.v2.sale.object;

import java.util.Date;

/**
 * The conditions of the last search of transactions for a bank receipt; the receipt made from
 * the transactions found carries its invoice type, transaction type and receipt state.
 */
public class SearchTransCreateBankReceipt {
    /**
     * The Date objects are stored as given and not copied, so changing one of them afterward also
     * changes the stored condition.
     */
    private Date fromDate;
    private Date toDate;
    private String receiptCode;
    private String transInvoiceType;
    private String receiptStatus;
    private String transType;

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public String getReceiptCode() {
        return receiptCode;
    }

    public void setReceiptCode(String receiptCode) {
        this.receiptCode = receiptCode;
    }

    public String getTransInvoiceType() {
        return transInvoiceType;
    }

    public void setTransInvoiceType(String transInvoiceType) {
        this.transInvoiceType = transInvoiceType;
    }

    public String getReceiptStatus() {
        return receiptStatus;
    }

    public void setReceiptStatus(String receiptStatus) {
        this.receiptStatus = receiptStatus;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }
}
