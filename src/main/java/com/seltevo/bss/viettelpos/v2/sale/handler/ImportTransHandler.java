package com.seltevo.bss.viettelpos.v2.sale.handler;

/**
 * Reads the answer to importing the stock of a note from the superior: its result and the new
 * token.
 */
public class ImportTransHandler extends CommonResultHanlder {
}
