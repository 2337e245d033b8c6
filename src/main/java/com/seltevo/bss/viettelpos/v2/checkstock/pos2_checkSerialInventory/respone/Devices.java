/*
 * Carries one counted handset's serial, code and model as plain strings through getters and
 * setters. Nothing checks the values, so any field stays null until it is set.
 */
package com.seltevo.bss.viettelpos.v2.checkstock.pos2_checkSerialInventory.respone;

/** A handset counted in a stock inventory: its serial and its model (code and name) as the back office knows it. */
public class Devices {
    private String serial;
    private String code;
    private String model;

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
