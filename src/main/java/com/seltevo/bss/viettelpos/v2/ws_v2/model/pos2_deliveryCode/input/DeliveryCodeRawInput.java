/*
 * Request envelope that fixes its web service code to pos2_deliveryCode in the constructor, right
 * after the base Input is set up.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_deliveryCode.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/** Request pos2_deliveryCode: an order delivered, its line connected. */
public class DeliveryCodeRawInput extends Input {
    public DeliveryCodeRawInput() {
        super();
        setWscode("pos2_deliveryCode");
    }
}
