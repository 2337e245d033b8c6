/*
 * An Input preset with the pos2_validatePortingRequest ws code, so each instance names that
 * service without further setup.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_validatePortingRequest.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

public class ValidatePortingRequestInput extends Input {

    public ValidatePortingRequestInput() {
        super();
        this.setWscode("pos2_validatePortingRequest");
    }
}
