/*
 * Wraps an OrderInput from the order search package, reused here as the orderInput element of
 * ws:updateRequestOrder, beside the session token and location.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_updateRequestOrder.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.input.OrderInput;

/** Raw data of pos2_updateRequestOrder: the order and its action under orderInput. */
@Root(name = "ws:updateRequestOrder")
public class UpdateRequestOrderRawData extends RawData {
    /**
     * Token and location are read from Session once, when either constructor builds the object.
     */
    @Element(name = "token", required = false)
    private String token = Session.token;
    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;
    /**
     * Only the last input given, by constructor or by setInput, is written. A null input leaves
     * orderInput out.
     */
    @Element(name = "orderInput", required = false)
    private OrderInput input;

    public UpdateRequestOrderRawData() {
    }

    public UpdateRequestOrderRawData(OrderInput input) {
        this.input = input;
    }

    public void setInput(OrderInput input) {
        this.input = input;
    }

    public OrderInput getInput() {
        return input;
    }
}
