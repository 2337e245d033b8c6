/*
 * Input for the prepaid port-in connection. The caller must set its raw data before sending,
 * because Input requires it.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_connectPrepaidPortability.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/**
 * Request that connects the prepaid line of a number ported in, whose web service code is fixed
 * to "pos2_connectPrepaidPortability" at construction.
 */
public class PrepaidPortabilityInput extends Input {
    public PrepaidPortabilityInput() {
        super();
        setWscode("pos2_connectPrepaidPortability");
    }
}
