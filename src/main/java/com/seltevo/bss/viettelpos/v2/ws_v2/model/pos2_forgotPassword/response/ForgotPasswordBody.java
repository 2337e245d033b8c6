/*
 * XStream reads the forgot-password SOAP body into the nested Response, whose return element
 * MapEntryConverter turns into a map; getReturn hands that map to the caller.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_forgotPassword.response;

import com.seltevo.bss.viettelpos.v2.ws_v2.converter.MapEntryConverter;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.response.Body;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.util.HashMap;
import java.util.Map;

/**
 * The S:Body of the forgotPassword answer.
 */
@XStreamAlias("S:Body")
public class ForgotPasswordBody extends Body {
    @XStreamAlias("ns2:forgotPasswordResponse")
    private Response response;

    @Override
    public Map<String, String> getReturn() {
        // Unlike the sibling bodies, only a missing response is replaced by an empty map. A
        // response without a return element yields null.
        return response != null ? response.aReturn : new HashMap<String, String>();
    }

    static class Response {
        /**
         * The converter named here, not XStream's default handling, turns the return element into
         * the map.
         */
        @XStreamAlias("return")
        @XStreamConverter(MapEntryConverter.class)
        Map<String, String> aReturn;
    }
}
