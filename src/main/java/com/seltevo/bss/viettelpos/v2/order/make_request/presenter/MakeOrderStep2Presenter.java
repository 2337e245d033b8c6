/*
 * Sends the finished order request. makeOrder wraps the caller's MakeOrderRawInput in the
 * pos2_makeRequestOrder envelope, shows progress, then tells the view it succeeded or hands it the
 * failure. The new prepaid, new postpaid and MNP screens all create it.
 */
package com.seltevo.bss.viettelpos.v2.order.make_request.presenter;

import com.seltevo.bss.viettelpos.v2.order.make_request.contract.MakeOrderStep2View;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.response.ResponseCommon;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_makeRequestOrder.input.MakeOrderInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_makeRequestOrder.input.MakeOrderRawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_makeRequestOrder.input.MakeOrderRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

/** Sends the order request (pos2_makeRequestOrder) built by the order request screens. */
public class MakeOrderStep2Presenter {
    /**
     * Protected, so a subclass presenter can reach the view.
     */
    protected final MakeOrderStep2View mView;

    public MakeOrderStep2Presenter(MakeOrderStep2View view) {
        this.mView = view;
    }

    /**
     * The request is sent exactly as the caller built it; nothing is checked or filled in here.
     */
    public void makeOrder(MakeOrderRawInput request) {
        MakeOrderInput input = new MakeOrderInput();
        input.setRawData(new MakeOrderRawData(request));
        mView.show(true);
        WSHelper.sendRequest(input, ResponseCommon.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<ResponseCommon>() {
            @Override
            public void onSuccess(CDATAEnvelope envelope, ResponseCommon response) {
                mView.show(false);
                // The ResponseCommon body is not read: any reply that WSHelper treats as a success
                // counts as a made request.
                mView.onDeliverySuccess();
            }

            @Override
            public void onFailed(ViettelException e) {
                mView.show(false);
                mView.handleExeption(e);
            }
        });
    }
}
