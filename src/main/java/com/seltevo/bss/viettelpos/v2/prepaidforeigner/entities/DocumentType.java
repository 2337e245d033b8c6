/*
 * Immutable pair of a back office code and a display name, both fixed by the constructor, with no
 * setters.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities;

/**
 * A document type a spinner offers: its back office code (see DocumentEnum; 0 for the "select"
 * placeholder) and the name shown.
 */
public class DocumentType {
    private final long type;
    private final String name;

    public DocumentType(long type, String name) {
        this.type = type;
        this.name = name;
    }

    public long getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
