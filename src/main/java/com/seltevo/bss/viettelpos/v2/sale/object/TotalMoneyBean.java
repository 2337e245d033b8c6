/*
 * Carries one amount as text, set and read exactly as it stands. Nothing here parses it, so an
 * empty or null value passes through unchanged.
 */
package com.seltevo.bss.viettelpos.v2.sale.object;

/**
 * The money of the sale transactions an invoice covers (the sum the back office reckons before an
 * invoice is made, or the amount of the invoice made); empty when there is nothing to invoice.
 */
public class TotalMoneyBean {
    private String moneyAfterTax;

    public String getMoneyAfterTax() {
        return moneyAfterTax;
    }

    public void setMoneyAfterTax(String moneyAfterTax) {
        this.moneyAfterTax = moneyAfterTax;
    }
}
