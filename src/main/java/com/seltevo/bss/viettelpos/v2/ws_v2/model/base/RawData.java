/*
 * The base of each operation's raw data under Input. Only the fields of subclasses are written.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.base;

/**
 * The operation's own part of a request: each operation's subclass names its elements. The trace
 * code a request carries is kept here for the screens that hand it on; an operation that sends it
 * keeps it in an element of its own (and overrides these).
 */
public abstract class RawData {
    /**
     * transient keeps XStream from writing this field, and it has no Simple XML annotation, so it
     * never appears in a request.
     */
    private transient String traceCode;

    public String getTraceCode() {
        return traceCode;
    }

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }
}
