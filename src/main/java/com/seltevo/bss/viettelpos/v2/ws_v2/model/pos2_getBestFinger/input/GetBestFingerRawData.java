/*
 * Builds the ws:getBestFinger element for Simple XML: the session token and language, captured at
 * construction, then the document and device under getBestFingerInput.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getBestFinger.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** Raw data of pos2_getBestFinger. */
@Root(name = "ws:getBestFinger")
public class GetBestFingerRawData extends RawData {
    @Element(name = "token", required = false)
    private String token = Session.token;
    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;
    /**
     * The no-argument constructor leaves this null, so setInput must be called before sending.
     * Otherwise the element is left out and the service receives no document.
     */
    @Element(name = "getBestFingerInput", required = false)
    private GetBestFingerRawInput input;

    public GetBestFingerRawData() {
    }

    public GetBestFingerRawData(GetBestFingerRawInput input) {
        this.input = input;
    }

    public void setInput(GetBestFingerRawInput input) {
        this.input = input;
    }

    public GetBestFingerRawInput getInput() {
        return input;
    }
}
