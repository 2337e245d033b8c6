/*
 * Presenter for the signing step, which replaces the parent's signing with a
 * validateReniecForConnectPostpaid request followed by a product change request. signContract
 * builds that request from the stored dni and the fingerprint data it receives. On success it
 * calls the view's onPrepaidSignContractResponse, which in turn calls changeProduct with the
 * values the activity holds. changeProduct wraps those values in nested input objects, keeps any
 * trace code the server returns, and asks the view to open the success screen. updateDni must run
 * before signContract, or the request carries a null DNI.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step4;

import android.text.TextUtils;
import android.util.Base64;

import com.seltevo.bss.viettelpos.v2.portability.presenter.SignContractPresenter;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_changeProduct.input.ChangeProductInput;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_changeProduct.input.ChangeProductRaw;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_changeProduct.input.ChangeProductRawInput;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_changeProduct.response.ChangeProduct;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step4.pos2_validateReniecForConnectPostpaid.input.validateReniecForConnectPostpaid;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

public class PostpaidMigrationSignConPresenter extends SignContractPresenter {
    private String dni;
    private PreToPostSignContractView view;
    /**
     * This is set from the changeProduct response and starts as null, so the first changeProduct
     * request goes out with a null trace code.
     */
    private String traceCode;
    /**
     * The presenter keeps its own typed reference to the view, so it can call the two extra
     * callbacks without a cast.
     */
    PostpaidMigrationSignConPresenter(PreToPostSignContractView view) {
        super(view);
        this.view = view;
    }

    void updateDni(String dni){
        this.dni = dni;
    }

    /**
     * The DNI comes from updateDni, not from the arguments. The progress indicator is shown before
     * the request and hidden again in both callbacks.
     */
    @Override
    public void signContract(String bpoint, String mac, String deviceSerial, String imei, String newOfferId, String wsqLeft, String wsqRight, String ruc, String promotionId, String couponCode, byte[] pkValue, Double lat, Double lng) {
        view.show(true);
        validateReniecForConnectPostpaid input = new validateReniecForConnectPostpaid();
        input.setDni(this.dni);
        input.setImeiDevice(imei);
        input.setMac(mac);
        input.setWsqLeft(wsqLeft);
        input.setWsqRight(wsqRight);
        input.setPromotionId(promotionId);
        input.setCouponCode(couponCode);
        // The key bytes are sent as single-line Base64, because NO_WRAP adds no line breaks; a
        // null array is sent as null and never reaches encodeToString.
        input.setPkValue(pkValue == null ? null : Base64.encodeToString(pkValue, Base64.NO_WRAP));
        // The scanner serial comes from the shared FINGER_PRINT instance, not from the
        // deviceSerial argument.
        input.setFingerScannerDeviceSerial(FingerPrintScannerBase.FINGER_PRINT.getSerial());
        view.show(true);
        WSHelper.sendRequest(input, new WSHelper.WSHelperCallback() {
            @Override
            public void onSuccess(CDATAEnvelope cdataEnvelope, Object o) {
                view.show(false);
                // Success only hands control back to the activity, which then calls changeProduct;
                // the response object is not read.
                view.onPrepaidSignContractResponse();
            }

            @Override
            public void onFailed(ViettelException e) {
                view.show(false);
                view.handleExeption(e);
            }
        });

    }

    void changeProduct(String bpoint, String changeType, String imei, String isdn, String offerId, String reasonId, String subId){
        ChangeProductInput changeProductInput = new ChangeProductInput();
        ChangeProductRaw changeProductRaw = new ChangeProductRaw();
        ChangeProductRawInput changeProductRawInput = new ChangeProductRawInput();
        // This holds the value stored by the last successful changeProduct, or null on the first
        // call.
        changeProductRawInput.setTraceCode(traceCode);
        changeProductRawInput.setSubId(subId);
        changeProductRawInput.setBpoint(bpoint);
        changeProductRawInput.setChangeType(changeType);
        changeProductRawInput.setDeviceSerial(imei);
        changeProductRawInput.setIsdn(isdn);
        changeProductRawInput.setNewOfferId(offerId);
        changeProductRawInput.setReasonId(reasonId);

        changeProductRaw.setGetPaymentDetailInput(changeProductRawInput);
        changeProductInput.setRawData(changeProductRaw);
        view.show(true);
        WSHelper.sendRequest(changeProductInput, ChangeProduct.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<ChangeProduct>() {
            @Override
            public void onSuccess(CDATAEnvelope response, ChangeProduct changeProduct) {
                // Only a non-empty trace code replaces the stored one; a null or empty value keeps
                // the previous code.
                if(response != null && response.getReturn() != null && !TextUtils.isEmpty(response.getReturn().getTraceCode())){
                    traceCode = response.getReturn().getTraceCode();
                }
                view.show(false);
                // navigate to success screen
                view.navigateToSuccessScreen();
            }

            @Override
            public void onFailed(ViettelException e) {
                view.show(false);
                // On failure nothing navigates, and the error is passed to the view's
                // handleExeption.
                view.handleExeption(e);
            }
        });

    }

    /**
     * Adds the two callbacks this presenter needs on top of the parent's SignContractView.
     */
    public interface PreToPostSignContractView extends SignContractView {
        void onPrepaidSignContractResponse();
        void navigateToSuccessScreen();
    }
}
