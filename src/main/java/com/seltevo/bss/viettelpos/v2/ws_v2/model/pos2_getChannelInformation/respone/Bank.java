/*
 * Read-only bean that XStream fills from the code and value children of a bank element.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getChannelInformation.respone;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * A bank a channel may be paid through (element bank of pos2_getChannelInformation): its code
 * and its name (value), which the channel's bankName names and the spinner shows.
 */
@XStreamAlias("bank")
public class Bank implements Serializable {
    @XStreamAlias("code")
    private String code;

    @XStreamAlias("value")
    private String value;

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns the name so that a spinner's adapter, which calls toString, shows it. A bank without
     * a value element gives null here.
     */
    @Override
    public String toString() {
        return value;
    }
}
