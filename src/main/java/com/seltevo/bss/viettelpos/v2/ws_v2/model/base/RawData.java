package com.seltevo.bss.viettelpos.v2.ws_v2.model.base;

/**
 * The operation's own part of a request: each operation's subclass names its elements.
 */
public abstract class RawData {
}
