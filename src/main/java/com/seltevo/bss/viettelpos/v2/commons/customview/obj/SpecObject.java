/*
 * An immutable record of three values set once. The constructor takes id, code, then name;
 * DoiTuongObj's constructor rearranges its own name-first arguments into that order. The adapters
 * display codeName.
 */
package com.seltevo.bss.viettelpos.v2.commons.customview.obj;

/**
 * A subscriber object of a special package (pos2_getListObjectByProductCode, element
 * lstObjectSpec): its id, code and name; a department of an object (DoiTuongObj) has the same.
 */
public class SpecObject {
    private final int id;
    private final String code;
    private final String codeName;

    public SpecObject(int id, String code, String codeName) {
        this.id = id;
        this.code = code;
        this.codeName = codeName;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getCodeName() {
        return codeName;
    }
}
