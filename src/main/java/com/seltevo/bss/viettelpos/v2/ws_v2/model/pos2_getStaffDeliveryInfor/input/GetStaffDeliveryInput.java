/*
 * Identifies a pos2_getStaffDeliveryInfor request by setting its service code once Input's
 * constructor has run.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getStaffDeliveryInfor.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/** Request pos2_getStaffDeliveryInfor: the staff member who delivers the user's order requests. */
public class GetStaffDeliveryInput extends Input {
    public GetStaffDeliveryInput() {
        super();
        setWscode("pos2_getStaffDeliveryInfor");
    }
}
