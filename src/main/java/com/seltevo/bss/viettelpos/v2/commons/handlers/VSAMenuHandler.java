package com.seltevo.bss.viettelpos.v2.commons.handlers;

/**
 * Reads the status of an answer (errorCode, description and the renewed token) the way the
 * callers of the sale, channel and synchronisation operations use it.
 */
public class VSAMenuHandler extends CommonOutputReturnHandler {
}
