/*
 * Sets the code after super(), so whatever the base constructor does, each new instance ends up
 * addressed to the payment operation.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_getPaymentDetail.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/**
 * Request of what the customer pays for the line moved to a postpaid plan, whose web service code
 * is fixed to "pos2_getPaymentDetail" at construction.
 */
public class GetPaymentDetailInput extends Input {
    public GetPaymentDetailInput() {
        super();
        setWscode("pos2_getPaymentDetail");
    }
}
