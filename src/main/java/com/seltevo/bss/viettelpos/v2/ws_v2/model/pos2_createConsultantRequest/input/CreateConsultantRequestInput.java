/*
 * Request envelope whose web service code is set in the constructor, so every instance targets
 * pos2_createConsultantRequest.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_createConsultantRequest.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/**
 * Request of a port-in consultation (the porting request it opens): web service code
 * pos2_createConsultantRequest.
 */
public class CreateConsultantRequestInput extends Input {
    public CreateConsultantRequestInput() {
        super();
        // Runs after super(), so this is the last write of the code during construction.
        setWscode("pos2_createConsultantRequest");
    }
}
