/*
 * Immutable record of one stock note waiting for confirmation, built whole by its constructor and
 * without setters. exportDate is still the caller's own Date object, so it changes if that object
 * is changed.
 */
package com.seltevo.bss.viettelpos.v2.sale.object;

import java.io.Serializable;
import java.util.Date;

/**
 * A stock note sent to the user to confirm: the transaction's id, the export note's code, when
 * the goods were exported and who sent them.
 */
public class StockTransAction implements Serializable {
    private final Long stockTransId;
    private final String expCode;
    private final Date exportDate;
    private final String fromOwnerName;

    public StockTransAction(Long stockTransId, String expCode, Date exportDate, String fromOwnerName) {
        this.stockTransId = stockTransId;
        this.expCode = expCode;
        this.exportDate = exportDate;
        this.fromOwnerName = fromOwnerName;
    }

    public Long getStockTransId() {
        return stockTransId;
    }

    public String getExpCode() {
        return expCode;
    }

    public Date getExportDate() {
        return exportDate;
    }

    public String getFromOwnerName() {
        return fromOwnerName;
    }
}
