/*
 * Builds the request bodies for the prepaid-to-postpaid subscriber step, sends them through
 * WSHelper and passes the replies back to the view. Each of the three requests shows the progress
 * indicator before sending and hides it in both callbacks. On success, a non-empty trace code in
 * the reply envelope replaces the inherited traceCode field, so later calls can pass the newest
 * code. Failures go to view.handleExeption. A product list goes to updateProduct, a payment detail
 * reveals the contract button, and a locked resource leads to goToContract.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.step3;

import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.portability.presenter.InputSubcriberInformationPresenter;
import com.seltevo.bss.viettelpos.v2.pretopost.search.pos2_getPrepaidSubscriberInformationByIsdn.response.PrepaidSubscriberInformation;
import com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_getListProductForTransfer.input.ChangeSimInput;
import com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_getListProductForTransfer.input.ListProductTransferInput;
import com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_getListProductForTransfer.input.ListProductTransferRawData;
import com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_getListProductForTransfer.response.ProductPrepaidResults;
import com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_getPaymentDetail.input.GetPaymentDetaiRaw;
import com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_getPaymentDetail.input.GetPaymentDetailInput;
import com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_getPaymentDetail.input.GetPaymentDetailRawInput;
import com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_getPaymentDetail.response.paymentDetail;
import com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_lockResourceTransfer.input.LockResourceTransferInput;
import com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_lockResourceTransfer.input.LockResourceTransferRawData;
import com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_lockResourceTransfer.input.LockResourceTransferRawInput;
import com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_lockResourceTransfer.response.LockResource;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getProductPrice.input.ProductPriceRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getProductPrice.response.ProductPrice;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;
import com.google.android.gms.maps.model.LatLng;

public class PreToPostInputSubInfoPresenter extends InputSubcriberInformationPresenter {
    /**
     * Kept with its narrower type so the callbacks can reach the pre-to-post methods that the base
     * view type lacks.
     */
    private PreToPostInputSubInfo view;

    /**
     * Extends the base view with the payment-detail and contract-navigation calls this presenter
     * makes.
     */
    public interface PreToPostInputSubInfo extends InputSubcriberInformationView {
        void updatePaymentDetail(paymentDetail paymentDetail);
        void goToContract(LockResource lockResource);

        @Override
        void updatePrice(ProductPrice productPrice);
    }

    public PreToPostInputSubInfoPresenter(PreToPostInputSubInfo view) {
        // The base presenter keeps the same view object, so both classes drive one screen.
        super(view);
        this.view = view;
    }

    @Override
    public void getListProduct(String traceCode, String promotionId, String couponCode, String itemPerPage) {
        // The trace code goes inside a nested ChangeSimInput, while the promotion and coupon are
        // set on the raw data beside it.
        ListProductTransferInput listProductTransferInput = new ListProductTransferInput();
        ListProductTransferRawData listProductTransferRawData = new ListProductTransferRawData();
        ChangeSimInput changeSimInput = new ChangeSimInput();
        changeSimInput.setTraceCode(traceCode);
        listProductTransferRawData.setInput(changeSimInput);
        listProductTransferRawData.setPromotionId(promotionId);
        listProductTransferRawData.setCouponCode(couponCode);
        listProductTransferInput.setRawData(listProductTransferRawData);
        view.show(true);
        WSHelper.sendRequest(listProductTransferInput, ProductPrepaidResults.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<ProductPrepaidResults>() {
                    @Override
                    public void onSuccess(CDATAEnvelope cdataEnvelope, ProductPrepaidResults productPrepaidResults) {
                        // lay lai trace code
                        if (cdataEnvelope != null && cdataEnvelope.getReturn() != null && !TextUtils.isEmpty(cdataEnvelope.getReturn().getTraceCode())) {
                            // Only a non-empty code overwrites the stored one. A null envelope, a
                            // null return or an empty code keeps the previous value.
                            PreToPostInputSubInfoPresenter.this.traceCode = cdataEnvelope.getReturn().getTraceCode();
                        }
                        // A null result skips the list update but still hides the progress
                        // indicator below.
                        if (productPrepaidResults != null) view.updateProduct(productPrepaidResults);
                        view.show(false);
                    }

                    @Override
                    public void onFailed(ViettelException ex) {
                        view.show(false);
                        view.handleExeption(ex);
                    }
                }
        );
    }

    /**
     * Collects consent flags, customer and subscriber ids, contact and coverage data into one lock
     * request. subDetail, its customer and its wsSubscriber, and personalDetail must all be
     * non-null, or a NullPointerException is thrown before any request is sent or the progress
     * indicator is shown. The flag arguments are passed on as the strings given.
     */
    public void getResourceTransfer(String traceCode, String productCode, String reasonId, String allowProtectData, String allowReceiveAdvertisingSeltevo,
                                    String allowReceiveAdvertising, String allowReceiveInformation,String simSerial, String deviceSerial, PrepaidSubscriberInformation subDetail,
                                    ProductPriceRawInput personalDetail, String promotionId, String couponCode, LatLng position, String allowRecveiWebProtection ) {
        LockResourceTransferRawInput input = new LockResourceTransferRawInput();
        input.setProductCode(productCode);
        input.setReasonId(reasonId);
        input.setAllowProtectData(allowProtectData);
        input.setAllowReceiveAdvertisingSeltevo(allowReceiveAdvertisingSeltevo);
        input.setAllowReceiveAdvertising(allowReceiveAdvertising);
        input.setAllowReceiveInformation(allowReceiveInformation);

        input.setSimSerial(simSerial);
        // The id number and customer id come from the customer record, while the phone number
        // comes from the subscriber record.
        input.setIdNo(subDetail.getCustomer().getIdNo());
        input.setCustId(subDetail.getCustomer().getCustId());
        input.setIsdn(subDetail.getWsSubscriber().getIsdn());

        // The contact email is read from getReceiveByEmail on the personal details.
        input.setContactEmail(personalDetail.getReceiveByEmail());
        input.setContactPhone(personalDetail.getContactPhone());
        input.setCoverage(personalDetail.getCoverage());
        input.setCoveragreAgreement1(personalDetail.getCoveragreAgreement1());
        input.setCoveragreAgreement2(personalDetail.getCoveragreAgreement2());
        input.setTraceCode(traceCode);
        input.setDeviceSerial(deviceSerial);
        input.setPromotionId(promotionId);
        input.setCouponCode(couponCode);

        input.setAllowReceiveWebProtection(allowRecveiWebProtection);
        // The SIM IMSI is sent explicitly as null.
        input.setSimImsi(null);
        // Coordinates are added only when a position is known; otherwise lat and lng stay unset.
        // For example, latitude -12.05 is sent as the string "-12.05".
        if(position!=null) {
            input.setLat(String.valueOf(position.latitude));
            input.setLng(String.valueOf(position.longitude));
        }

        // The input is wrapped twice, first in the raw data and then in the request object, the
        // same nesting the other two calls use.
        LockResourceTransferRawData rawData = new LockResourceTransferRawData();
        rawData.setInput(input);
        LockResourceTransferInput lockResourceTransferInput = new LockResourceTransferInput();
        lockResourceTransferInput.setRawData(rawData);
        view.show(true);
        WSHelper.sendRequest( lockResourceTransferInput, LockResource.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<LockResource>() {
            @Override
            public void onSuccess(CDATAEnvelope cdataEnvelope, LockResource lockResource) {
                if (cdataEnvelope != null && cdataEnvelope.getReturn() != null && !TextUtils.isEmpty(cdataEnvelope.getReturn().getTraceCode())) {
                    PreToPostInputSubInfoPresenter.this.traceCode =cdataEnvelope.getReturn().getTraceCode();
                }
                // Navigation to the contract happens only when the reply body is not null; the
                // progress indicator is hidden either way.
                if (lockResource != null) view.goToContract(lockResource);
                view.show(false);
            }

            @Override
            public void onFailed(ViettelException ex) {
                view.show(false);
                view.handleExeption(ex);
            }
        });
    }

    /**
     * Sends the selected product, reason, device serial, id number, promotion and coupon to fetch
     * a payment breakdown. Unlike the other two requests, it uses the sendRequest overload without
     * a WS_TYPE argument.
     */
    public void getPaymentDetail(String traceCode, String deviceSerial, String productCode,
                                 String reasonId, String idNo, String promotionId, String couponCode) {
        GetPaymentDetailInput getPaymentDetailInput = new GetPaymentDetailInput();
        GetPaymentDetaiRaw rawData = new GetPaymentDetaiRaw();

        GetPaymentDetailRawInput input = new GetPaymentDetailRawInput();
        input.setTraceCode(traceCode);
        input.setDeviceSerial(deviceSerial);
        input.setProductCode(productCode);
        input.setReasonId(reasonId);
        input.setCouponCode(couponCode);
        input.setPromotionId(promotionId);
        input.setIdNo(idNo);
        rawData.setGetPaymentDetailInput(input);
        getPaymentDetailInput.setRawData(rawData);

        view.show(true);

        WSHelper.sendRequest(getPaymentDetailInput, paymentDetail.class, new WSHelper.WSHelperCallback<paymentDetail>() {

            @Override
            public void onSuccess(CDATAEnvelope cdataEnvelope, paymentDetail results) {
                if (cdataEnvelope != null && cdataEnvelope.getReturn() != null
                        && !TextUtils.isEmpty(cdataEnvelope.getReturn().getTraceCode())) {
                    PreToPostInputSubInfoPresenter.this.traceCode = cdataEnvelope.getReturn().getTraceCode();
                }
                // Here the progress indicator is hidden first. Then the contract button is shown
                // and results is handed on as received, without the null check the other two
                // callbacks make.
                view.show(false);
                view.showContractButton();
                view.updatePaymentDetail(results);
            }

            @Override
            public void onFailed(ViettelException ex) {
                view.show(false);
                view.handleExeption(ex);
            }
        });
    }

}
