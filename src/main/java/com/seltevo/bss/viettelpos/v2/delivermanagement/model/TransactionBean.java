/*
 * Plain holder with a getter and setter per field and no checks.
 */
package com.seltevo.bss.viettelpos.v2.delivermanagement.model;

/**
 * An order the staff member delivered and collected in cash (pos2_searchTransactionCOD): its
 * request code, the customer (name, document), when and how much with tax; selected when its box
 * is ticked for a new bank code.
 */
public class TransactionBean {
    private String transactionCode;
    private String customerName;
    private String transDate;
    /**
     * Summed over the ticked orders in ListTransactionCoDActivity to compare with the minimum;
     * zero when never set.
     */
    private double amountTax;
    private String idNo;
    /**
     * Client-side state only: false on a new bean and flipped by
     * ListTransactionCoDActivity.onChangedCheckbox. It decides which transactionCode values are
     * sent when a bank code is made.
     */
    private boolean selected;

    public String getTransactionCode() {
        return transactionCode;
    }

    public void setTransactionCode(String transactionCode) {
        this.transactionCode = transactionCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public double getAmountTax() {
        return amountTax;
    }

    public void setAmountTax(double amountTax) {
        this.amountTax = amountTax;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
