/*
 * Adds only a constructor that takes the name before the code and swaps them into SpecObject's id,
 * code, name order.
 */
package com.seltevo.bss.viettelpos.v2.commons.customview.adapter;

import com.seltevo.bss.viettelpos.v2.commons.customview.obj.SpecObject;

/**
 * A department (unit) of a special package's object (pos2_getListDepByObject, element
 * lstDepartment): its id, name and code, as a SpecObject has them.
 */
public class DoiTuongObj extends SpecObject {

    public DoiTuongObj(int id, String codeName, String code) {
        super(id, code, codeName);
    }
}
