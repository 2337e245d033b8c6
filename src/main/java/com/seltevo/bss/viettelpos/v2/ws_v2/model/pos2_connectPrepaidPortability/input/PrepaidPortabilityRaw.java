/*
 * The operation element of a prepaid port-in connection request, with the same name under Simple
 * XML and XStream.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_connectPrepaidPortability.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_connectPrepaidPortability: the line to connect under
 * connectPrepaidPortabilityInput.
 */
@Root(name = "ws:connectPrepaidPortability")
@XStreamAlias("ws:connectPrepaidPortability")
public class PrepaidPortabilityRaw extends RawData {
    /**
     * Optional: with no input set, the operation element has no children. RawData's own trace code
     * is never written either way.
     */
    @Element(name = "connectPrepaidPortabilityInput", required = false)
    private PrepaidPortabilityRawInput input;

    public PrepaidPortabilityRawInput getInput() {
        return input;
    }

    public void setInput(PrepaidPortabilityRawInput input) {
        this.input = input;
    }
}
