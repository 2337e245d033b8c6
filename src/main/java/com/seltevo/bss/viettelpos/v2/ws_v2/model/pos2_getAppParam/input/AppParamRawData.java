/*
 * Holds the token, language and parameter type that Simple XML writes as the children of
 * ws:getAppParam. Token and language come from Session when the object is made.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAppParam.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_getAppParam: the parameter type asked for (e.g. MNP_SHOW_VIDEO), with the
 * session's token and language.
 */
@Root(name = "ws:getAppParam")
public class AppParamRawData extends RawData {
    @Element(name = "token", required = false)
    private String token = Session.token;
    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;
    @Element(name = "parType", required = false)
    private String parType;

    /**
     * This is the only constructor, so a parameter type must always be given. A null type drops
     * the parType element.
     */
    public AppParamRawData(String parType) {
        this.parType = parType;
    }
}
