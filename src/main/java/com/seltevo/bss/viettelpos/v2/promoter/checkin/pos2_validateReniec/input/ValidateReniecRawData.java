/*
 * Wraps a ValidateReniecRawInput as the body of the pos2_validateReniec call, written by Simple
 * XML under the ws:validateReniec root.
 */
package com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_validateReniec.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_validateReniec: the identity check, under the element validateReniecInput.
 */
@Root(name = "ws:validateReniec")
@XStreamAlias("ws:validateReniec")
public class ValidateReniecRawData extends RawData {
    @Element(name = "validateReniecInput", required = false)
    private ValidateReniecRawInput validateReniecInput;

    /**
     * Despite its name, this takes the ValidateReniecRawInput element, not the Input request that
     * carries this object.
     */
    public void setInput(ValidateReniecRawInput validateReniecInput) {
        this.validateReniecInput = validateReniecInput;
    }
}
