/*
 * Carries one visit kind from the list answer to the visit screen as a Serializable extra.
 */
package com.seltevo.bss.viettelpos.v2.visitobject.model;

import java.io.Serializable;

/** A kind of visit (the channel type visited): whether the visit needs the position and the BTS of the cell. */
public class VisitObjectChannel implements Serializable {
    /**
     * The kind's id as sent by the server, not its index in the spinner.
     */
    private long id;
    private String name;
    /**
     * Both flags are false unless the answer held exactly "true" in any letter case.
     */
    private boolean requirePosition;
    private boolean requireBts;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRequirePosition() {
        return requirePosition;
    }

    public void setRequirePosition(boolean requirePosition) {
        this.requirePosition = requirePosition;
    }

    public boolean isRequireBts() {
        return requireBts;
    }

    public void setRequireBts(boolean requireBts) {
        this.requireBts = requireBts;
    }
}
