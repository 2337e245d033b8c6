/*
 * Read-only bean that XStream fills from the code and name children of a docType element.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getChannelInformation.respone;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * A document type (element docType of pos2_getChannelInformation): its numeric code, which the
 * channel's idType names, and its name, which the spinner shows.
 */
@XStreamAlias("docType")
public class DocType implements Serializable {
    /**
     * A primitive long, so a missing code element reads as 0 and cannot be told apart from a real
     * code 0.
     */
    @XStreamAlias("code")
    private long code;

    @XStreamAlias("name")
    private String name;

    public long getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Gives the name for display; it is null when the element was missing.
     */
    @Override
    public String toString() {
        return name;
    }
}
