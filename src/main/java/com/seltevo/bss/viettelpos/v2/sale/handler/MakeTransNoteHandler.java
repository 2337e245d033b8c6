package com.seltevo.bss.viettelpos.v2.sale.handler;

import com.seltevo.bss.viettelpos.v2.commons.handlers.CommonOutputReturnHandler;

/**
 * Reads the answer to making an import note from the superior's transaction: its result and the
 * new token.
 */
public class MakeTransNoteHandler extends CommonOutputReturnHandler {

    public String getToken() {
        return getItem() == null ? null : getItem().getToken();
    }
}
