/*
 * Maps the SOAP body of the contracts answer. XStream reads the ns2 response element into the
 * nested Response, and MapEntryConverter turns its return child into the string map exposed
 * through the Body contract.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListContract.response;

import com.seltevo.bss.viettelpos.v2.ws_v2.converter.MapEntryConverter;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.response.Body;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.util.HashMap;
import java.util.Map;

/**
 * The S:Body of the customer's contracts answer; an empty map when the response element is absent.
 */
@XStreamAlias("S:Body")
public class ListContractRequestBody extends Body {
    @XStreamAlias("ns2:getListContractResponse")
    private Response response;

    @Override
    public Map<String, String> getReturn() {
        // Checks the response and its map separately, so a body missing either one still yields a
        // fresh empty map rather than null.
        return response != null && response.aReturn != null ? response.aReturn : new HashMap<String, String>();
    }

    static class Response {
        @XStreamAlias("return")
        @XStreamConverter(MapEntryConverter.class)
        Map<String, String> aReturn;

        @XStreamAlias("xmlns:ns2")
        @XStreamAsAttribute
        final String xmlnsNs2 = "http://ws.smartphonev2.bss.jalrolix.com/";
    }
}
