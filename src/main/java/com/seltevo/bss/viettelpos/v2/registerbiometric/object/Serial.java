/*
 * Holds one reader serial as read from an lstSerial item of the serial list answers.
 */
package com.seltevo.bss.viettelpos.v2.registerbiometric.object;

/**
 * A biometric reader's serial registered for the user (pos2_getListSerialBiometric).
 */
public class Serial {
    private String serial;

    public Serial(String serial) {
        this.serial = serial;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }
}
