/*
 * Holds one handset as the server sent it, all as text and empty by default; there are no setters,
 * so nothing in this class changes the fields after creation.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects;

/**
 * A handset the staff member holds in stock: its model, serial (IMEI), the price it was bought at
 * and when (date and time, ISO form). Read from the lstHandset elements of
 * pos2_getListHandsetInStock.
 */
public class Handset {
    private String stockModelName = "";
    private String serial = "";
    /**
     * Kept as text; parse it before any arithmetic.
     */
    private String priceBought = "";
    private String dateBought = "";

    public String getStockModelName() {
        return stockModelName;
    }

    public String getSerial() {
        return serial;
    }

    public String getPriceBought() {
        return priceBought;
    }

    public String getDateBought() {
        return dateBought;
    }
}
