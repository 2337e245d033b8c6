/*
 * Holds one program as three strings, filled by ListProgramCode from the key, value and
 * description children of a lstProgramCode element.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects;

/**
 * A program (handset offer) of a plan: key is its code, value the name shown, description what it
 * gives.
 */
public class ProgramCode {
    private String key = "";
    private String value = "";
    private String description = "";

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return value;
    }
}
