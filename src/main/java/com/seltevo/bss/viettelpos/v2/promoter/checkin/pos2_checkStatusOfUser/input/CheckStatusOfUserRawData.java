/*
 * Request body for the user-status call. It wraps one optional CheckStatusOfUser element under the
 * ws:checkStatusOfUserNew root for both XStream and Simple XML. The getter is named
 * getStatusOfUser, while the setter is named setCheckStatusOfUser.
 */
package com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_checkStatusOfUser.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@XStreamAlias("ws:checkStatusOfUserNew")
@Root(name = "ws:checkStatusOfUserNew")

public class CheckStatusOfUserRawData extends RawData {
    @Element(name = "checkStatusOfUser", required = false)
    public CheckStatusOfUser checkStatusOfUser;

    public CheckStatusOfUser getStatusOfUser() {
        return checkStatusOfUser;
    }

    public void setCheckStatusOfUser(CheckStatusOfUser checkStatusOfUser) {
        this.checkStatusOfUser = checkStatusOfUser;
    }
}
