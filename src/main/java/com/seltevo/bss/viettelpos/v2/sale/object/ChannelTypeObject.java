/*
 * Immutable pair of a channel type id and its display name: both are set once in the constructor
 * and only read afterwards, and either may be null.
 */
package com.seltevo.bss.viettelpos.v2.sale.object;

import java.io.Serializable;

/**
 * A type of sales channel (its id, and its name as shown).
 */
public class ChannelTypeObject implements Serializable {
    private final Long channelTypeId;
    private final String name;

    public ChannelTypeObject(Long channelTypeId, String name) {
        this.channelTypeId = channelTypeId;
        this.name = name;
    }

    public Long getChannelTypeId() {
        return channelTypeId;
    }

    public String getName() {
        return name;
    }
}
