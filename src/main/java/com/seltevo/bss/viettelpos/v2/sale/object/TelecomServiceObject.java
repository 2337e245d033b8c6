/*
 * Immutable pair of a telecom service's id and name. Both final fields are set only in the
 * constructor, and the id is a boxed Long that may be null.
 */
package com.seltevo.bss.viettelpos.v2.sale.object;

/**
 * A telecom service (mobile, fixed line, ...) under which stock models are sold.
 */
public class TelecomServiceObject {
    private final Long telecomServiceId;
    private final String name;

    public TelecomServiceObject(Long telecomServiceId, String name) {
        this.telecomServiceId = telecomServiceId;
        this.name = name;
    }

    public Long getTelecomServiceId() {
        return telecomServiceId;
    }

    public String getName() {
        return name;
    }
}
