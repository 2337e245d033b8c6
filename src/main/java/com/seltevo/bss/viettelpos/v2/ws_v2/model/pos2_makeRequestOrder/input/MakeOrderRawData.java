/*
 * Request body for pos2_makeRequestOrder. It holds the session token and the language, read from
 * Session when the body is built, and the order under makeRequestOrderInput.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_makeRequestOrder.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** Raw data of pos2_makeRequestOrder. */
@Root(name = "ws:makeRequestOrder")
public class MakeOrderRawData extends RawData {
    @Element(name = "token", required = false)
    private String token = Session.token;
    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;
    @Element(name = "makeRequestOrderInput", required = false)
    private MakeOrderRawInput input;

    /**
     * Leaves input null, so the makeRequestOrderInput element is left out until setInput is
     * called.
     */
    public MakeOrderRawData() {
    }

    public MakeOrderRawData(MakeOrderRawInput input) {
        this.input = input;
    }

    public void setInput(MakeOrderRawInput input) {
        this.input = input;
    }

    public MakeOrderRawInput getInput() {
        return input;
    }
}
