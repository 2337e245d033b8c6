/*
 * XStream reads the SOAP body into this holder, and callers take the response's key-value return
 * through getReturn.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_connectPrepaidPortability.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.HashMap;
import java.util.Map;

/**
 * The S:Body of the prepaid port-in connection answer; an empty map when the response element is absent.
 */
@XStreamAlias("S:Body")
public class PrepaidPortabilityBody {
    @XStreamAlias("ns2:connectPrepaidPortabilityResponse")
    private connectPrepaidPortabilityResponse response;

    public Map<String, String> getReturn() {
        // A missing response element and a response without a return both give a new empty map, so
        // callers never get null. The fresh map is not stored.
        return response != null && response.getReturn() != null ? response.getReturn() : new HashMap<String, String>();
    }
}
