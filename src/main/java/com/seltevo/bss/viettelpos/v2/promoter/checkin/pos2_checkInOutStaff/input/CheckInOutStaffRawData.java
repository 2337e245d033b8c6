/*
 * Request body for the check-in/out call. It carries one optional CheckInOutStaff element under
 * the ws:checkInOutStaffNew tag, which is declared for both XStream and Simple XML serialization.
 */
package com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_checkInOutStaff.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;

@XStreamAlias("ws:checkInOutStaffNew")
@Element(name = "ws:checkInOutStaffNew")

public class CheckInOutStaffRawData extends RawData {
    public CheckInOutStaff getCheckInOutStaff() {
        return checkInOutStaff;
    }

    public void setCheckInOutStaff(CheckInOutStaff checkInOutStaff) {
        this.checkInOutStaff = checkInOutStaff;
    }

    @Element(name = "checkInOutStaff", required = false)
    public CheckInOutStaff checkInOutStaff;
}
