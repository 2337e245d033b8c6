/*
 * XStream reads the billing cycle SOAP body, and getReturn gives the map from the inner
 * BillingCycleResponse.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getBillingCycle.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.HashMap;
import java.util.Map;

/**
 * The S:Body of the billing cycle answer.
 */
@XStreamAlias("S:Body")
public class BillingCycleBody {
    @XStreamAlias("ns2:getBillingCycleResponse")
    private BillingCycleResponse response;

    public Map<String, String> getReturn() {
        // Only a missing response becomes an empty map; a present response's result passes through
        // as it is.
        return response != null ? response.getReturn() : new HashMap<String, String>();
    }
}
