/*
 * Wraps a single createPortingRequestInput element inside the ws:validatePortingRequestNew root,
 * so XStream and Simple XML both write the request body under those names. The getter and setter
 * say input, while the field and its element keep the createPortingRequestInput name.
 */
package com.seltevo.bss.viettelpos.v2.portabilityupdate.validate.pos2_validatePortingRequestNew.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@XStreamAlias(value = "ws:validatePortingRequestNew")
@Root(name = "ws:validatePortingRequestNew")
public class ValidatePortingRequestNewRawData extends RawData {

    /**
     * Unlike the fields of the nested type, this element keeps Simple XML's default of required,
     * so it has to be set before the body is written.
     */
    @Element(name = "createPortingRequestInput")
    ValidatePortingRequestNewRawInput createPortingRequestInput;

    public ValidatePortingRequestNewRawInput getInput() {
        return createPortingRequestInput;
    }

    public void setInput(ValidatePortingRequestNewRawInput createPortingRequestInput) {
        this.createPortingRequestInput = createPortingRequestInput;
    }
}
