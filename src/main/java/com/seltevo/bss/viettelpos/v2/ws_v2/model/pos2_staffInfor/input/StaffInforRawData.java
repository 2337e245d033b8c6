/*
 * Wraps the code for the staff lookup in ws:staffInfor. It sends no token or location of its own,
 * only the nested staffInforInput.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_staffInfor.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_staffInfor: the staff code to look up, under the element staffInforInput.
 */
@Root(name = "ws:staffInfor")
@XStreamAlias("ws:staffInfor")
public class StaffInforRawData extends RawData {
    /**
     * A null staffInforInput drops the element, so the request then names no staff member.
     */
    @Element(name = "staffInforInput", required = false)
    private StaffInforRawInput staffInforInput;

    public void setStaffInforInput(StaffInforRawInput staffInforInput) {
        this.staffInforInput = staffInforInput;
    }
}
