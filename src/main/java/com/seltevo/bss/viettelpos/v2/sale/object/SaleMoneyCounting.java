/*
 * Carries a sale's figures as five strings, each set on its own. None of them is parsed or checked
 * here, so any sums and formats are left to the caller, and a field that was never set reads null.
 */
package com.seltevo.bss.viettelpos.v2.sale.object;

/**
 * The amounts of a sale as the back office counts them: before tax, discount, tax, to pay, and
 * the Anypay balance of the channel that may be converted into payment.
 */
public class SaleMoneyCounting {
    /**
     * Every amount is text, so comparing or adding amounts means parsing them first.
     */
    private String amountNotTax;
    private String discountAmount;
    private String tax;
    private String amountTax;
    private String anypayBalanceChange;

    public String getAmountNotTax() {
        return amountNotTax;
    }

    public void setAmountNotTax(String amountNotTax) {
        this.amountNotTax = amountNotTax;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getAmountTax() {
        return amountTax;
    }

    public void setAmountTax(String amountTax) {
        this.amountTax = amountTax;
    }

    public String getAnypayBalanceChange() {
        return anypayBalanceChange;
    }

    public void setAnypayBalanceChange(String anypayBalanceChange) {
        this.anypayBalanceChange = anypayBalanceChange;
    }
}
