/*
 * Body of the porting request list call: Simple XML writes token and location from Session, then
 * dni and isdn if their setters gave them values.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_getListPortingRequest: the session's token and language, and the customer's
 * document (dni) and the ported number (isdn) that narrow the list when given.
 */
@Root(name = "ws:getListPortingRequest")
public class GetListPortingRequestRawData extends RawData {
    @Element(name = "token", required = false)
    private String token = Session.token;

    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;

    /**
     * The filters have only setters; a filter that is never set stays null and its element is left
     * out.
     */
    @Element(name = "dni", required = false)
    private String dni;

    @Element(name = "isdn", required = false)
    private String isdn;

    public void setDni(String dni) {
        this.dni = dni;
    }

    public void setIsdn(String isdn) {
        this.isdn = isdn;
    }
}
