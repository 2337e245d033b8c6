/*
 * Request input whose constructor sets the web-service code to pos2_checkInOutStaffNew, so every
 * instance targets that operation.
 */
package com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_checkInOutStaff.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

public class CheckInOutStaffRawInput extends Input {
    public CheckInOutStaffRawInput() {
        setWscode("pos2_checkInOutStaffNew");
    }
}
