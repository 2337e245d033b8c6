package com.seltevo.bss.viettelpos.v2.sale.handler;

import com.seltevo.bss.viettelpos.v2.commons.handlers.CommonOutputReturnHandler;

/**
 * Reads an answer that carries only its result: errorCode, description and token of the return
 * element (e.g. the bank receipt made).
 */
public class CommonResultHanlder extends CommonOutputReturnHandler {
}
