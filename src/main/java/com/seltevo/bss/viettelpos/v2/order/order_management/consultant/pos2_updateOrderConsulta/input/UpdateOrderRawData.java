/*
 * Builds the body of pos2_updateOrderConsulta. It holds the session token and language, read from
 * Session at construction, plus an OrderInput serialized under the orderInput element. The input
 * may come through the constructor or setOrderInput, and the last one set is what gets sent.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.consultant.pos2_updateOrderConsulta.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.input.OrderInput;

/** Raw data of pos2_updateOrderConsulta: the consultation under orderInput. */
@Root(name = "ws:updateOrderConsulta")
public class UpdateOrderRawData extends RawData {
    @Element(name = "token", required = false)
    private String token = Session.token;
    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;
    @Element(name = "orderInput", required = false)
    private OrderInput input;

    /**
     * Leaves input null, so setOrderInput must be called before sending; otherwise the optional
     * orderInput element is left out and no order values go with the request.
     */
    public UpdateOrderRawData() {
    }

    public UpdateOrderRawData(OrderInput input) {
        this.input = input;
    }

    public void setOrderInput(OrderInput input) {
        this.input = input;
    }

    public OrderInput getInput() {
        return input;
    }
}
