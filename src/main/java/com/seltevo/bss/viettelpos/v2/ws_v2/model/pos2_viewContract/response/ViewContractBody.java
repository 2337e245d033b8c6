package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContract.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.HashMap;
import java.util.Map;

/**
 * The S:Body of the view-contract answer; an empty map when the response element is absent.
 */
@XStreamAlias("S:Body")
public class ViewContractBody {
    @XStreamAlias("ns2:viewContractResponse")
    private viewContractResponse response;

    public Map<String, String> getReturn() {
        return response != null && response.getReturn() != null ? response.getReturn() : new HashMap<String, String>();
    }
}
