/*
 * Holds the invoice book a staff member is using as three strings, filled through plain setters.
 * Nothing here checks or parses them, so the next invoice number stays text in whatever form the
 * caller gave it.
 */
package com.seltevo.bss.viettelpos.v2.sale.object;

/**
 * A book of invoices a staff member uses now: its id, its serial and the number of the next
 * invoice.
 */
public class CurrentInvoiceListBeanBO {
    private String invoiceListId;
    private String serialNo;
    private String currInvoiceNo;

    public String getInvoiceListId() {
        return invoiceListId;
    }

    public void setInvoiceListId(String invoiceListId) {
        this.invoiceListId = invoiceListId;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getCurrInvoiceNo() {
        return currInvoiceNo;
    }

    public void setCurrInvoiceNo(String currInvoiceNo) {
        this.currInvoiceNo = currInvoiceNo;
    }
}
