/*
 * Create one instance per call. The constructor sets the web service code after super(), replacing
 * any code the base constructor set.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_updateOrderInfor;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/** Request pos2_updateOrderInfor: the customer data of an order changed. */
public class UpdateOrderInforInput extends Input {
    public UpdateOrderInforInput() {
        super();
        setWscode("pos2_updateOrderInfor");
    }
}
