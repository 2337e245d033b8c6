/*
 * Marks a request to the pos2_getProductPrice service; fixing its service code is the only thing
 * it adds.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getProductPrice.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/**
 * Request of the price of a postpaid line ported in, whose web service code is fixed to
 * "pos2_getProductPrice" at construction.
 */
public class ProductPriceInput extends Input {
    public ProductPriceInput() {
        super();
        // Runs after super(), so it replaces any code that Input's constructor set.
        setWscode("pos2_getProductPrice");
    }
}
