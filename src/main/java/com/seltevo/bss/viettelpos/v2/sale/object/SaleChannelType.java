/*
 * Holds a channel type with a text id and turns it into a ChannelTypeObject that carries a numeric
 * id.
 */
package com.seltevo.bss.viettelpos.v2.sale.object;

/**
 * A channel type as the channel type list gives it; id "" stands for every type.
 */
public class SaleChannelType {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ChannelTypeObject convertToChannelTypeObject() {
        Long typeId = null;
        // An id that does not parse as a long leaves typeId null; this covers the empty id of
        // every type and also null. For example, "5" gives 5L.
        try {
            typeId = Long.valueOf(id);
        } catch (NumberFormatException e) {
            // "" (every type) has no id
        }
        return new ChannelTypeObject(typeId, name);
    }
}
