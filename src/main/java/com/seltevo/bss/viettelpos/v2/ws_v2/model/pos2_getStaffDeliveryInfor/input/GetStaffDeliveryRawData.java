/*
 * A request body with no input element of its own. It carries only the session token and the
 * language, both read from Session when the body is built.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getStaffDeliveryInfor.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** Raw data of pos2_getStaffDeliveryInfor: the signed-in user's token only. */
@Root(name = "ws:getStaffDeliveryInfor")
public class GetStaffDeliveryRawData extends RawData {
    @Element(name = "token", required = false)
    private String token = Session.token;
    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;
}
