/*
 * Envelope for the save call. The constructor sets the code after super(), so no further setup is
 * needed before use.
 */
package com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_saveCheckInOutStaff.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/**
 * Request whose web service code is fixed to "pos2_saveCheckInOutStaff" at construction.
 */
public class SaveCheckInOutStaffRawInput extends Input {
    public SaveCheckInOutStaffRawInput() {
        super();
        setWscode("pos2_saveCheckInOutStaff");
    }
}
