/*
 * Holds the two lists parsed from the reply's return element. As implicit collections, repeated
 * lstStaff and lstStatus elements sit directly under return with no wrapper element, and a list
 * stays null when the reply has none of its elements.
 */
package com.seltevo.bss.viettelpos.v2.order.order_assign.search.pos2_getListStaffAndStatusTelesale.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.io.Serializable;
import java.util.List;

/** Answer of pos2_getListStaffAndStatusTelesale. */
@XStreamAlias("return")
public class GetListStaffAndStatusResponse implements Serializable {
    @XStreamImplicit(itemFieldName = "lstStaff")
    private List<LstStaff> lstStaff;
    @XStreamImplicit(itemFieldName = "lstStatus")
    private List<LstStatus> lstStatus;

    /**
     * Returns the parsed list itself; StaffAndStatus hands it to its callback unchanged.
     */
    public List<LstStaff> getLstStaff() {
        return lstStaff;
    }

    public void setLstStaff(List<LstStaff> lstStaff) {
        this.lstStaff = lstStaff;
    }

    public List<LstStatus> getLstStatus() {
        return lstStatus;
    }

    public void setLstStatus(List<LstStatus> lstStatus) {
        this.lstStatus = lstStatus;
    }
}
