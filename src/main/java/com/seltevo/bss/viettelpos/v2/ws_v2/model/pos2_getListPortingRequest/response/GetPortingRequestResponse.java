/*
 * XStream reads the return element into this class, gathering every lstPortingRequest child, with
 * no wrapper, into the PortingRequest list.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * Answer of pos2_getListPortingRequest, read from the whole return element (WS_TYPE.LIST): the
 * porting requests, one lstPortingRequest element each; null when there is none.
 */
@XStreamAlias("return")
public class GetPortingRequestResponse {
    @XStreamImplicit(itemFieldName = "lstPortingRequest")
    private List<PortingRequest> portingRequestList;

    /**
     * Returned as it is held, which is null rather than empty when the answer lists nothing.
     */
    public List<PortingRequest> getPortingRequestList() {
        return portingRequestList;
    }
}
