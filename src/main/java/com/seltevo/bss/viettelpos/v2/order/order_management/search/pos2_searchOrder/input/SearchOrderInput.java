/*
 * Names the back-office operation that an order search is sent as; the filters themselves travel
 * in SearchOrderRawData.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/** Request pos2_searchOrder: the orders of the user's shop matching the filters. */
public class SearchOrderInput extends Input {
    public SearchOrderInput() {
        super();
        setWscode("pos2_searchOrder");
    }
}
