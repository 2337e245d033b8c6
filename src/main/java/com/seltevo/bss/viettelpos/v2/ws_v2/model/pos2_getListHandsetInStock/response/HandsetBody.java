/*
 * Maps the SOAP body of the handsets answer to its return map through the shared Body contract.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListHandsetInStock.response;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.response.Body;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.HashMap;
import java.util.Map;

/**
 * The S:Body of the handsets in stock answer; an empty map when the response element is absent.
 */
@XStreamAlias("S:Body")
public class HandsetBody extends Body {
    @XStreamAlias("ns2:getListHandsetInStockResponse")
    private onCommisionForChannelResponse response;

    @Override
    public Map<String, String> getReturn() {
        // A missing response or a missing return both give a new empty map, so callers can read
        // keys without a null check on the map.
        return response != null && response.getReturn() != null ? response.getReturn() : new HashMap<String, String>();
    }
}
