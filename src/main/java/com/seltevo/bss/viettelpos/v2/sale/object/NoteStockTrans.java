/*
 * Plain holder of one stock transaction between shops, filled field by field through setters and
 * read back through getters. It implements Serializable, so an instance can go whole through Java
 * serialization.
 */
package com.seltevo.bss.viettelpos.v2.sale.object;

import java.io.Serializable;

/**
 * A stock transaction between the superior shop and the user's shop: the superior's export (type
 * 1) from which the user makes an import note, or that import note (type 2) from which the stock
 * is imported. stockTransStatus is the back office's state of it.
 */
public class NoteStockTrans implements Serializable {
    /**
     * A boxed Long, so an id that was never set reads null rather than 0.
     */
    private Long stockTransId;
    private String actionCode;
    /**
     * A plain int, so an instance that was never filled reads 0, which is neither the export (1)
     * nor the import note (2).
     */
    private int stockTransType;
    /**
     * Also a plain int that defaults to 0; its values come from outside and are not checked here.
     */
    private int stockTransStatus;
    private String fromShopCode;
    private String fromShopName;
    /**
     * The creation date is kept as the text given, not parsed into a date.
     */
    private String createDate;

    public Long getStockTransId() {
        return stockTransId;
    }

    public void setStockTransId(Long stockTransId) {
        this.stockTransId = stockTransId;
    }

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public int getStockTransType() {
        return stockTransType;
    }

    public void setStockTransType(int stockTransType) {
        this.stockTransType = stockTransType;
    }

    public int getStockTransStatus() {
        return stockTransStatus;
    }

    public void setStockTransStatus(int stockTransStatus) {
        this.stockTransStatus = stockTransStatus;
    }

    public String getFromShopCode() {
        return fromShopCode;
    }

    public void setFromShopCode(String fromShopCode) {
        this.fromShopCode = fromShopCode;
    }

    public String getFromShopName() {
        return fromShopName;
    }

    public void setFromShopName(String fromShopName) {
        this.fromShopName = fromShopName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
