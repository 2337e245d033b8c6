/*
 * searchByIsdn puts the number and the captcha into the raw data, switches the progress on with
 * view.show(true) and sends the request through WSHelper as a LIST call. Both callbacks first
 * switch the progress off and then settle the button: an answer with a line loads it and shows the
 * button only for service type "2", while an empty answer or a failure shows the no-result state
 * and hides the button. The trace code is copied from the envelope's return into the response
 * before loadData, so the screen receives it with the line.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.search;

import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.portability.presenter.BasePresenter;
import com.seltevo.bss.viettelpos.v2.pretopost.search.pos2_getPrepaidSubscriberInformationByIsdn.input.PrepaidSubscriberInformationInput;
import com.seltevo.bss.viettelpos.v2.pretopost.search.pos2_getPrepaidSubscriberInformationByIsdn.input.PrepaidSubscriberInformationRawData;
import com.seltevo.bss.viettelpos.v2.pretopost.search.pos2_getPrepaidSubscriberInformationByIsdn.response.PrepaidSubscriberInformation;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

/**
 * Looks up the prepaid line of a number behind the captcha the user read
 * (pos2_getPrepaidSubscriberInformationByIsdn). A line found is shown with the trace code of the
 * search kept in it; only a prepaid line (service type "2") may be converted, so the convert
 * button is offered for it alone. A refusal (a wrong captcha, a number that is not a prepaid line,
 * one already postpaid) shows the back office's message and leaves the no-result state.
 */
public class PreToPostSearchPresenter extends BasePresenter {
    /**
     * Compared with equals on this constant, so a null service type hides the button.
     */
    private static final String PREPAID = "2";

    private final PrepaidManagementView view;

    public PreToPostSearchPresenter(PrepaidManagementView view) {
        this.view = view;
    }

    public interface PrepaidManagementView extends BaseView {

        void loadData(PrepaidSubscriberInformation prepaidSubscriberInformation);

        void showNoResult();

        void hideButton();

        void showButton();
    }

    /**
     * token and location are not set here: the raw data object fills them from the session when it
     * is created.
     */
    public void searchByIsdn(String isdn, String captchaText, String captchaKey) {
        PrepaidSubscriberInformationRawData rawData = new PrepaidSubscriberInformationRawData();
        rawData.setIsdn(isdn);
        rawData.setCaptchaKey(captchaKey);
        rawData.setCaptchaText(captchaText);
        PrepaidSubscriberInformationInput input = new PrepaidSubscriberInformationInput();
        input.setRawData(rawData);
        view.show(true);

        WSHelper.sendRequest(input, PrepaidSubscriberInformation.class, WSHelper.WS_TYPE.LIST,
                new WSHelper.WSHelperCallback<PrepaidSubscriberInformation>() {
                    @Override
                    public void onSuccess(CDATAEnvelope envelope, PrepaidSubscriberInformation response) {
                        view.show(false);
                        // Both the response and its line are needed: a response carrying only a
                        // customer counts as no result.
                        if (response != null && response.getWsSubscriber() != null) {
                            // A missing or empty trace code leaves the response's traceCode as it
                            // was.
                            if (envelope != null && envelope.getReturn() != null
                                    && !TextUtils.isEmpty(envelope.getReturn().getTraceCode())) {
                                response.setTraceCode(envelope.getReturn().getTraceCode());
                            }
                            // loadData runs before the button is chosen, so the screen already
                            // holds the line when the button is shown or hidden.
                            view.loadData(response);
                            if (PREPAID.equals(response.getWsSubscriber().getServiceType())) {
                                view.showButton();
                            } else {
                                view.hideButton();
                            }
                        } else {
                            view.showNoResult();
                            view.hideButton();
                        }
                    }

                    @Override
                    public void onFailed(ViettelException exception) {
                        view.show(false);
                        // Hiding the button here keeps one left over from an earlier successful
                        // search from being offered after this failed one.
                        view.handleExeption(exception);
                        view.hideButton();
                        view.showNoResult();
                    }
                });
    }
}
