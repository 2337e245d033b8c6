/*
 * Drives two web-service calls for a ChangeOrderInformationView: saving edited order information,
 * and fetching the best fingers for a subscriber number. Each call shows the loading indicator
 * before sending and hides it in both callbacks, and each callback does nothing when mView is
 * null. Errors go to the view's handleExeption, and a failed save resets the OTP state first.
 */
package com.seltevo.bss.viettelpos.v2.order.ecormmercer.presenter;

import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.order.ecormmercer.contract.ChangeOrderInformationView;
import com.seltevo.bss.viettelpos.v2.otp.presenter.BaseOtpPresenter;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.response.ResponseCommon;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getBestFinger.input.GetBestFingerInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getBestFinger.input.GetBestFingerRawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getBestFinger.input.GetBestFingerRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getBestFinger.response.GetBestFingerResponse;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_updateOrderInfor.UpdateOrderInforInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_updateOrderInfor.UpdateOrderInforRawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_updateOrderInfor.UpdateOrderInforRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

public class ChangeOrderInformationPresenter extends BaseOtpPresenter<ChangeOrderInformationView> {
    public ChangeOrderInformationPresenter(ChangeOrderInformationView view) {
        super(view);
    }

    /**
     * The caller's raw input is wrapped twice, first in the raw data and then in the request
     * object, before sending. The response body is not inspected; reaching onSuccess is what
     * counts as a saved change.
     */
    public void changeOrderInformation(UpdateOrderInforRawInput input) {
        UpdateOrderInforInput inputData = new UpdateOrderInforInput();
        inputData.setRawData(new UpdateOrderInforRawData(input));
        mView.show(true);
        WSHelper.sendRequest(inputData, ResponseCommon.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<ResponseCommon>() {
            @Override
            public void onSuccess(CDATAEnvelope envelope, ResponseCommon object) {
                if (mView != null) {
                    mView.show(false);
                    mView.changeOrderInformationSuccess();
                }
            }

            @Override
            public void onFailed(ViettelException ex) {
                if (mView != null) {
                    mView.show(false);
                    // This runs before handleExeption, so the OTP state is already cleared by the
                    // time the error is shown.
                    mView.resetOtpState();
                    mView.handleExeption(ex);
                }
            }
        });
    }

    public void getBestFinger(String isdn) {
        GetBestFingerInput inputData = new GetBestFingerInput();
        // The request carries the device MAC address from Utilities alongside the number.
        GetBestFingerRawInput input = new GetBestFingerRawInput(isdn, Utilities.getMacAddress());
        inputData.setRawData(new GetBestFingerRawData(input));
        mView.show(true);
        WSHelper.sendRequest(inputData, GetBestFingerResponse.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<GetBestFingerResponse>() {
            @Override
            public void onSuccess(CDATAEnvelope envelope, GetBestFingerResponse response) {
                if (mView != null) {
                    mView.show(false);
                    // Missing data becomes -1, so the view always receives two ints. A null
                    // response gives (-1, -1), and a response with left 3 and right null gives (3,
                    // -1).
                    if (response == null) mView.onGetBestFingerSuccess(-1,-1);
                    else mView.onGetBestFingerSuccess(response.getLeft() == null ? -1 : response.getLeft(),response.getRight() == null ? -1: response.getRight());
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
