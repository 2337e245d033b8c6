/*
 * Base request for the porting request list; the constructor only fixes the service code, which
 * the lookup by id uses too.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/**
 * Request of the user's porting requests: web service code pos2_getListPortingRequest.
 */
public class GetListPortingRequestInput extends Input {
    public GetListPortingRequestInput() {
        super();
        setWscode("pos2_getListPortingRequest");
    }
}
