/*
 * Request for pos2_validateReniec; callers attach a ValidateReniecRawData as its raw data before
 * sending.
 */
package com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_validateReniec.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/**
 * Request whose web service code is fixed to "pos2_validateReniec" at construction.
 */
public class ValidateReniecInput extends Input {
    public ValidateReniecInput() {
        super();
        setWscode("pos2_validateReniec");
    }
}
