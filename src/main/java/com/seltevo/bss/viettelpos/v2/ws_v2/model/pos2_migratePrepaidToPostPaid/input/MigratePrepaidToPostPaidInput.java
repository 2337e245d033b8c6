/*
 * Identifies a request as pos2_migratePrepaidToPostPaid. The constructor sets that service code
 * right after Input's constructor, replacing any code it set.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_migratePrepaidToPostPaid.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/**
 * Request that moves a prepaid line to postpaid once the customer signed its contract, whose web
 * service code is fixed to "pos2_migratePrepaidToPostPaid" at construction.
 */
public class MigratePrepaidToPostPaidInput extends Input {
    public MigratePrepaidToPostPaidInput() {
        super();
        setWscode("pos2_migratePrepaidToPostPaid");
    }
}
