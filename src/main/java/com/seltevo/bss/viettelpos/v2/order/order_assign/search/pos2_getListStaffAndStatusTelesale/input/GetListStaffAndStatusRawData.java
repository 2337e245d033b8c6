/*
 * Reads the session token and language code from Session when the object is created, so a request
 * built before a login or a language change sends the values of that moment. Both elements are
 * optional, so a null value is left out rather than serialized.
 */
package com.seltevo.bss.viettelpos.v2.order.order_assign.search.pos2_getListStaffAndStatusTelesale.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** Raw data of pos2_getListStaffAndStatusTelesale: the session only. */
@Root(name = "ws:getListStaffAndStatusTelesale")
public class GetListStaffAndStatusRawData extends RawData {
    @Element(name = "token", required = false)
    private String token = Session.token;
    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;
}
