/*
 * Write-only: staffCode has a setter and no getter, and Simple XML writes it under
 * staffInforInput. An empty string, unlike null, is still sent as an empty element.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_staffInfor.input;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Whose staff information is asked for: the staff code, left out when null.
 */
@Root(name = "staffInforInput")
@XStreamAlias("staffInforInput")
public class StaffInforRawInput {
    @Element(name = "staffCode", required = false)
    private String staffCode;

    public void setStaffCode(String staffCode) {
        this.staffCode = staffCode;
    }
}
