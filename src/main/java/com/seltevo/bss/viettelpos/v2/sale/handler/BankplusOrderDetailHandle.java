/*
 * Builds one StockModel per lstStockModel element and keeps them in answer order; the result
 * fields come from the inherited handling, and callers read the lines through getLstStockModel
 * once parsing is done.
 */
package com.seltevo.bss.viettelpos.v2.sale.handler;

import com.seltevo.bss.viettelpos.v2.sale.object.StockModel;

import java.util.ArrayList;
import java.util.Map;

/**
 * The answer of pos2_getListBankPlusOrderDetails: its status and the order's lines
 * (lstStockModel: stockModelId, stockModelCode, stockModelName, quantity, price,
 * transOrderDetailId, checkSerial); each line's quantity is the quantity to sell.
 */
public class BankplusOrderDetailHandle extends ReturnItemsHandler {
    private final ArrayList<StockModel> lstStockModel = new ArrayList<>();

    public BankplusOrderDetailHandle() {
        super("lstStockModel");
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show in the handler too.
     */
    public ArrayList<StockModel> getLstStockModel() {
        return lstStockModel;
    }

    @Override
    protected void onItem(Map<String, String> item) {
        StockModel model = new StockModel();
        model.setStockModelId(toLong(item.get("stockModelId")));
        model.setStockModelCode(item.get("stockModelCode"));
        model.setName(item.get("stockModelName"));
        model.setQuantitySaling(toLong(item.get("quantity")));
        model.setPrice(toDouble(item.get("price")));
        model.setTransOrderDetailId(toLong(item.get("transOrderDetailId")));
        model.setCheckSerial(toLong(item.get("checkSerial")));
        lstStockModel.add(model);
    }
}
