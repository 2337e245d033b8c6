/*
 * Holds one serial range of a stock-inventory count as two plain strings set and read through
 * accessors. Nothing checks their order, so fromSerial may sort after toSerial, and either may be
 * null until set.
 */
package com.seltevo.bss.viettelpos.v2.checkstock.pos2_checkInventoryStock.input;

/** A range of serials counted in a stock inventory (from and to the same serial for one handset). */
public class SerialItemList {
    private String fromSerial;
    private String toSerial;

    public String getFromSerial() {
        return fromSerial;
    }

    public void setFromSerial(String fromSerial) {
        this.fromSerial = fromSerial;
    }

    public String getToSerial() {
        return toSerial;
    }

    public void setToSerial(String toSerial) {
        this.toSerial = toSerial;
    }
}
