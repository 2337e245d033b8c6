package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContract.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/**
 * Request of the contract of a port-in request, whose web service code is fixed to
 * "pos2_viewContract" at construction.
 */
public class ViewContractInput extends Input {
    public ViewContractInput() {
        super();
        setWscode("pos2_viewContract");
    }
}
