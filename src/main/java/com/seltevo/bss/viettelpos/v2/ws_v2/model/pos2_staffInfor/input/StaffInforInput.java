/*
 * Make a new instance for each lookup. The constructor sets the code right after super(),
 * overriding any code the base class sets.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_staffInfor.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/**
 * Request whose web service code is fixed to "pos2_staffInfor" at construction.
 */
public class StaffInforInput extends Input {
    public StaffInforInput() {
        super();
        setWscode("pos2_staffInfor");
    }
}
