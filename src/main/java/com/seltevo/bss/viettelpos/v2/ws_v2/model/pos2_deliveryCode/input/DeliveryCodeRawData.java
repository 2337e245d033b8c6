/*
 * Builds the ws:deliveryCode element that Simple XML writes: the session token and language, then
 * the delivery under orderInput.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_deliveryCode.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** Raw data of pos2_deliveryCode: the delivery under orderInput. */
@Root(name = "ws:deliveryCode")
public class DeliveryCodeRawData extends RawData {
    /**
     * Read from Session when the object is constructed, so a later change to Session.token does
     * not reach an existing instance.
     */
    @Element(name = "token", required = false)
    private String token = Session.token;
    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;
    /**
     * The no-argument constructor leaves this null, so setOrderInput must be called before
     * sending. A null input drops the element.
     */
    @Element(name = "orderInput", required = false)
    private OrderDeliveryInput input;

    public DeliveryCodeRawData() {
    }

    public DeliveryCodeRawData(OrderDeliveryInput input) {
        this.input = input;
    }

    public void setOrderInput(OrderDeliveryInput input) {
        this.input = input;
    }

    public OrderDeliveryInput getInput() {
        return input;
    }
}
