package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_validatePortingRequest.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.HashMap;
import java.util.Map;

/**
 * The S:Body of the validate-porting answer; an empty map when the response element is absent.
 */
@XStreamAlias("S:Body")
public class ValidatePortingRequestBody {
    @XStreamAlias("ns2:validatePortingRequestResponse")
    private validatePortingRequestResponse response;

    public Map<String, String> getReturn() {
        return response != null && response.getReturn() != null ? response.getReturn() : new HashMap<String, String>();
    }
}
