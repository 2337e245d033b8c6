/*
 * Read-only bean: XStream fills the three fields from the children of an appParam element, and
 * callers only read them.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAppParam.object;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * One parameter of the app (an appParam element of pos2_getAppParam): its type, name and value.
 */
@XStreamAlias("appParam")
public class AppParam implements Serializable {
    @XStreamAlias("parType")
    private String parType;
    @XStreamAlias("parName")
    private String parName;
    /**
     * The value is text, so any number or flag in it must be parsed by the caller.
     */
    @XStreamAlias("parValue")
    private String parValue;

    public String getParType() {
        return parType;
    }

    public String getParName() {
        return parName;
    }

    public String getParValue() {
        return parValue;
    }
}
