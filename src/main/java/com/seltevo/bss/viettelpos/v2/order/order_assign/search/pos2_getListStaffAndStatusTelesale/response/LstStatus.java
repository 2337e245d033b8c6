/*
 * Maps one lstStatus element to a pair read from child elements named key and value.
 */
package com.seltevo.bss.viettelpos.v2.order.order_assign.search.pos2_getListStaffAndStatusTelesale.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.io.Serializable;
import java.util.List;

/** A progress status of an order: its key and name. */
@XStreamAlias("lstStatus")
public class LstStatus implements Serializable {
    /**
     * Either field stays null when its element is absent, so a spinner built from these must cope
     * with a null key or value.
     */
    @XStreamAlias("key")
    private String key;
    @XStreamAlias("value")
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
