/*
 * XStream maps the whole return element onto this class and its one child onto StaffInfor. If the
 * answer has no staffInfor element, getStaffInfor returns null.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_staffInfor.response;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_staffInfor.object.StaffInfor;
import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Answer of pos2_staffInfor, read from the whole return element (WS_TYPE.LIST): the staff
 * information under the element staffInfor.
 */
@XStreamAlias("return")
public class StaffInforResponse {
    @XStreamAlias("staffInfor")
    private StaffInfor staffInfor;

    public StaffInfor getStaffInfor() {
        return staffInfor;
    }
}
