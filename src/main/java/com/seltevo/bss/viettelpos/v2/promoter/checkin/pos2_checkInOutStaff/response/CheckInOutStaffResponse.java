package com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_checkInOutStaff.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Answer of pos2_checkInOutStaffNew, read from the whole return element (WS_TYPE.LIST); it carries
 * no data of its own, only the status fields the parser takes off.
 */
@XStreamAlias("return")
public class CheckInOutStaffResponse {
}
