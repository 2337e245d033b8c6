/*
 * Input for the SIM change operation. Its raw data must still be set before sending, because Input
 * requires it.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_changeSim.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/**
 * Request whose web service code is fixed to "pos2_changeSim" at construction.
 */
public class ChangeSimInput extends Input {
    public ChangeSimInput() {
        super();
        setWscode("pos2_changeSim");
    }
}
