/*
 * Builds the envelope of the price quote for a plan or device change. Setting the code in the
 * constructor binds every instance to that service, and its raw data is given to it separately.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_getAdvancePaymentForChangeProduct.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/**
 * Request of what changing a postpaid line's plan or device costs, whose web service code is fixed to "pos2_getAdvancePaymentForChangeProduct" at construction.
 */
public class GetAdvancePaymentInput extends Input {
    public GetAdvancePaymentInput() {
        super();
        setWscode("pos2_getAdvancePaymentForChangeProduct");
    }
}
