/*
 * Create a new instance for each call. The constructor calls setWscode after super(), so this code
 * replaces any code the base constructor may set.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_paymentIsdn.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/**
 * Request whose web service code is fixed to "pos2_paymentIsdn" at construction.
 */
public class PaymentIsdnInput extends Input {
    public PaymentIsdnInput() {
        super();
        setWscode("pos2_paymentIsdn");
    }
}
