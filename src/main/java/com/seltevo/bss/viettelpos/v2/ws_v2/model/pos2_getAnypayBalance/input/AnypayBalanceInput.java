/*
 * Request envelope for the Anypay balance call; apart from the code, it keeps everything the base
 * Input sets up.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAnypayBalance.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/**
 * Request whose web service code is fixed to "pos2_getAnypayBalance" at construction.
 */
public class AnypayBalanceInput extends Input {
    public AnypayBalanceInput() {
        super();
        setWscode("pos2_getAnypayBalance");
    }
}
