/*
 * Request body asking for a single porting request. Simple XML writes token and location from
 * Session, then a getListPortingRequestInput block carrying the id, under the same element name as
 * GetListPortingRequestRawData.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** Raw data of pos2_getListPortingRequest for one request. */
@Root(name = "ws:getListPortingRequest")
public class GetListPortingRequestByIdRawData extends RawData {
    /**
     * Token and location are captured from Session when the object is built, whichever constructor
     * is used.
     */
    @Element(name = "token", required = false)
    private String token = Session.token;
    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;
    /**
     * Not required, so when no input is given the block is left out and only the session values
     * are sent.
     */
    @Element(name = "getListPortingRequestInput", required = false)
    private GetListPortingRequestByIdRawInput input;

    public GetListPortingRequestByIdRawData() {
    }

    public GetListPortingRequestByIdRawData(GetListPortingRequestByIdRawInput input) {
        this.input = input;
    }

    public void setInput(GetListPortingRequestByIdRawInput input) {
        this.input = input;
    }

    public GetListPortingRequestByIdRawInput getInput() {
        return input;
    }
}
