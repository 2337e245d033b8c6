/*
 * Connects the receive-order screen to the shared order search. searchOrder fixes the function
 * name, leaves every filter but the order code null, and sends the orders it gets back straight to
 * the view.
 */
package com.seltevo.bss.viettelpos.v2.order.ecormmercer.presenter;

import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.OrderSearch;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.response.LstRequest;

import java.util.List;

/** Searches the orders to receive (pos2_searchOrder, function receive.order) by order code. */
public class ReceiveOrderPresenter {
    public interface ReceiveOrderView extends BaseView {
        void updateListOrder(List<LstRequest> lst);
    }

    /**
     * Passed to OrderSearch as its BaseView, and also the receiver of the result list.
     */
    private final ReceiveOrderView mView;

    public ReceiveOrderPresenter(ReceiveOrderView view) {
        this.mView = view;
    }

    public void searchOrder(String orderCode) {
        // Unlike the assign search, an empty or null result is passed on as it is and is not
        // turned into an empty-list state.
        OrderSearch.search(mView, "receive.order", orderCode, null, null, null, new OrderSearch.Callback() {
            @Override
            public void onOrders(List<LstRequest> orders) {
                mView.updateListOrder(orders);
            }
        });
    }
}
