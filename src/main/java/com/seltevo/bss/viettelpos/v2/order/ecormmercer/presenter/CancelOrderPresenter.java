/*
 * Cancels an order through the web service on behalf of a CancelOrderView. cancelOrder wraps the
 * order id with the action "cancelRequest", shows the loading indicator and sends the request. The
 * callback hides the indicator, then reports either success or the exception to the view.
 */
package com.seltevo.bss.viettelpos.v2.order.ecormmercer.presenter;

import com.seltevo.bss.viettelpos.v2.order.ecormmercer.contract.CancelOrderView;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.input.OrderInput;
import com.seltevo.bss.viettelpos.v2.otp.presenter.BaseOtpPresenter;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.response.ResponseCommon;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_updateRequestOrder.input.UpdateRequestOrderInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_updateRequestOrder.input.UpdateRequestOrderRawData;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

public class CancelOrderPresenter extends BaseOtpPresenter<CancelOrderView> {
    public CancelOrderPresenter(CancelOrderView view) {
        super(view);
    }

    /**
     * Success is decided only by which callback fires, and the ResponseCommon body is not read.
     * Both callbacks test mView for null first, so if it is null when the reply arrives, nothing
     * is shown and the indicator is left to the view.
     */
    public void cancelOrder(String orderId) {
        UpdateRequestOrderInput input = new UpdateRequestOrderInput();
        OrderInput orderInput = new OrderInput();
        orderInput.setOrderId(orderId);
        orderInput.setAction("cancelRequest");
        input.setRawData(new UpdateRequestOrderRawData(orderInput));
        mView.show(true);
        WSHelper.sendRequest(input, ResponseCommon.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<ResponseCommon>() {
            @Override
            public void onSuccess(CDATAEnvelope envelope, ResponseCommon object) {
                if (mView != null) {
                    mView.show(false);
                    mView.onCancelOrderSuccess();
                }
            }

            @Override
            public void onFailed(ViettelException ex) {
                if (mView != null) {
                    mView.show(false);
                    mView.handleExeption(ex);
                }
            }
        });
    }
}
