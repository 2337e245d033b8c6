/*
 * Request payload written as the ws:validatePortingRequest element, carrying a single
 * ValidatePortingRequestRawInput child.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_validatePortingRequest.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@XStreamAlias("ws:validatePortingRequest")
@Root(name = "ws:validatePortingRequest")
public class ValidatePortingRequestRawData extends RawData {
    /**
     * Required, because required is not turned off, so Simple XML needs it set before writing;
     * getInput and setInput reach it under a different name.
     */
    @Element(name = "createPortingRequestInput")
    ValidatePortingRequestRawInput createPortingRequestInput;

    public ValidatePortingRequestRawInput getInput() {
        return createPortingRequestInput;
    }

    public void setInput(ValidatePortingRequestRawInput input) {
        this.createPortingRequestInput = input;
    }


}
