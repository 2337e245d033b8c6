/*
 * Holds one line of a stock transaction. The model code, name and quantity come through setters,
 * but serials has only a getter, so callers add serial texts to the list that getter returns.
 */
package com.seltevo.bss.viettelpos.v2.sale.object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One line of a stock transaction: a stock model, its quantity and the serials moved (each a
 * range "from - to", or one serial).
 */
public class StockTransDetail implements Serializable {
    private String stockModelCode;
    private String stockModelName;
    private Long quantity;
    /**
     * Starts empty and is never replaced, so getSerials never returns null and every caller shares
     * this one list.
     */
    private ArrayList<String> serials = new ArrayList<>();

    public String getStockModelCode() {
        return stockModelCode;
    }

    public void setStockModelCode(String stockModelCode) {
        this.stockModelCode = stockModelCode;
    }

    public String getStockModelName() {
        return stockModelName;
    }

    public void setStockModelName(String stockModelName) {
        this.stockModelName = stockModelName;
    }

    public Long getQuantity() {
        return quantity;
    }

    public void setQuantity(Long quantity) {
        this.quantity = quantity;
    }

    public ArrayList<String> getSerials() {
        return serials;
    }
}
