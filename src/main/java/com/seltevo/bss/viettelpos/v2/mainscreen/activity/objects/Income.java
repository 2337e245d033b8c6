/*
 * Pairs a title with a value of any type; both are fixed at construction and may be null.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects;

/**
 * One line of the staff member's income: what it is (title) and how much (value).
 */
public class Income {
    private final String title;
    /**
     * Typed Object, so a caller must check the type before using the value.
     */
    private final Object value;

    public Income(String title, Object value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public Object getValue() {
        return value;
    }
}
