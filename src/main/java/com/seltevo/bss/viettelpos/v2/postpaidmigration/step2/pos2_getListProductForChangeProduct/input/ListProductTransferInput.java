/*
 * Builds the envelope of the plan list request. The constructor binds each instance to that
 * service code, and its raw data, a ListProductTransferRawData, is given to it separately.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_getListProductForChangeProduct.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/**
 * Request of the plans a postpaid line may change to, whose web service code is fixed to
 * "pos2_getListProductForChangeProduct" at construction.
 */
public class ListProductTransferInput extends Input {
    public ListProductTransferInput() {
        super();
        setWscode("pos2_getListProductForChangeProduct");
    }
}
