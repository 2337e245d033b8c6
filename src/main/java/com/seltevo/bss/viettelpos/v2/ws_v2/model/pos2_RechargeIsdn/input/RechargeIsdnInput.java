/*
 * Input for the recharge operation. Callers must still set its raw data before sending, because
 * Input requires it.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_RechargeIsdn.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/**
 * Request whose web service code is fixed to "pos2_RechargeIsdn" at construction.
 */
public class RechargeIsdnInput extends Input {
    public RechargeIsdnInput() {
        super();
        setWscode("pos2_RechargeIsdn");
    }
}
