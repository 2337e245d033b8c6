/*
 * Holds the XML body of the order search: the session token and language, read when the object is
 * built, and the filters under orderInput.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** Raw data of pos2_searchOrder: the filters under orderInput. */
@Root(name = "ws:searchOrder")
public class SearchOrderRawData extends RawData {
    /**
     * Read from Session when the object is built, so a later change of Session.token does not
     * reach a body that already exists.
     */
    @Element(name = "token", required = false)
    private String token = Session.token;
    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;
    /**
     * The no-argument constructor leaves this null, and with required = false the element is then
     * left out of the body.
     */
    @Element(name = "orderInput", required = false)
    private OrderInput input;

    public SearchOrderRawData() {
    }

    public SearchOrderRawData(OrderInput input) {
        this.input = input;
    }

    public void setInput(OrderInput input) {
        this.input = input;
    }

    public OrderInput getInput() {
        return input;
    }
}
