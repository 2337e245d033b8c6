/*
 * Sets the web service code in the constructor, after super(), so every new instance targets the
 * plan-list operation without the caller naming it.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_getListProductForTransfer.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/**
 * Request of the postpaid plans a prepaid line may move to, whose web service code is fixed to
 * "pos2_getListProductForTransfer" at construction.
 */
public class ListProductTransferInput extends Input {
    public ListProductTransferInput() {
        super();
        setWscode("pos2_getListProductForTransfer");
    }
}
