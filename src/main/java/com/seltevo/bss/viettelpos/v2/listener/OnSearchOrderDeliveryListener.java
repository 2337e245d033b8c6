/*
 * Row actions of the delivery order search; each one receives the LstRequest of the row the user
 * acted on.
 */
package com.seltevo.bss.viettelpos.v2.listener;

import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.response.LstRequest;

/** The actions on an order row of the delivery search: cancel it, change its data, see its detail. */
public interface OnSearchOrderDeliveryListener {
    void onCancelOrder(LstRequest order);

    void onChangeOrder(LstRequest order);

    void onDetailSelect(LstRequest order);
}
