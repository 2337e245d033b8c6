/*
 * Wraps two web-service calls in static helpers that follow one pattern. Each builds the request
 * and its raw data, turns the view's loading indicator on and sends through WSHelper as a LIST
 * call. On either outcome it turns the indicator off first, then hands on the result or passes the
 * error to the view's handleExeption. get delivers the staff and status lists through Callback,
 * while update builds an OrderInput and runs the caller's Runnable on success. The class keeps no
 * state and cannot be instantiated.
 */
package com.seltevo.bss.viettelpos.v2.order.order_assign.search.pos2_getListStaffAndStatusTelesale;

import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.order.order_assign.search.pos2_getListStaffAndStatusTelesale.input.GetListStaffAndStatusInput;
import com.seltevo.bss.viettelpos.v2.order.order_assign.search.pos2_getListStaffAndStatusTelesale.input.GetListStaffAndStatusRawData;
import com.seltevo.bss.viettelpos.v2.order.order_assign.search.pos2_getListStaffAndStatusTelesale.response.GetListStaffAndStatusResponse;
import com.seltevo.bss.viettelpos.v2.order.order_assign.search.pos2_getListStaffAndStatusTelesale.response.LstStaff;
import com.seltevo.bss.viettelpos.v2.order.order_assign.search.pos2_getListStaffAndStatusTelesale.response.LstStatus;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.input.OrderInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.response.ResponseCommon;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_updateRequestOrder.input.UpdateRequestOrderInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_updateRequestOrder.input.UpdateRequestOrderRawData;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

import java.util.List;

/**
 * The requests of the order assignment and progress screens: the shop's staff and the order
 * statuses (pos2_getListStaffAndStatusTelesale), and an order assigned to a staff member (type
 * "2") or its progress updated (type "1") with pos2_updateRequestOrder.
 */
public final class StaffAndStatus {
    /**
     * Called only on a successful reply, never on failure, so a caller must not wait on it to
     * reset its own state after an error.
     */
    public interface Callback {
        void onStaffAndStatus(List<LstStaff> staff, List<LstStatus> statuses);
    }

    private StaffAndStatus() {
    }

    /**
     * Both lists reach the callback as null when the response itself is null, so the receiver must
     * accept null for either argument.
     */
    public static void get(final BaseView view, final Callback callback) {
        GetListStaffAndStatusInput input = new GetListStaffAndStatusInput();
        input.setRawData(new GetListStaffAndStatusRawData());
        // The indicator is shown before sending and hidden first in both callbacks, so it never
        // stays on after a reply or an error.
        view.show(true);
        WSHelper.sendRequest(input, GetListStaffAndStatusResponse.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<GetListStaffAndStatusResponse>() {
            @Override
            public void onSuccess(CDATAEnvelope envelope, GetListStaffAndStatusResponse response) {
                view.show(false);
                callback.onStaffAndStatus(response == null ? null : response.getLstStaff(),
                        response == null ? null : response.getLstStatus());
            }

            @Override
            public void onFailed(ViettelException ex) {
                view.show(false);
                view.handleExeption(ex);
            }
        });
    }

    /**
     * onSuccess runs for any successful reply, whatever the ResponseCommon holds, and never on
     * failure. staffCode and the other values may be null; their elements are optional, so they
     * are then left out of the request.
     */
    public static void update(final BaseView view, String orderCode, String note, String status, String staffCode,
                              String orderId, String type, final Runnable onSuccess) {
        OrderInput orderInput = new OrderInput();
        orderInput.setOrderCode(orderCode);
        orderInput.setNote(note);
        orderInput.setStatus(status);
        orderInput.setStaffCode(staffCode);
        orderInput.setOrderId(orderId);
        orderInput.setType(type);
        // The action follows type alone. "2" gives assignStaff, and "1", any other value or null
        // gives updateProgress, so type "3" would still send updateProgress.
        orderInput.setAction("2".equals(type) ? "assignStaff" : "updateProgress");
        UpdateRequestOrderInput input = new UpdateRequestOrderInput();
        input.setRawData(new UpdateRequestOrderRawData(orderInput));
        view.show(true);
        WSHelper.sendRequest(input, ResponseCommon.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<ResponseCommon>() {
            @Override
            public void onSuccess(CDATAEnvelope envelope, ResponseCommon response) {
                view.show(false);
                onSuccess.run();
            }

            @Override
            public void onFailed(ViettelException ex) {
                view.show(false);
                view.handleExeption(ex);
            }
        });
    }
}
