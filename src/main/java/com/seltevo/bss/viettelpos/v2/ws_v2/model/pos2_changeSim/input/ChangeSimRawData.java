/*
 * The operation element of a SIM change request, aliased the same way for Simple XML and XStream;
 * toString gives a short log line.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_changeSim.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_changeSim: the subscriber's line, the new SIM and the owner's fingerprint,
 * under changeSimInput.
 */
@Root(name = "ws:changeSim")
@XStreamAlias("ws:changeSim")
public class ChangeSimRawData extends RawData {
    /**
     * Optional: when it is null, the operation element goes out empty and toString prints
     * "changeSimInput: none".
     */
    @Element(name = "changeSimInput", required = false)
    private ChangeSimRawInput input;

    public ChangeSimRawInput getInput() {
        return input;
    }

    public void setInput(ChangeSimRawInput input) {
        this.input = input;
    }

    /** What the log shows of the request: the line and the new SIM, not the fingerprint. */
    @Override
    public String toString() {
        // Example: isdn "912345678", serialSim "8951" and changeType "1" give "changeSimInput:
        // isdn 912345678, serialSim 8951, changeType 1". Unset fields print as null.
        return input == null ? "changeSimInput: none" : "changeSimInput: isdn " + input.getIsdn()
                + ", serialSim " + input.getSerialSim() + ", changeType " + input.getChangeType();
    }
}
