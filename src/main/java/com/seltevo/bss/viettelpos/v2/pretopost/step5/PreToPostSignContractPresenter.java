/*
 * Sends a prepaid-to-postpaid transfer request to the web service and reports the result back to
 * its view. signContract copies the fingerprint, device, promotion and location data into a raw
 * input, adds the dni stored by updateDni and the transaction id, and passes the request to
 * WSHelper. On success the view receives the stored transaction id; on failure it receives the
 * exception. Both paths hide the progress indicator first. updateDni has to be called before
 * signContract, or the request carries a null dni.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.step5;

import android.util.Base64;

import com.seltevo.bss.viettelpos.v2.portability.presenter.SignContractPresenter;
import com.seltevo.bss.viettelpos.v2.pretopost.step5.pos2_transferToPostPaiSubscriber.input.RenicInputRawInput;
import com.seltevo.bss.viettelpos.v2.pretopost.step5.pos2_transferToPostPaiSubscriber.input.TransToPostPaidSubInput;
import com.seltevo.bss.viettelpos.v2.pretopost.step5.pos2_transferToPostPaiSubscriber.input.TransToPostPaidSubRaw;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

public class PreToPostSignContractPresenter extends SignContractPresenter {

    /**
     * This holds the transactionType argument of the latest signContract call, and the success
     * callback reads it.
     */
    private String transId;
    private PreToPostSignContractView view;
    private String dni;

    public PreToPostSignContractPresenter(PreToPostSignContractView view) {
        super(view);
        this.view = view;
    }

    public void updateDni(String dni) {
        this.dni = dni;
    }


    @Override
    public void signContract(String traceCode, String mac, String serialFingerScan, String imei, String serviceType, String base64Left, String base64Right, String transactionType, String promotionId, String couponCode, byte[] pk, Double latitude, Double longitude) {
        view.show(true);

        TransToPostPaidSubInput request = new TransToPostPaidSubInput();
        // The transactionType parameter serves as the transaction id: it is stored here and also
        // sent as the raw data's transId.
        transId = transactionType;

        TransToPostPaidSubRaw rawData = new TransToPostPaidSubRaw();

        RenicInputRawInput input = new RenicInputRawInput();
        input.setMac(mac);
        input.setImeiDevice(imei);
        input.setServiceType(serviceType);
        input.setWsqLeft(base64Left);
        input.setWsqRight(base64Right);
        input.setTraceCode(traceCode);
        input.setFingerScannerDeviceSerial(serialFingerScan);
        input.setDni(dni);
        input.setCouponCode(couponCode);
        input.setPromotionId(promotionId);
        // The key bytes are encoded as single-line Base64 with NO_WRAP. A null key stays null and
        // is not encoded as an empty string.
        input.setPkValue(pk == null ? null :Base64.encodeToString(pk, Base64.NO_WRAP));
        input.setLatitude(latitude);
        input.setLongitude(longitude);


        rawData.setInput(input);
        rawData.setTransId(transactionType);
        request.setRawData(rawData);

        view.show(true);
        // The callback reads the transId field when it fires, so a second signContract call made
        // before the reply arrives would change the id reported.
        WSHelper.sendRequest(request, new WSHelper.WSHelperCallback() {
            @Override
            public void onSuccess(CDATAEnvelope envelope, Object data) {
                view.show(false);
                view.onPrepaidSignContractResponse(transId);
            }

            @Override
            public void onFailed(ViettelException ex) {
                view.show(false);
                view.handleExeption(ex);
            }
        });
    }

    /**
     * Extends the base sign-contract view with one extra callback that delivers the transaction id
     * after a successful transfer.
     */
    public interface PreToPostSignContractView extends SignContractPresenter.SignContractView {
        void onPrepaidSignContractResponse(String transId);
    }
}
