/*
 * Adds a token getter to the inherited result reading, shared by ReturnItemsHandler and the
 * handlers that read only a result.
 */
package com.seltevo.bss.viettelpos.v2.sale.handler;

import com.seltevo.bss.viettelpos.v2.commons.handlers.CommonOutputReturnHandler;

/**
 * Reads an answer's result: errorCode, description and token of the return element. An answer
 * that carries only its result (e.g. the bank receipt made) is read by this class itself; those
 * that carry more read it on top (ReturnItemsHandler).
 */
public class CommonResultHanlder extends CommonOutputReturnHandler {

    public String getToken() {
        // Returns null instead of throwing when getItem() gives no record.
        return getItem() == null ? null : getItem().getToken();
    }
}
