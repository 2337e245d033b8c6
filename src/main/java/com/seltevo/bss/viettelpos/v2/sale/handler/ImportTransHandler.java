package com.seltevo.bss.viettelpos.v2.sale.handler;

import com.seltevo.bss.viettelpos.v2.commons.handlers.CommonOutputReturnHandler;

/**
 * Reads the answer to importing the stock of a note from the superior: its result and the new
 * token.
 */
public class ImportTransHandler extends CommonOutputReturnHandler {

    public String getToken() {
        return getItem() == null ? null : getItem().getToken();
    }
}
