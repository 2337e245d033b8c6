/*
 * Envelope for the validation call. The code is set after super(), so it is in place before any
 * caller touches the instance.
 */
package com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_validateCheckInOut.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/**
 * Request whose web service code is fixed to "pos2_validateCheckInOut" at construction.
 */
public class ValidateCheckInOutRawInput extends Input {
    public ValidateCheckInOutRawInput() {
        super();
        setWscode("pos2_validateCheckInOut");
    }
}
