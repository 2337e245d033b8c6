/*
 * Fixes the web-service code in the constructor, so each new instance needs only its raw data set
 * before it is sent.
 */
package com.seltevo.bss.viettelpos.v2.order.order_assign.search.pos2_getListStaffAndStatusTelesale.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/** Request pos2_getListStaffAndStatusTelesale: the staff of the user's shop and the order statuses. */
public class GetListStaffAndStatusInput extends Input {
    public GetListStaffAndStatusInput() {
        super();
        setWscode("pos2_getListStaffAndStatusTelesale");
    }
}
