/*
 * An immutable pair set once at construction. The adapters display parValue, while parType is what
 * a screen reads back from the chosen item.
 */
package com.seltevo.bss.viettelpos.v2.commons.customview.obj;

/**
 * One choice of a registration form's list (a document type, a sex): the code sent to the back
 * office (parType) and the text shown (parValue).
 */
public class LoaiGiayToObj {
    private final String parType;
    private final String parValue;

    public LoaiGiayToObj(String parType, String parValue) {
        this.parType = parType;
        this.parValue = parValue;
    }

    public String getParType() {
        return parType;
    }

    public String getParValue() {
        return parValue;
    }
}
