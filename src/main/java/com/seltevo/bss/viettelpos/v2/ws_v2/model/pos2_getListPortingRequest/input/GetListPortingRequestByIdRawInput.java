/*
 * Holds the id of the one porting request to fetch, written as a portingRequestId child.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.input;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** The port-in request asked for. */
@Root(name = "getListPortingRequestInput")
public class GetListPortingRequestByIdRawInput {
    /**
     * A null id is left out of the request, since the element is not required.
     */
    @Element(name = "portingRequestId", required = false)
    private Long portingRequestId;

    public GetListPortingRequestByIdRawInput(Long portingRequestId) {
        this.portingRequestId = portingRequestId;
    }
}
