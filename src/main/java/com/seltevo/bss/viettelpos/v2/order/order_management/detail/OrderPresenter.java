/*
 * Keeps the current order and passes navigation requests from the pages to the view unchanged; it
 * holds no other state.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.detail;

import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.response.LstRequest;

/**
 * The order of a detail screen: shows it on the view and leads to the next page or back to the
 * list the order came from.
 */
public class OrderPresenter {
    public interface OrderDetailView extends BaseView {
        void updateData(LstRequest item);

        void navigateToNextStep();

        void navigateToPreviousScreen();
    }

    private final OrderDetailView mView;
    private LstRequest order;

    public OrderPresenter(OrderDetailView view) {
        this.mView = view;
    }

    public LstRequest getOrder() {
        return order;
    }

    public void setOrder(LstRequest order) {
        this.order = order;
        // A null order is stored but not shown, so the view keeps whatever title it had.
        if (order != null) {
            mView.updateData(order);
        }
    }

    /**
     * Pages call these instead of the activity, so they need no reference to it.
     */
    public void navigateToNextStep() {
        mView.navigateToNextStep();
    }

    public void navigateToPreviousScreen() {
        mView.navigateToPreviousScreen();
    }
}
