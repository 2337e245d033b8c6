/*
 * Wraps the consultation data, typed as another package's CreateValidateDataPortRequestRawInput,
 * so Simple XML writes it as the child of ws:createConsultantRequest. XStream is given the same
 * element name for reading.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_createConsultantRequest.input;

import com.seltevo.bss.viettelpos.v2.portabilityupdate.consultant.pos2_createValidateDataPortability.input.CreateValidateDataPortRequestRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_createConsultantRequest: the consultation under createConsultantRequestInput.
 */
@XStreamAlias("ws:createConsultantRequest")
@Root(name = "ws:createConsultantRequest")
public class CreateConsultantRequestRawData extends RawData {
    /**
     * Reuses the validate-data port type, so both requests carry the same fields. With required =
     * false, a null input leaves the element out.
     */
    @Element(name = "createConsultantRequestInput", required = false)
    private CreateValidateDataPortRequestRawInput input;

    public CreateValidateDataPortRequestRawInput getInput() {
        return input;
    }

    /**
     * Must be called before serialization; otherwise the request carries no consultation data.
     */
    public void setInput(CreateValidateDataPortRequestRawInput input) {
        this.input = input;
    }
}
