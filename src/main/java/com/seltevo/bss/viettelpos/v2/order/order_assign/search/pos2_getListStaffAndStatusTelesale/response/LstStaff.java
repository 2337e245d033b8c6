/*
 * Maps one lstStaff element of the staff-and-status reply to a code and a name, each read from the
 * child element of the same name.
 */
package com.seltevo.bss.viettelpos.v2.order.order_assign.search.pos2_getListStaffAndStatusTelesale.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.io.Serializable;
import java.util.List;

/** A staff member orders can be assigned to. */
@XStreamAlias("lstStaff")
public class LstStaff implements Serializable {
    /**
     * Either field stays null when its element is missing from the reply, so display code should
     * expect null for the name as well as the code.
     */
    @XStreamAlias("staffCode")
    private String staffCode;
    @XStreamAlias("staffName")
    private String staffName;

    public String getStaffCode() {
        return staffCode;
    }

    public void setStaffCode(String staffCode) {
        this.staffCode = staffCode;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }
}
