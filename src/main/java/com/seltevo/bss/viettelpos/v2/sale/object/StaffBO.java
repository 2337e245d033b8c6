/*
 * Holds one delivering staff member as XStream reads it from XML. The class alias maps each
 * element named return to one StaffBO, and each field takes the name of a child element.
 */
package com.seltevo.bss.viettelpos.v2.sale.object;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/** A staff member who delivers orders: code, name and the line shown about them. */
@XStreamAlias("return")
public class StaffBO implements Serializable {
    private String staffCode;
    private String staffName;
    /**
     * A line of text filled from the response and kept exactly as received.
     */
    private String infor;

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

    public String getInfor() {
        return infor;
    }

    public void setInfor(String infor) {
        this.infor = infor;
    }
}
