/*
 * Holds a stock model for sale. Its setters turn null into 0 or into a new empty list, so after
 * any setter call the price, quantities and serial lists are never null. isFullySerial tells
 * whether a model with serials has a serial chosen for each unit being sold. The class is
 * Serializable, so an instance, together with its two serial lists, can pass through Java
 * serialization.
 */
package com.seltevo.bss.viettelpos.v2.sale.object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A stock model the user can sell: its price, the quantity on hand (quantityIssue), the quantity
 * being sold (quantitySaling) and, for a model with serials (checkSerial 1, kept in table tableName),
 * the serials on hand not chosen (lstSerial) and those chosen for the sale (selectedSerial).
 */
public class StockModel implements Serializable {
    private Long stockModelId;
    private String stockModelCode;
    private String name;
    /**
     * Defaults of 0 let arithmetic on price and quantities run even on a model whose values were
     * never set.
     */
    private Double price = 0d;
    private Long quantityIssue = 0L;
    private Long quantitySaling = 0L;
    /**
     * This setter does not guard against null, unlike the others; isCheckSerial handles a null
     * value itself.
     */
    private Long checkSerial = 0L;
    private String tableName;
    private Long transOrderDetailId;
    private ArrayList<Serial> lstSerial = new ArrayList<>();
    private ArrayList<Serial> selectedSerial = new ArrayList<>();

    public Long getStockModelId() {
        return stockModelId;
    }

    public void setStockModelId(Long stockModelId) {
        this.stockModelId = stockModelId;
    }

    public String getStockModelCode() {
        return stockModelCode;
    }

    public void setStockModelCode(String stockModelCode) {
        this.stockModelCode = stockModelCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price == null ? 0d : price;
    }

    public Long getQuantityIssue() {
        return quantityIssue;
    }

    public void setQuantityIssue(Long quantityIssue) {
        this.quantityIssue = quantityIssue == null ? 0L : quantityIssue;
    }

    public Long getQuantitySaling() {
        return quantitySaling;
    }

    public void setQuantitySaling(Long quantitySaling) {
        this.quantitySaling = quantitySaling == null ? 0L : quantitySaling;
    }

    public Long getCheckSerial() {
        return checkSerial;
    }

    public void setCheckSerial(Long checkSerial) {
        this.checkSerial = checkSerial;
    }

    public boolean isCheckSerial() {
        // Only exactly 1 counts; null, 0 or 2 all mean no serials. The null test comes first so
        // that an absent Long is never unboxed.
        return checkSerial != null && checkSerial == 1L;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Long getTransOrderDetailId() {
        return transOrderDetailId;
    }

    public void setTransOrderDetailId(Long transOrderDetailId) {
        this.transOrderDetailId = transOrderDetailId;
    }

    public ArrayList<Serial> getLstSerial() {
        return lstSerial;
    }

    public void setLstSerial(ArrayList<Serial> lstSerial) {
        // Passing null resets the list to a new empty one. A non-null list is kept by reference,
        // not copied, so later changes made to it show here.
        this.lstSerial = lstSerial == null ? new ArrayList<Serial>() : lstSerial;
    }

    public ArrayList<Serial> getSelectedSerial() {
        return selectedSerial;
    }

    public void setSelectedSerial(ArrayList<Serial> selectedSerial) {
        // Same rule as setLstSerial: null becomes a new empty list, and any other list is shared
        // with the caller.
        this.selectedSerial = selectedSerial == null ? new ArrayList<Serial>() : selectedSerial;
    }

    /** A model with serials has one chosen for each item sold; a model without always has. */
    public boolean isFullySerial() {
        // Compares the number of chosen entries with quantitySaling as a long: 3 chosen for a
        // quantitySaling of 3 gives true, and 2 for 3 gives false. It counts entries, so a range
        // entry "a - b" counts once.
        return !isCheckSerial() || selectedSerial.size() == quantitySaling;
    }
}
