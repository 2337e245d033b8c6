/*
 * An immutable pair of id and name, used as a spinner item.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.objects;

import java.io.Serializable;

/**
 * A kind of line a spinner offers (arrays id_paid_type / paid_type): its id ("01" prepaid, "02"
 * postpaid, "" for the "select" entry) and its name, which the spinner shows.
 */
public class PlanTypeObject implements Serializable {
    private String id;
    private String name;

    public PlanTypeObject(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * ArrayAdapter shows each item through toString, so returning the name is what puts it on
     * screen.
     */
    @Override
    public String toString() {
        return name;
    }
}
