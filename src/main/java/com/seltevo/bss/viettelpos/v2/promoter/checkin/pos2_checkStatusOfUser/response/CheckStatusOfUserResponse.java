/*
 * Read-only result of the status query. XStream fills the three fields by alias from the return
 * element, and the getters hand them on as raw strings, with the two times unparsed and null when
 * absent.
 */
package com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_checkStatusOfUser.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Answer of pos2_checkStatusOfUserNew, read from the whole return element (WS_TYPE.LIST): the
 * status ("1" checked in) and the check-in and check-out times.
 */
@XStreamAlias("return")
public class CheckStatusOfUserResponse {
    @XStreamAlias("status")
    private String status;

    @XStreamAlias("timeCheckIn")
    private String timeCheckIn;

    @XStreamAlias("timeCheckOut")
    private String timeCheckOut;

    public String getStatus() {
        return status;
    }

    public String getTimeCheckIn() {
        return timeCheckIn;
    }

    public String getTimeCheckOut() {
        return timeCheckOut;
    }
}
