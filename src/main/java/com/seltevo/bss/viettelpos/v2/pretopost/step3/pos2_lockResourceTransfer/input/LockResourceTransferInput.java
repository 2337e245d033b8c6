/*
 * Sets the code after super(), so every instance is addressed to the lock operation without the
 * caller naming it.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_lockResourceTransfer.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/**
 * Request that locks the SIM, the number and the plan for the migration of a prepaid line, whose
 * web service code is fixed to "pos2_lockResourceTransfer" at construction.
 */
public class LockResourceTransferInput extends Input {
    public LockResourceTransferInput() {
        super();
        setWscode("pos2_lockResourceTransfer");
    }
}
