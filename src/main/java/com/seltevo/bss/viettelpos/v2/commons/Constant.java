package com.seltevo.bss.viettelpos.v2.commons;

public class Constant {
    /** When set, the parsers copy every answer they read to the log file of MBCCSLogger. */
    public static final boolean WRITE_LOG_FILE = false;
}
