/*
 * A serializable pair of an int id and a display name. toString returns the name, so any adapter
 * that renders items by toString shows it.
 */
package com.seltevo.bss.viettelpos.v2.portability.objects;

import java.io.Serializable;

/**
 * An item of a spinner: its id (what a request carries) and its name (what the spinner shows).
 */
public class SpinnerObj implements Serializable {
    private int id;
    private String name;

    public SpinnerObj(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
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
