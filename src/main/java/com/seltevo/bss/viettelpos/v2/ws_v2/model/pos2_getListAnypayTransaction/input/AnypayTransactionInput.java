/*
 * Base request for the transaction list call; the inherited Input carries everything else, and
 * this class only pins the service code so callers need not set it.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListAnypayTransaction.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/**
 * Request whose web service code is fixed to "pos2_getListAnypayTransaction" at construction.
 */
public class AnypayTransactionInput extends Input {
    public AnypayTransactionInput() {
        super();
        setWscode("pos2_getListAnypayTransaction");
    }
}
