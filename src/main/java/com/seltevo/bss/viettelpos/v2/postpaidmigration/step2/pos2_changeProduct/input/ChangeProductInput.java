/*
 * Builds the envelope that commits a plan or device change; because the code is set in the
 * constructor, no instance can be sent under another service.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_changeProduct.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/**
 * Request of the change of a postpaid line's plan or device, whose web service code is fixed to "pos2_changeProduct" at construction.
 */
public class ChangeProductInput extends Input {
    public ChangeProductInput() {
        super();
        setWscode("pos2_changeProduct");
    }
}
