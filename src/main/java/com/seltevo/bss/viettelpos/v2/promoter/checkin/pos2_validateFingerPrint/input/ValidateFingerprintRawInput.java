/*
 * Fixes the web service code at construction, so callers only need to attach the raw data before
 * sending.
 */
package com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_validateFingerPrint.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/**
 * Request whose web service code is fixed to "pos2_validateFingerPrint" at construction.
 */
public class ValidateFingerprintRawInput extends Input {
    public ValidateFingerprintRawInput() {
        super();
        setWscode("pos2_validateFingerPrint");
    }
}
