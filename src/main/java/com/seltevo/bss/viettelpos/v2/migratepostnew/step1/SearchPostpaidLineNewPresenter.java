/*
 * Searches a postpaid line by its number with the captcha answer and drives the search screen.
 * searchByIsdn builds the request body from the number and the captcha key and text. It sends the
 * body through WSHelper, with the whole return element read as SubscriberNewInformation, and
 * copies the envelope's trace code onto a valid answer before the view gets it. Progress is shown
 * before the request and hidden in both callbacks.
 */
package com.seltevo.bss.viettelpos.v2.migratepostnew.step1;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step1.response.SubscriberNewInformation;
import com.seltevo.bss.viettelpos.v2.portability.presenter.BasePresenter;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step1.pos2_searchPostpaidLine.input.SearchPostpaidLine;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The search of a postpaid line by its number, with the captcha the screen shows
 * (pos2_getPostpaidSubscriberInformationByIsdn): the line, its subscription, offer and contract,
 * and its customer, with the trace code the steps after carry on.
 */
public class SearchPostpaidLineNewPresenter extends BasePresenter {
    private final PrepaidManagementNewView view;

    public SearchPostpaidLineNewPresenter(PrepaidManagementNewView view) {
        this.view = view;
    }

    /**
     * The screen: loadData receives the line found, and showButton follows it. showNoResult and
     * hideButton follow an empty answer or a failure.
     */
    public interface PrepaidManagementNewView extends BaseView {

        void loadData(SubscriberNewInformation subscriberInformation);

        void showNoResult();

        void hideButton();

        void showButton();
    }

    public void searchByIsdn(String isdn, String captchaKey, String captchaText) {
        SearchPostpaidLine search = new SearchPostpaidLine();
        search.setIsdn(isdn);
        search.setCaptchaKey(captchaKey);
        search.setCaptchaText(captchaText);
        // Token and language are taken from Session when this object is created, which happens on
        // each search, so the current session's values are sent.
        SubscriberInformationRawData rawData = new SubscriberInformationRawData();
        rawData.input = search;
        SubscriberInformationInput input = new SubscriberInformationInput();
        input.setRawData(rawData);
        view.show(true);

        WSHelper.sendRequest(input, SubscriberNewInformation.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<SubscriberNewInformation>() {
            @Override
            public void onSuccess(CDATAEnvelope envelope, SubscriberNewInformation response) {
                view.show(false);
                // A null answer, or one without a subscription, counts as no result just as a
                // failure does, and the button is hidden in both cases.
                if (response != null && response.isValid()) {
                    // The trace code comes from the envelope, not the model. It is set only when
                    // the envelope carries a return; otherwise it stays null.
                    if (envelope != null && envelope.getReturn() != null) {
                        response.setTraceCode(envelope.getReturn().getTraceCode());
                    }
                    view.loadData(response);
                    view.showButton();
                } else {
                    view.showNoResult();
                    view.hideButton();
                }
            }

            @Override
            public void onFailed(ViettelException exception) {
                view.show(false);
                view.handleExeption(exception);
                view.hideButton();
                view.showNoResult();
            }
        });
    }

    /** The request of pos2_getPostpaidSubscriberInformationByIsdn. */
    private static class SubscriberInformationInput extends Input {
        SubscriberInformationInput() {
            super();
            setWscode("pos2_getPostpaidSubscriberInformationByIsdn");
        }
    }

    /** Its raw data: the session's token and language, and the number with the captcha answered. */
    @Root(name = "ws:getPostpaidSubscriberInformationByIsdn")
    private static class SubscriberInformationRawData extends RawData {
        /**
         * Every element is optional, so a null field, such as a missing token, is left out of the
         * request rather than sent empty.
         */
        @Element(name = "token", required = false)
        private String token = Session.token;

        @Element(name = "location", required = false)
        private String location = Session.codeLanguage;

        @Element(name = "searchPostpaidLineInput", required = false)
        private SearchPostpaidLine input;
    }
}
