/*
 * Request envelope for the pos2_validatePortingRequestNew call; the constructor sets the
 * web-service code so each new instance targets that operation.
 */
package com.seltevo.bss.viettelpos.v2.portabilityupdate.validate.pos2_validatePortingRequestNew.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

public class ValidatePortingRequestNewInput extends Input {

    public ValidatePortingRequestNewInput() {
        super();
        setWscode("pos2_validatePortingRequestNew");
    }
}
