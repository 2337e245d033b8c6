/*
 * Builds a nested request around the DNI, sends it as a LIST request through WSHelper, and turns
 * the answer into one of the view's two navigation calls. The wait indicator is turned on before
 * the send and off as the first step of both callbacks.
 */
package com.seltevo.bss.viettelpos.v2.sim;

import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.portability.presenter.BasePresenter;
import com.seltevo.bss.viettelpos.v2.promotion.input.GetPromotionCodeByDniInput;
import com.seltevo.bss.viettelpos.v2.promotion.input.GetPromotionCodeFromDniRawData;
import com.seltevo.bss.viettelpos.v2.promotion.input.GetPromotionCodeFromDniRawInput;
import com.seltevo.bss.viettelpos.v2.promotion.response.GetPromotionCodeByDniRespone;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

/**
 * After the customer's fingerprint: asks whether the DNI has promotions
 * (pos2_getPromotionCodeByDni); with some the promotion screen comes first, else (or with no
 * answer) the SIM serial step; an expired session goes back to sign-in.
 */
public class SimActivityPresenter extends BasePresenter {

    public interface SimActivityView extends BaseView {
        void goToPromotionScreen();

        void goTo_CHECK_MSISDN_SERIAL();
    }

    /**
     * The screen that receives the loading state and the navigation calls, held for the
     * presenter's whole life.
     */
    private final SimActivityView view;

    public SimActivityPresenter(SimActivityView view) {
        this.view = view;
    }

    public void getPromotionCodeByDni(String dni) {
        // The DNI sits in GetPromotionCodeByDniInput, which is wrapped in the raw data, which is
        // wrapped in the input that is sent.
        GetPromotionCodeByDniInput dniInput = new GetPromotionCodeByDniInput();
        dniInput.setDni(dni);
        GetPromotionCodeFromDniRawData rawData = new GetPromotionCodeFromDniRawData();
        rawData.setGetPromotionCodeByDniInput(dniInput);
        GetPromotionCodeFromDniRawInput input = new GetPromotionCodeFromDniRawInput();
        input.setRawData(rawData);
        view.show(true);
        WSHelper.sendRequest(input, GetPromotionCodeByDniRespone.class, WSHelper.WS_TYPE.LIST,
                new WSHelper.WSHelperCallback<GetPromotionCodeByDniRespone>() {
                    @Override
                    public void onSuccess(CDATAEnvelope cdataEnvelope, GetPromotionCodeByDniRespone response) {
                        view.show(false);
                        // A null response, a null list and an empty list all lead to the serial
                        // step; one entry or more opens the promotions.
                        if (response != null && response.getList() != null && !response.getList().isEmpty()) {
                            view.goToPromotionScreen();
                        } else {
                            view.goTo_CHECK_MSISDN_SERIAL();
                        }
                    }

                    @Override
                    public void onFailed(ViettelException e) {
                        view.show(false);
                        // an expired session goes back to sign-in; no promotion answer goes on without one
                        if ("401".equals(e.getErrorCode())) {
                            // The code is compared as text with "401", so a null code or any other
                            // code is treated like an answer without promotions.
                            view.handleExeption(e);
                        } else {
                            view.goTo_CHECK_MSISDN_SERIAL();
                        }
                    }
                });
    }
}
