/*
 * Sets the web-service code once in the constructor; an UpdateOrderRawData must still be attached
 * before the request is sent.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.consultant.pos2_updateOrderConsulta.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/** Request pos2_updateOrderConsulta: the port-in consultation of an MNP order. */
public class UpdateOrderRawInput extends Input {
    public UpdateOrderRawInput() {
        super();
        setWscode("pos2_updateOrderConsulta");
    }
}
