/*
 * Exposes the fields of an answer's return element as a map from each field's name to its text.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2;

import java.util.Map;

/**
 * An operation's answer envelope, as CDATAParser reads it: the fields of its return element.
 */
public interface CDATAInterface {
    Map<String, String> getReturn();
}
