package com.seltevo.bss.viettelpos.v2.sale.handler;

/**
 * Reads the answer to making an import note from the superior's transaction: its result and the
 * new token.
 */
public class MakeTransNoteHandler extends CommonResultHanlder {
}
