/*
 * Request envelope that sets its web service code to pos2_getAppParam once the base Input has been
 * built.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAppParam.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/**
 * Request of the app's parameters of one type: web service code pos2_getAppParam.
 */
public class AppParamInput extends Input {
    public AppParamInput() {
        super();
        setWscode("pos2_getAppParam");
    }
}
