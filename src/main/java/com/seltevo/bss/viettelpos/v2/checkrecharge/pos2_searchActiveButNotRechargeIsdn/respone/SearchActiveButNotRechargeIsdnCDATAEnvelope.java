/*
 * Maps the SOAP envelope for XStream through nested static classes: the envelope holds a Body, the
 * Body holds a Response, and the Response holds the return map. getReturn walks this chain and
 * guards every step.
 */
package com.seltevo.bss.viettelpos.v2.checkrecharge.pos2_searchActiveButNotRechargeIsdn.respone;

import com.seltevo.bss.viettelpos.v2.ws_v2.CDATAInterface;
import com.seltevo.bss.viettelpos.v2.ws_v2.converter.MapEntryConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the SOAP envelope of the answer of pos2_searchActiveButNotRechargeIsdn: its return holds
 * the status fields and the lstNumber elements (as XML text).
 */
@XStreamAlias("S:Envelope")
public class SearchActiveButNotRechargeIsdnCDATAEnvelope implements CDATAInterface {
    @XStreamAlias("S:Body")
    protected Body body;

    /**
     * Written as an attribute, so the envelope carries the SOAP namespace declaration.
     */
    @XStreamAlias("xmlns:S")
    @XStreamAsAttribute
    final String xmlnsS = "http://schemas.xmlsoap.org/soap/envelope/";

    @Override
    public Map<String, String> getReturn() {
        // Never returns null: a missing body, response or return gives a new empty map instead.
        return body != null && body.response != null && body.response.aReturn != null
                ? body.response.aReturn : new HashMap<String, String>();
    }

    static class Body {
        @XStreamAlias("ns2:searchActiveButNotRechargeIsdnResponse")
        Response response;
    }

    static class Response {
        /**
         * The return element is read through MapEntryConverter into string pairs.
         */
        @XStreamAlias("return")
        @XStreamConverter(MapEntryConverter.class)
        Map<String, String> aReturn;

        /**
         * Declared as an attribute so the ns2 prefix of the response element is bound to this
         * namespace.
         */
        @XStreamAlias("xmlns:ns2")
        @XStreamAsAttribute
        final String xmlnsNs2 = "http://ws.smartphonev2.bss.jalrolix.com/";
    }
}
