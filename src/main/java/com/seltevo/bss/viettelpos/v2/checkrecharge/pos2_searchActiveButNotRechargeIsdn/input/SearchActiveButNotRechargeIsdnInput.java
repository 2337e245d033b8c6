/*
 * Sets the operation code right after super(), so every instance targets this operation unless
 * setWscode is called again.
 */
package com.seltevo.bss.viettelpos.v2.checkrecharge.pos2_searchActiveButNotRechargeIsdn.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/**
 * Request whose web service code is fixed to "pos2_searchActiveButNotRechargeIsdn" at
 * construction.
 */
public class SearchActiveButNotRechargeIsdnInput extends Input {
    public SearchActiveButNotRechargeIsdnInput() {
        super();
        setWscode("pos2_searchActiveButNotRechargeIsdn");
    }
}
