/*
 * A mutable row of the order list, filled from the list answer and shown through OrderListAdapter.
 * The amount and quantity stay as the text received, while the status is an int.
 */
package com.seltevo.bss.viettelpos.v2.buyanypay.entities;

/**
 * An Anypay order of the staff member as pos2_listAnyPayForUser lists it: id, amount to pay,
 * quantity, the order's code (kept as bankCode), status (1: may still be deleted), date, its row
 * number in the list and the trace code of the answer.
 */
public class Order {
    private String saleOrderID;
    private String amount;
    private String quantity;
    /**
     * The order's own code is kept in this field. ListOrderAnyPayActivity names it in the delete
     * confirmation.
     */
    private String bankCode;
    /**
     * The status code follows anypay_states: 0 cancelled, 1 waiting for payment, 2 paid.
     */
    private int status;
    private boolean canDelete;
    private String time;
    private String valueRow;
    private String traceCode;

    public String getSaleOrderID() {
        return saleOrderID;
    }

    public void setSaleOrderID(String saleOrderID) {
        this.saleOrderID = saleOrderID;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setValueRow(String valueRow) {
        this.valueRow = valueRow;
    }

    public String getTraceCode() {
        return traceCode;
    }

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }
}
