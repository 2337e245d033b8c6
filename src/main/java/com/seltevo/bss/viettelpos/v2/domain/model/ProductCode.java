/*
 * Plain holder with a getter and setter per field. Every field starts as an empty string, so a
 * fresh instance never returns null.
 */
package com.seltevo.bss.viettelpos.v2.domain.model;

/**
 * A plan (product) a prepaid SIM can be registered with, as the back office lists it: parValue is
 * the product code, parName the name shown.
 */
public class ProductCode {
    private String id = "";
    private String parType = "";
    private String parName = "";
    private String parValue = "";
    private String status = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParType() {
        return parType;
    }

    public void setParType(String parType) {
        this.parType = parType;
    }

    public String getParName() {
        return parName;
    }

    public void setParName(String parName) {
        this.parName = parName;
    }

    public String getParValue() {
        return parValue;
    }

    public void setParValue(String parValue) {
        this.parValue = parValue;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** No product code: the back office knows no plan for the serial. */
    public boolean isEmpty() {
        // Null is checked too, because a setter can store null. For example, a parValue of null or
        // "" gives true, and any non-empty code, even a blank one such as " ", gives false.
        return parValue == null || parValue.isEmpty();
    }
}
