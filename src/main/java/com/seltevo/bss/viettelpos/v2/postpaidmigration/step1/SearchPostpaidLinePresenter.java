/*
 * Builds the pos2 line-search request for one ISDN and captcha answer and reports the result to a
 * PrepaidManagementView. searchByIsdn nests a SearchPostpaidLine inside the raw data and input,
 * calls view.show(true) and sends the request through WSHelper. Both callbacks call show(false)
 * first. A success with a valid response then loads the data and enables the button; any other
 * outcome shows no result and disables it.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step1;

import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.portability.presenter.BasePresenter;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step1.pos2_searchPostpaidLine.input.SearchPostpaidLine;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step1.pos2_searchPostpaidLine.input.SearchPostpaidLineInput;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step1.pos2_searchPostpaidLine.input.SearchPostpaidLineRawData;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step1.pos2_searchPostpaidLine.response.SubscriberInformation;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

public class SearchPostpaidLinePresenter extends BasePresenter {
    private PrepaidManagementView view;

    public SearchPostpaidLinePresenter(PrepaidManagementView view) {
        this.view = view;
    }

    /**
     * The presenter always pairs these calls: loadData with showButton, and showNoResult with
     * hideButton.
     */
    public interface PrepaidManagementView extends BaseView {

        void loadData(SubscriberInformation searchPrepaidDestResponse);

        void showNoResult();

        void hideButton();

        void showButton();

    }

    public void searchByIsdn(String isdn, String captchaKey, String captchaText) {

        final SearchPostpaidLineInput input = new SearchPostpaidLineInput();
        SearchPostpaidLineRawData rawData = new SearchPostpaidLineRawData();
        SearchPostpaidLine searchPrepaidDest = new SearchPostpaidLine();
        searchPrepaidDest.setIsdn(isdn);
        searchPrepaidDest.setCaptchaKey(captchaKey);
        searchPrepaidDest.setCaptchaText(captchaText);
        // The trace code is sent as an empty string for this call.
        searchPrepaidDest.setTraceCode("");
        rawData.setInput(searchPrepaidDest);
        input.setRawData(rawData);
        view.show(true);

        WSHelper.sendRequest(input, SubscriberInformation.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<SubscriberInformation>() {
            @Override
            public void onSuccess(CDATAEnvelope envelope, SubscriberInformation response) {
                view.show(false);

                // A null response, or one that fails isValid, is treated as no match rather than
                // as an error.
                if (response != null && response.isValid()) {
                    view.loadData(response);
                    view.showButton();
                } else {
                    view.showNoResult();
                    view.hideButton();
                }
            }

            @Override
            public void onFailed(ViettelException exception) {
                // On failure the view receives the exception first, and then the button is
                // disabled and the result area switches to no result.
                view.show(false);
                view.handleExeption(exception);
                view.hideButton();
                view.showNoResult();
            }
        });

    }

}
