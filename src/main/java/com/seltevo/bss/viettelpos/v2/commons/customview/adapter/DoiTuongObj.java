package com.seltevo.bss.viettelpos.v2.commons.customview.adapter;

/**
 * A department (unit) of a special package's object (pos2_getListDepByObject, element
 * lstDepartment): its id, name and code.
 */
public class DoiTuongObj {
    private final int id;
    private final String codeName;
    private final String code;

    public DoiTuongObj(int id, String codeName, String code) {
        this.id = id;
        this.codeName = codeName;
        this.code = code;
    }

    public int getId() {
        return id;
    }

    public String getCodeName() {
        return codeName;
    }

    public String getCode() {
        return code;
    }
}
