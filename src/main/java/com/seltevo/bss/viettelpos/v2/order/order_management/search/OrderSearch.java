/*
 * Builds an OrderInput from the function name and filters, wraps it in the search request and
 * sends it, with the view's loading indicator on during the call. The orders reach the callback
 * only on success. On failure the view's handleExeption gets the error and the callback is not
 * called, so a caller's list stays as it was.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.search;

import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.input.OrderInput;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.input.SearchOrderInput;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.input.SearchOrderRawData;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.response.LstRequest;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.response.SearchOrderResponse;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

import java.util.List;

/**
 * Sends pos2_searchOrder for the order screens: the orders of a function (receive, management,
 * assign, change) matching the filters; hands the list found (null when none) to the callback.
 */
public final class OrderSearch {
    public interface Callback {
        void onOrders(List<LstRequest> orders);
    }

    private OrderSearch() {
    }

    /**
     * Any filter may be null, and its element is then left out. The dni argument is sent as the
     * idNo element, not as OrderInput's dni element.
     */
    public static void search(final BaseView view, String function, String orderCode, String dni, String status,
                              String staffCode, final Callback callback) {
        OrderInput orderInput = new OrderInput();
        orderInput.setFunction(function);
        orderInput.setOrderCode(orderCode);
        orderInput.setIdNo(dni);
        orderInput.setStatus(status);
        orderInput.setStaffCode(staffCode);
        SearchOrderInput input = new SearchOrderInput();
        input.setRawData(new SearchOrderRawData(orderInput));
        view.show(true);
        WSHelper.sendRequest(input, SearchOrderResponse.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<SearchOrderResponse>() {
            @Override
            public void onSuccess(CDATAEnvelope envelope, SearchOrderResponse response) {
                view.show(false);
                // A null response reaches the callback as a null list, not an empty one.
                callback.onOrders(response == null ? null : response.getLstRequest());
            }

            @Override
            public void onFailed(ViettelException ex) {
                view.show(false);
                view.handleExeption(ex);
            }
        });
    }
}
