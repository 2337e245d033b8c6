/*
 * Builds the envelope of the postpaid line search. Because the code is set in the constructor,
 * every instance is bound to that service, and its raw data is given to it separately.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step1.pos2_searchPostpaidLine.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/**
 * Request of the postpaid line of a number, whose web service code is fixed to
 * "pos2_searchPostpaidLine" at construction.
 */
public class SearchPostpaidLineInput extends Input {
    public SearchPostpaidLineInput() {
        super();
        setWscode("pos2_searchPostpaidLine");
    }
}
