/*
 * Runs the order search for the management list through OrderSearch and shows either the orders or
 * the empty state. Errors and the loading indicator are handled by OrderSearch through the same
 * view.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.search;

import com.google.android.gms.common.util.CollectionUtils;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.response.LstRequest;

import java.util.List;

/**
 * Searches the orders to deliver (pos2_searchOrder, function management.order) and leads an MNP
 * order to its promotion before the customer's validation.
 */
public class ManagementOrderPrensenter {
    public interface ManagementOrderView extends BaseView {
        void showEmptyList();

        void updateListOrder(List<LstRequest> lst);

        void navigateToPromotion(String dni);

        void navigateToValidateScreen(String dni);
    }

    private final ManagementOrderView mView;
    private String traceCode;

    public ManagementOrderPrensenter(ManagementOrderView view) {
        this.mView = view;
    }

    public String getTraceCode() {
        return traceCode;
    }

    public void searchOrder(String orderCode) {
        // Only the order code filters this search; dni, status and staffCode go as null, which
        // leaves those optional elements out of the request.
        OrderSearch.search(mView, "management.order", orderCode, null, null, null, new OrderSearch.Callback() {
            @Override
            public void onOrders(List<LstRequest> orders) {
                // isEmpty treats a null list, as sent when the response is null, and an empty list
                // alike, so both show the empty state.
                if (CollectionUtils.isEmpty(orders)) {
                    mView.showEmptyList();
                } else {
                    mView.updateListOrder(orders);
                }
            }
        });
    }

    /** The customer of the order chooses the promotion of the port-in (PromotionActivity reads its DNI). */
    public void getPromotionCodeFromDni(String dni) {
        mView.navigateToPromotion(dni);
    }
}
