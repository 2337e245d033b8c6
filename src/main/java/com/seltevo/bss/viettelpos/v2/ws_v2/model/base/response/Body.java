/*
 * Lets callers read return fields without knowing which operation's body class XStream built.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.base.response;

import java.util.Map;

/**
 * The S:Body of an operation's answer; each operation's subclass maps its response element.
 */
public abstract class Body {
    public abstract Map<String, String> getReturn();
}
