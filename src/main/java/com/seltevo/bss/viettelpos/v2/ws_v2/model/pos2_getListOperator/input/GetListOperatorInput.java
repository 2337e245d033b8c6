/*
 * Base request for the operator list; the constructor sets the service code, so the inherited
 * Input is ready to send with it.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListOperator.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/**
 * Request of the operators a number can be ported from: web service code pos2_getListOperator.
 */
public class GetListOperatorInput extends Input {
    public GetListOperatorInput() {
        super();
        setWscode("pos2_getListOperator");
    }
}
