/*
 * Holds one key/value pair that XStream reads under the element name entry. There is no
 * constructor or setter, so XStream's field-based reading fills the fields.
 */
package com.seltevo.bss.viettelpos.v2.order.ecormmercer.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/** One entry of an order's map of extra values (key, value). */
@XStreamAlias("entry")
public class MapEntryConvert implements Serializable {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
