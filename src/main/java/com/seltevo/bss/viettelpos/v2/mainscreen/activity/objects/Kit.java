/*
 * Holds one kit read by ListKit. Each field is text, starts empty, and is set by ListKit.setField
 * from the element of the answer with the same name.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects;

/**
 * A kit (SIM pack) the staff member holds in stock: its model, serial, the price it was bought at and
 * when (date and time, ISO form).
 */
public class Kit {
    private String stockModelName = "";
    private String serial = "";
    /**
     * Kept as text, as read; a missing element leaves it empty.
     */
    private String priceBought = "";
    /**
     * Kept as the server's text; nothing here checks that it is a date.
     */
    private String dateBought = "";

    public String getStockModelName() {
        return stockModelName;
    }

    public void setStockModelName(String stockModelName) {
        this.stockModelName = stockModelName;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getPriceBought() {
        return priceBought;
    }

    public void setPriceBought(String priceBought) {
        this.priceBought = priceBought;
    }

    public String getDateBought() {
        return dateBought;
    }

    public void setDateBought(String dateBought) {
        this.dateBought = dateBought;
    }
}
