/*
 * Keeps the totalMoneyBill element as a TotalMoneyBean; getTotalMoneyBill stays null when the
 * element is absent, and the last one wins if there are several.
 */
package com.seltevo.bss.viettelpos.v2.sale.handler;

import com.seltevo.bss.viettelpos.v2.sale.object.TotalMoneyBean;

import java.util.Map;

/**
 * Reads the money of the sale transactions to invoice (or of the invoice made): the
 * totalMoneyBill element (moneyAfterTax), absent when there is nothing, besides the result
 * (errorCode, description, token).
 */
public class TotalMoneyBillHandler extends ReturnItemsHandler {
    private TotalMoneyBean totalMoneyBill;

    public TotalMoneyBillHandler() {
        super("totalMoneyBill");
    }

    public TotalMoneyBean getTotalMoneyBill() {
        return totalMoneyBill;
    }

    @Override
    protected void onItem(Map<String, String> item) {
        totalMoneyBill = new TotalMoneyBean();
        // moneyAfterTax is stored as received text, without parsing.
        totalMoneyBill.setMoneyAfterTax(item.get("moneyAfterTax"));
    }
}
