/*
 * Drives the package-change screen by building web-service requests for the offer list, for the
 * payment summary of a chosen change and for the change itself, sending them through WSHelper and
 * pushing each result into the PreToPostInputSubInfo view. Every call shows the view's progress
 * state before sending and hides it in both callbacks, and every failure goes to
 * view.handleExeption. A trace code is shared across calls: each success with a non-empty trace
 * code in its envelope replaces the stored one. The payment and change requests send whatever code
 * is stored at that moment, so a request made before any reply sends null. After a change
 * succeeds, the actionCode fixed at construction picks the next screen.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step2;

import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.portability.presenter.BasePresenter;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_changeProduct.input.ChangeProductInput;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_changeProduct.input.ChangeProductRaw;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_changeProduct.input.ChangeProductRawInput;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_changeProduct.response.ChangeProduct;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_getAdvancePaymentForChangeProduct.input.GetAdvancePaymentInput;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_getAdvancePaymentForChangeProduct.input.GetAdvancePaymentRaw;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_getAdvancePaymentForChangeProduct.input.GetAdvancePaymentRawInput;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_getListProductForChangeProduct.input.ListProductInput;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_getListProductForChangeProduct.input.ListProductTransferInput;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_getListProductForChangeProduct.input.ListProductTransferRawData;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_getListProductForChangeProduct.response.ProductResults;
import com.seltevo.bss.viettelpos.v2.pretopost.IProductResults;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

public class PostpaidMigrationPresenter extends BasePresenter {
    /**
     * Last trace code returned by the service; starts null and is only overwritten by a non-empty
     * value, so a reply with an empty code keeps the earlier one.
     */
    private String traceCode;

    /**
     * Chooses the navigation after a successful change in changeProduct; set once in the
     * constructor.
     */
    private final String actionCode;
    private PreToPostInputSubInfo view;

    /**
     * gui yeu cau chuyen doi goi, sau do chuyen man hinh theo actionCode
     */
    public void changeProduct(String bPoint, String changeType, String deviceSerial, String isdn, String newOfferId,
                              String reasonId, String subId) {
        // The request is nested three levels deep: the field values go into the inner input, which
        // is wrapped as raw data, which is wrapped as the request.
        ChangeProductInput input = new ChangeProductInput();
        ChangeProductRaw rawData = new ChangeProductRaw();
        ChangeProductRawInput changeProductRawInput = new ChangeProductRawInput();
        // Sends the stored trace code rather than a parameter, so it carries the code from the
        // last successful reply.
        changeProductRawInput.setTraceCode(traceCode);
        changeProductRawInput.setSubId(subId);
        changeProductRawInput.setBpoint(bPoint);
        changeProductRawInput.setChangeType(changeType);
        changeProductRawInput.setDeviceSerial(deviceSerial);
        changeProductRawInput.setIsdn(isdn);
        changeProductRawInput.setNewOfferId(newOfferId);
        changeProductRawInput.setReasonId(reasonId);

        rawData.setGetPaymentDetailInput(changeProductRawInput);
        input.setRawData(rawData);

        // Progress is shown here and hidden in both onSuccess and onFailed, so show(true) and
        // show(false) stay paired for each request.
        view.show(true);
        WSHelper.sendRequest(input, ChangeProduct.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<ChangeProduct>() {
            @Override
            public void onSuccess(CDATAEnvelope envelope, ChangeProduct changeProduct) {
                // Each null check guards one level of the envelope, and only a non-empty code
                // replaces the stored one.
                if (envelope != null && envelope.getReturn() != null && !TextUtils.isEmpty(envelope.getReturn().getTraceCode())) {
                    traceCode = envelope.getReturn().getTraceCode();
                }
                view.show(false);
                // actionCode "1" and "3" both open the contract view with the reply, "2" goes
                // straight to the success screen, and any other value leaves the screen as it is
                // once progress is hidden.
                switch (actionCode) {
                    case "1":
                        view.navigateToViewContract(changeProduct);
                        break;
                    case "2":
                        view.navigateToSuccessScreen();
                        break;
                    case "3":
                        view.navigateToViewContract(changeProduct);
                        break;
                }
            }

            @Override
            public void onFailed(ViettelException e) {
                view.show(false);
                view.handleExeption(e);
            }
        });
    }

    /**
     * lay thong tin danh sach goi
     * <p>
     * [getListProductForChangeProduct]
     */
    public void getListProduct(String traceCode, String changeType, String subId) {
        // Unlike the other requests, the trace code comes from the caller instead of the stored
        // field, though the reply still updates the field.
        ListProductTransferInput input = new ListProductTransferInput();
        ListProductTransferRawData inputData = new ListProductTransferRawData();
        ListProductInput listProductInput = new ListProductInput();
        listProductInput.setChangeType(changeType);
        listProductInput.setSubId(subId);
        listProductInput.setTraceCode(traceCode);

        inputData.setInput(listProductInput);
        input.setRawData(inputData);

        view.show(true);
        WSHelper.sendRequest(input, ProductResults.class, WSHelper.WS_TYPE.OBJECT, new WSHelper.WSHelperCallback<ProductResults>() {
            @Override
            public void onSuccess(CDATAEnvelope envelope, ProductResults productResults) {
                if (envelope != null && envelope.getReturn() != null && !TextUtils.isEmpty(envelope.getReturn().getTraceCode())) {
                    PostpaidMigrationPresenter.this.traceCode = envelope.getReturn().getTraceCode();
                }

                // A successful call with a null result shows a generic error dialog instead of
                // updating the offer list; progress is hidden afterwards in either case.
                if (productResults != null) {
                    view.updateProduct(productResults);
                } else {
                    view.show(StringUtils.getInstance().getString(R.string.error),
                            StringUtils.getInstance().getString(R.string.unexpected_error));
                }
                view.show(false);
            }

            @Override
            public void onFailed(ViettelException e) {
                view.show(false);
                view.handleExeption(e);
            }
        });

    }

    /**
     * lay thong tin thanh toan truoc cho viec chuyen doi goi
     */
    public void synthetic(String bPoint, String changeType, String deviceSerial, String isdn, String newOfferId,
                              String reasonId, String subId) {
        // Takes the same fields as changeProduct but wraps them in the advance-payment request
        // types; the reply is read as a ChangeProduct, which the view shows as payment detail.
        GetAdvancePaymentInput input = new GetAdvancePaymentInput();
        GetAdvancePaymentRaw rawData = new GetAdvancePaymentRaw();
        GetAdvancePaymentRawInput changeProductRawInput = new GetAdvancePaymentRawInput();
        changeProductRawInput.setTraceCode(traceCode);
        changeProductRawInput.setSubId(subId);
        changeProductRawInput.setBpoint(bPoint);
        changeProductRawInput.setChangeType(changeType);
        changeProductRawInput.setDeviceSerial(deviceSerial);
        changeProductRawInput.setIsdn(isdn);
        changeProductRawInput.setNewOfferId(newOfferId);
        changeProductRawInput.setReasonId(reasonId);

        rawData.setGetPaymentDetailInput(changeProductRawInput);
        input.setRawData(rawData);

        view.show(true);
        WSHelper.sendRequest(input, ChangeProduct.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<ChangeProduct>() {
            @Override
            public void onSuccess(CDATAEnvelope envelope, ChangeProduct changeProduct) {
                if (envelope != null && envelope.getReturn() != null && !TextUtils.isEmpty(envelope.getReturn().getTraceCode())) {
                    PostpaidMigrationPresenter.this.traceCode = envelope.getReturn().getTraceCode();
                }
                view.show(false);
                // On success the contract button is shown before the payment detail is pushed to
                // the view.
                view.showContractButton();
                view.updatePaymentDetail(changeProduct);
            }

            @Override
            public void onFailed(ViettelException e) {
                view.show(false);
                view.handleExeption(e);
                // After the error is handled, the view is told to update its buttons for the
                // failed query.
                view.updateButtonOnFailed();
            }
        });

    }

    /**
     * Exposes the current trace code, which is null until a reply supplies one.
     */
    public String getTraceCode() {
        return traceCode;
    }

    /**
     * Holds the view for the presenter's life; actionCode is compared as a string against "1", "2"
     * and "3" in changeProduct.
     */
    public PostpaidMigrationPresenter(PreToPostInputSubInfo view, final String actionCode) {
        this.view = view;
        this.actionCode = actionCode;
    }

    /**
     * Screen contract the presenter drives; besides these methods it also calls show(boolean),
     * show(title, message) and handleExeption, which come from BaseView or its parents.
     */
    public interface PreToPostInputSubInfo extends BaseView {
        void updateProduct(IProductResults results);
        void navigateToSuccessScreen();
        void updatePaymentDetail(ChangeProduct paymentDetail);
        void updateButtonOnFailed();
        void navigateToViewContract(ChangeProduct changeProduct);
        void showContractButton();
    }
}
