/*
 * An immutable id/name pair. toString returns the name, so adapters that print items with
 * toString, such as ArrayAdapter, show the name.
 */
package com.seltevo.bss.viettelpos.v2.order.make_request.object;

import java.io.Serializable;

/** A choice of a list: its id and the name shown. */
public class BasicObj implements Serializable {
    private final String id;
    private final String name;

    public BasicObj(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
