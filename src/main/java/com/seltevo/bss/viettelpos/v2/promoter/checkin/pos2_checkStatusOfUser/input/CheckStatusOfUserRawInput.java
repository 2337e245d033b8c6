/*
 * Request input whose constructor sets the web-service code to pos2_checkStatusOfUserNew, so every
 * instance targets that operation.
 */
package com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_checkStatusOfUser.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

public class CheckStatusOfUserRawInput extends Input {
    public CheckStatusOfUserRawInput() {
        setWscode("pos2_checkStatusOfUserNew");
    }
}
