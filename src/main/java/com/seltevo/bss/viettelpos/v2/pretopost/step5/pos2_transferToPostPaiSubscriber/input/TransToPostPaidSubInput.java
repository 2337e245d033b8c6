/*
 * Sets the code after super(), so every instance is addressed to the final migration operation
 * without the caller naming it.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.step5.pos2_transferToPostPaiSubscriber.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/**
 * Request that moves the prepaid line to postpaid once the customer signed the contract, whose
 * web service code is fixed to "pos2_transferToPostPaiSubscriber" at construction.
 */
public class TransToPostPaidSubInput extends Input {
    public TransToPostPaidSubInput() {
        super();
        setWscode("pos2_transferToPostPaiSubscriber");
    }
}
