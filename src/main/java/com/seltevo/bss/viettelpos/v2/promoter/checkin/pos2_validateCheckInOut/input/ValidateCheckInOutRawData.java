/*
 * Wraps one ValidateCheckInOutInput in the ws:validateCheckInOut element of the RawData base. The
 * inner element is named validateCheckInOutInput rather than after the operation, as it is in the
 * save request.
 */
package com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_validateCheckInOut.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_validateCheckInOut: the check to validate, under the element
 * validateCheckInOutInput.
 */
@Root(name = "ws:validateCheckInOut")
@XStreamAlias("ws:validateCheckInOut")
public class ValidateCheckInOutRawData extends RawData {
    /**
     * If this is never set, the element is omitted from the XML.
     */
    @Element(name = "validateCheckInOutInput", required = false)
    private ValidateCheckInOutInput validateCheckInOutInput;

    public void setValidateCheckInOutInput(ValidateCheckInOutInput validateCheckInOutInput) {
        this.validateCheckInOutInput = validateCheckInOutInput;
    }
}
