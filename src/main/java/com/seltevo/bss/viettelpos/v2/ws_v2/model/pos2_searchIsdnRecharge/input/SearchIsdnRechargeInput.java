/*
 * Create a new instance per request. Its constructor calls setWscode after super(), so the code
 * set here wins over any code set by the base class.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_searchIsdnRecharge.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/**
 * Request whose web service code is fixed to "pos2_searchIsdnRecharge" at construction.
 */
public class SearchIsdnRechargeInput extends Input {
    public SearchIsdnRechargeInput() {
        super();
        setWscode("pos2_searchIsdnRecharge");
    }
}
