/*
 * Reads the single price element into a SaleMoneyCounting and picks errorMsg from the elements
 * outside it; getData stays null when the answer has no price element.
 */
package com.seltevo.bss.viettelpos.v2.sale.handler;

import com.seltevo.bss.viettelpos.v2.sale.object.SaleMoneyCounting;

import java.util.Map;

/**
 * The answer of pos2_calMoneyForSale: its status, errorMsg when the back office refuses to count
 * the sale, and the amounts (price: amountNotTax, discountAmount, tax, amountTax,
 * anypayBalanceChange).
 */
public class SaleMoneyCountingHandler extends ReturnItemsHandler {
    private SaleMoneyCounting data;
    private String errorMsg;

    public SaleMoneyCountingHandler() {
        super("price");
    }

    public SaleMoneyCounting getData() {
        return data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    protected void onItem(Map<String, String> item) {
        data = new SaleMoneyCounting();
        // Amounts are kept as the trimmed text received, not parsed, so absent ones are null.
        data.setAmountNotTax(item.get("amountNotTax"));
        data.setDiscountAmount(item.get("discountAmount"));
        data.setTax(item.get("tax"));
        data.setAmountTax(item.get("amountTax"));
        data.setAnypayBalanceChange(item.get("anypayBalanceChange"));
    }

    @Override
    protected void onValue(String name, String text) {
        // errorMsg counts only outside price and once the result record exists; inside price it
        // would just land in the item map.
        if ("errorMsg".equals(name)) {
            errorMsg = text;
        }
    }
}
