/*
 * Body of the operator list request, written by Simple XML as ws:getListOperator with token and
 * location children and no other parameters.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListOperator.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_getListOperator: only the session's token and language.
 */
@Root(name = "ws:getListOperator")
public class GetListOperatorRawData extends RawData {
    /**
     * Copied from Session once, when the object is built.
     */
    @Element(name = "token", required = false)
    private String token = Session.token;

    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;
}
