/*
 * Plain holder with a getter and setter per field and no checks. The date and status are kept as
 * the text received, and nothing here parses or compares them.
 */
package com.seltevo.bss.viettelpos.v2.delivermanagement.model;

/**
 * A bank code of the staff member's cash-on-delivery collections (pos2_searchDeliveryBankCode):
 * the code the money is paid in with at the bank, the status's name (not paid, paid), when it was
 * made and the amount with tax it covers.
 */
public class BankCodeModel {
    private String code;
    private String status;
    private String createDate;
    /**
     * Zero until set; held as a double, so it carries no currency and no fixed scale.
     */
    private double amountTax;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public double getAmountTax() {
        return amountTax;
    }

    public void setAmountTax(double amountTax) {
        this.amountTax = amountTax;
    }
}
