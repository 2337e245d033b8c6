/*
 * Wraps the changed order data in ws:updateOrderInfor, with the session token and location beside
 * it. The input can come through the constructor or setInput, and whichever was given last is the
 * one sent.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_updateOrderInfor;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** Raw data of pos2_updateOrderInfor. */
@Root(name = "ws:updateOrderInfor")
public class UpdateOrderInforRawData extends RawData {
    /**
     * Both values are copied from Session when the object is built, not when it is written.
     */
    @Element(name = "token", required = false)
    private String token = Session.token;
    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;
    @Element(name = "updateOrderInforInput", required = false)
    private UpdateOrderInforRawInput input;

    public UpdateOrderInforRawData() {
    }

    public UpdateOrderInforRawData(UpdateOrderInforRawInput input) {
        this.input = input;
    }

    public void setInput(UpdateOrderInforRawInput input) {
        this.input = input;
    }

    public UpdateOrderInforRawInput getInput() {
        return input;
    }
}
