/*
 * Request envelope whose web service code is set to pos2_getBestFinger right after the base Input
 * is built.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getBestFinger.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/** Request pos2_getBestFinger: the fingers to capture of a document. */
public class GetBestFingerInput extends Input {
    public GetBestFingerInput() {
        super();
        setWscode("pos2_getBestFinger");
    }
}
