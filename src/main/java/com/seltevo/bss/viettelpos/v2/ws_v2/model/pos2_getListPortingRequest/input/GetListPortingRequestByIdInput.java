/*
 * Base request of the porting request lookup. It shares its service code with
 * GetListPortingRequestInput, so only the raw data sent with it tells the two calls apart.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/** Request pos2_getListPortingRequest for one port-in request. */
public class GetListPortingRequestByIdInput extends Input {
    public GetListPortingRequestByIdInput() {
        super();
        setWscode("pos2_getListPortingRequest");
    }
}
