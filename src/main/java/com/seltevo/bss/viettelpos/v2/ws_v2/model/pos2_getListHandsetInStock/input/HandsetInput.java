/*
 * Base request for the handsets-in-stock call; it only fixes the service code and leaves the rest
 * to Input.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListHandsetInStock.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/**
 * Request whose web service code is fixed to "pos2_getListHandsetInStock" at construction.
 */
public class HandsetInput extends Input {
    public HandsetInput() {
        super();
        setWscode("pos2_getListHandsetInStock");
    }
}
