/*
 * Process-wide holder for the current stock order's code and lines, created on the first
 * getInstanse call. GetStockOrderManager fills both from its worker thread after a successful
 * lookup. Only the getter is synchronized; the two values are plain fields and stay null until an
 * order is loaded.
 */
package com.seltevo.bss.viettelpos.v2.sale.business;

import com.seltevo.bss.viettelpos.v2.sale.object.StockModel;

import java.util.List;

/**
 * What the stock order flow keeps between screens: the code of the order to the superior being
 * looked at and its lines. The menus clear both when they show again.
 */
public class CacheData {
    private static CacheData instance;

    private List<StockModel> lisInfoOjectMerges;
    private String stockOrderCode;

    private CacheData() {
    }

    public static synchronized CacheData getInstanse() {
        if (instance == null) {
            instance = new CacheData();
        }
        return instance;
    }

    public List<StockModel> getLisInfoOjectMerges() {
        return lisInfoOjectMerges;
    }

    public void setLisInfoOjectMerges(List<StockModel> lisInfoOjectMerges) {
        this.lisInfoOjectMerges = lisInfoOjectMerges;
    }

    public String getStockOrderCode() {
        return stockOrderCode;
    }

    public void setStockOrderCode(String stockOrderCode) {
        this.stockOrderCode = stockOrderCode;
    }
}
