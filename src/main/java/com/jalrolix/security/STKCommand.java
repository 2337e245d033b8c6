/*
 * A mutable holder filled field by field through setters. It has no getters: toString is the only
 * member that reads the fields, and each field stays null until its setter runs.
 */
package com.jalrolix.security;

/**
 * A decoded SIM toolkit command: the card's ICCID, the command word, its MPIN field and the remaining parameters.
 */
public class STKCommand {

    private String iccid;
    private String command;
    private String mpin;
    private String parameters;

    public void setICCID(String iccid) {
        this.iccid = iccid;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setMPIN(String mpin) {
        this.mpin = mpin;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    /**
     * The MPIN is masked so the text can go to logs.
     */
    @Override
    public String toString() {
        // A null MPIN prints as null; any other value, even an empty one, prints as ****, so the
        // text never shows the PIN's length.
        return "STKCommand[ICCID=" + iccid + ", command=" + command + ", MPIN=" + (mpin == null ? null : "****")
                + ", parameters=" + parameters + "]";
    }
}
