/*
 * Holds one populated centre's code, full name and coverage number, and shows its full name as its
 * text.
 */
package com.seltevo.bss.viettelpos.v2.sim.model.area;

/**
 * A populated (town) centre of an area, as the back office lists it: its code, its full name and
 * its coverage (above 0: the operator's service reaches it).
 */
public class TownCenter {
    private String code;
    private String fullName;
    /**
     * Kept as a long; the getter below shares the field's spelling.
     */
    private long covegare;

    public TownCenter(String code, String fullName, long covegare) {
        this.code = code;
        this.fullName = fullName;
        this.covegare = covegare;
    }

    public String getCode() {
        return code;
    }

    public String getFullName() {
        return fullName;
    }

    public long getCovegare() {
        return covegare;
    }

    /** The centre's ubigeo code: its code in the back office's list (sent as the ccpp). */
    public String getUbigeoCode() {
        return code;
    }

    @Override
    public String toString() {
        return fullName;
    }
}
