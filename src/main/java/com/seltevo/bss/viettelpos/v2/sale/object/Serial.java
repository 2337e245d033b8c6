/*
 * Holds one serial or a range of serials and prints either one as text.
 */
package com.seltevo.bss.viettelpos.v2.sale.object;

import java.io.Serializable;

/**
 * A serial of a stock item, or a range of consecutive serials (fromSerial to toSerial); a single
 * serial has both ends equal.
 */
public class Serial implements Serializable {
    private String fromSerial;
    private String toSerial;

    public Serial(String serial) {
        // Giving both ends the same value is what marks a single serial.
        this(serial, serial);
    }

    public Serial(String fromSerial, String toSerial) {
        this.fromSerial = fromSerial;
        this.toSerial = toSerial;
    }

    public String getFromSerial() {
        return fromSerial;
    }

    public String getToSerial() {
        return toSerial;
    }

    /**
     * Only the upper end has a setter; fromSerial keeps its constructed value.
     */
    public void setToSerial(String toSerial) {
        this.toSerial = toSerial;
    }

    @Override
    public String toString() {
        // The ends are compared as text: ("100","100") prints "100" and ("100","199") prints "100
        // - 199". A null fromSerial throws NullPointerException here.
        return fromSerial.equals(toSerial) ? fromSerial : fromSerial + " - " + toSerial;
    }
}
