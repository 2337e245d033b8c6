/*
 * Carries one order as text: every field is a string kept as received, each with a getter and
 * setter and no checks, and the class is Serializable so an instance can be put in a Bundle or
 * Intent extra.
 */
package com.seltevo.bss.viettelpos.v2.sale.object;

import java.io.Serializable;

/**
 * An order a channel placed and paid through BankPlus: its code, the channel (staff) that ordered,
 * when, for how much, and its state.
 */
public class BankplusOrderBO implements Serializable {
    private String orderCode;
    private String staffCode;
    private String staffName;
    /**
     * createDate is text, not a date, and is never parsed here.
     */
    private String createDate;
    /**
     * amount is text too, so sorting or adding amounts needs parsing first.
     */
    private String amount;
    private String status;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getStaffCode() {
        return staffCode;
    }

    public void setStaffCode(String staffCode) {
        this.staffCode = staffCode;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
