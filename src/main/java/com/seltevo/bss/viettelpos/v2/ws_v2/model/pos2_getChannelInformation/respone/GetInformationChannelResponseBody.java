/*
 * Unwraps the channel information answer's SOAP body to its return map.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getChannelInformation.respone;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.HashMap;
import java.util.Map;

/**
 * The S:Body of the channel information answer.
 */
@XStreamAlias("S:Body")
public class GetInformationChannelResponseBody {
    @XStreamAlias("ns2:getInformationChannelResponse")
    private GetInformationChannelResponse response;

    /**
     * Only a missing response element gives a fresh empty map; otherwise the response's own result
     * is passed through unchanged.
     */
    public Map<String, String> getReturn() {
        return response != null ? response.getReturn() : new HashMap<String, String>();
    }
}
