/*
 * Build a new instance per call. setWscode runs after super(), so this code replaces any code the
 * base constructor sets.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_updateRequestOrder.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/** Request pos2_updateRequestOrder: an action on an order (cancel, assign, update progress). */
public class UpdateRequestOrderInput extends Input {
    public UpdateRequestOrderInput() {
        super();
        setWscode("pos2_updateRequestOrder");
    }
}
