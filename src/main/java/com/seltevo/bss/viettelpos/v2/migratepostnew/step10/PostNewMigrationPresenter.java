/*
 * Sends the plan change for a postpaid line and moves the screen on when it is accepted.
 * changeProduct copies the line, trace code, bonus points, change type, device serial and reason
 * into the change input, and takes the new offer from the request's planId. It wraps both with the
 * session's token and language and sends them through WSHelper. Progress is shown before the call
 * and hidden in both callbacks.
 */
package com.seltevo.bss.viettelpos.v2.migratepostnew.step10;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step10.input.ChangeProductRequest;
import com.seltevo.bss.viettelpos.v2.portability.presenter.BasePresenter;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_changeProduct.input.ChangeProductInput;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_changeProduct.input.ChangeProductRawInput;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_changeProduct.response.ChangeProduct;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The change of a postpaid line's plan once the customer signed it with his finger
 * (pos2_changeProduct): the line (subId, isdn), the new plan the steps chose (the request's planId
 * as newOfferId), the kind of change, the reason, the bonus points and the change as the steps
 * filled it in (changeProductRequest). Done, the screen goes on to the summary; a refusal is the
 * screen's error, an expired session goes back to sign-in.
 */
public class PostNewMigrationPresenter extends BasePresenter {
    private final PostNewView view;

    public PostNewMigrationPresenter(PostNewView view) {
        this.view = view;
    }

    /**
     * The screen: navigateToSuccessScreen is called after an accepted change, and failures go to
     * handleExeption.
     */
    public interface PostNewView extends BaseView {
        void navigateToSuccessScreen();
    }

    public void changeProduct(String bPoint, String traceCode, String changeType, String deviceSerial, String isdn,
                              String reasonId, String subId, ChangeProductRequest changeProductRequest) {
        ChangeProductRawInput changeInput = new ChangeProductRawInput();
        // Every value is set as given, null included; nothing is checked or trimmed here.
        changeInput.setTraceCode(traceCode);
        changeInput.setSubId(subId);
        changeInput.setBpoint(bPoint);
        changeInput.setChangeType(changeType);
        changeInput.setDeviceSerial(deviceSerial);
        changeInput.setIsdn(isdn);
        // With no request, the new offer is null. Otherwise it is the planId that is also sent
        // inside changeProductRequest, so both elements name the same plan.
        changeInput.setNewOfferId(changeProductRequest == null ? null : changeProductRequest.getPlanId());
        changeInput.setReasonId(reasonId);
        PostNewChangeProductRaw rawData = new PostNewChangeProductRaw();
        rawData.changeProductInput = changeInput;
        rawData.changeProductRequest = changeProductRequest;
        ChangeProductInput input = new ChangeProductInput();
        input.setRawData(rawData);

        view.show(true);
        WSHelper.sendRequest(input, ChangeProduct.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<ChangeProduct>() {
            @Override
            public void onSuccess(CDATAEnvelope envelope, ChangeProduct changeProduct) {
                view.show(false);
                view.navigateToSuccessScreen();
            }

            @Override
            public void onFailed(ViettelException e) {
                view.show(false);
                view.handleExeption(e);
            }
        });
    }

    /** Raw data of pos2_changeProduct with the change the steps filled in. */
    @Root(name = "ws:changeProduct")
    private static class PostNewChangeProductRaw extends RawData {
        /**
         * Token and language are read from Session when the raw data is built, which happens on
         * each call. The elements are optional, so null ones are not written.
         */
        @Element(name = "token", required = false)
        private String token = Session.token;

        @Element(name = "location", required = false)
        private String location = Session.codeLanguage;

        @Element(name = "changeProductInput", required = false)
        private ChangeProductRawInput changeProductInput;

        @Element(name = "changeProductRequest", required = false)
        private ChangeProductRequest changeProductRequest;
    }
}
