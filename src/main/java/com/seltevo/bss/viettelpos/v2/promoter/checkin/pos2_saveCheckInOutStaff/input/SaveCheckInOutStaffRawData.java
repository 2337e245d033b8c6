/*
 * Wraps one SaveCheckInOutStaff in the ws:saveCheckInOutStaff element on top of the RawData base.
 * The check is then serialized as a nested saveCheckInOutStaff element inside it.
 */
package com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_saveCheckInOutStaff.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_saveCheckInOutStaff: the check-in or check-out to save, under the element
 * saveCheckInOutStaff.
 */
@Root(name = "ws:saveCheckInOutStaff")
@XStreamAlias("ws:saveCheckInOutStaff")
public class SaveCheckInOutStaffRawData extends RawData {
    /**
     * If this is never set, the wrapper is written without the nested element.
     */
    @Element(name = "saveCheckInOutStaff", required = false)
    private SaveCheckInOutStaff saveCheckInOutStaff;

    public void setSaveCheckInOutStaff(SaveCheckInOutStaff saveCheckInOutStaff) {
        this.saveCheckInOutStaff = saveCheckInOutStaff;
    }
}
