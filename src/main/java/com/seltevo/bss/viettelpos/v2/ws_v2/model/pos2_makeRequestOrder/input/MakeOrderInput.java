/*
 * Tags a request as pos2_makeRequestOrder by setting its service code once Input's constructor has
 * run.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_makeRequestOrder.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/** Request pos2_makeRequestOrder: a new order request. */
public class MakeOrderInput extends Input {
    public MakeOrderInput() {
        super();
        setWscode("pos2_makeRequestOrder");
    }
}
