/*
 * Sends the new porting-validation request and turns its result into navigation. submitValidate
 * builds the payload through createValidatePortRequest, shows progress and calls
 * WSHelper.sendRequestNew. On success it stores the envelope's trace code in traceCodeNew and
 * routes by payment type. On failure it hides progress and hands the exception to the view.
 */
package com.seltevo.bss.viettelpos.v2.portabilityupdate.validate;

import android.util.Base64;

import com.seltevo.bss.viettelpos.v2.portability.presenter.ValidateCustomerPresenter;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.validate.pos2_validatePortingRequestNew.input.ValidatePortingRequestNewInput;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.validate.pos2_validatePortingRequestNew.input.ValidatePortingRequestNewRawData;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.validate.pos2_validatePortingRequestNew.input.ValidatePortingRequestNewRawInput;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_validatePortingRequest.response.ValidatePorting;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;
import com.google.android.gms.maps.model.LatLng;

public class ValidateCusPresenter extends ValidateCustomerPresenter {
    public ValidateCusPresenter(ValidateCustomerView view) {
        super(view);
    }

    @Override
    public void submitValidate(final String traceCode, final String dniOrRuc,
                               final String repreDni, final String portingRequestId,
                               final String paidType, final String mac,
                               final String imei, final String wsqLeft, final String wsqRight,
                               byte[] pkValue, LatLng deviceLocation) {
        // deviceLocation is accepted but not copied into the request.
        ValidatePortingRequestNewInput input = createValidatePortRequest(traceCode, dniOrRuc,
                repreDni, portingRequestId, paidType, mac, imei, wsqLeft, wsqRight, pkValue);
        view.show(true);
        // The callback hides progress first on both outcomes, so the indicator is cleared before
        // any navigation or error handling.
        WSHelper.sendRequestNew(input, ValidatePorting.class, new WSHelper.WSHelperCallback<ValidatePorting>() {
            @Override
            public void onSuccess(CDATAEnvelope envelope, ValidatePorting response) {
                view.show(false);
                // Stored before navigating, so the new trace code is already set when the view's
                // navigation method runs.
                ValidateCusPresenter.this.traceCodeNew = envelope.getReturn().getTraceCode();
                // Each type is accepted by name or by code, ignoring case: "prepaid" or "01" leads
                // to the prepaid screen, and "POSTPAID" or "02" leads to contract selection. Any
                // other value only hides progress and leaves the user on this screen.
                if (paidType.equalsIgnoreCase("PrePaid") || paidType.equalsIgnoreCase("01")) {
                    // The promotion flag is passed as false on both routes.
                    view.navigateToPrepaid(response, false);
                } else if (paidType.equalsIgnoreCase("PostPaid") || paidType.equalsIgnoreCase("02")) {
                    view.navigateToSelectContract(response, false);
                }
            }

            @Override
            public void onFailed(ViettelException e) {
                view.show(false);
                view.handleExeption(e);
            }
        });
    }

    private ValidatePortingRequestNewInput createValidatePortRequest(String traceCode, String dniOrRuc, String repreDni, String portingRequestId,
                                                                     String paidType, String mac, String imeiDevice,
                                                                     String wsqLeft, String wsqRight, byte[] pkValue) {
        // Reads the shared fingerprint scanner's serial each time a request is built and sends it
        // as the device serial.
        String fingerScannerSerial = FingerPrintScannerBase.FINGER_PRINT.getSerial();
        ValidatePortingRequestNewInput portabilityRequestInput = new ValidatePortingRequestNewInput();
        ValidatePortingRequestNewRawInput request = new ValidatePortingRequestNewRawInput();
        ValidatePortingRequestNewRawData rawData = new ValidatePortingRequestNewRawData();
        request.setDniOrRuc(dniOrRuc);
        request.setRepreDni(repreDni);
        // The same paidType string fills both the destination payment type and the service type.
        request.setDestPaymentType(paidType);
        request.setServiceType(paidType);
        request.setFingerScannerDeviceSerial(fingerScannerSerial);
        request.setWsqLeft(wsqLeft);
        request.setWsqRight(wsqRight);
        request.setMac(mac);
        request.setImeiDevice(imeiDevice);
        request.setTraceCode(traceCode);
        request.setPortingRequestId(portingRequestId);
        // Sends the bytes as single-line Base64, since NO_WRAP omits line breaks. A null array
        // leaves the field null instead of encoding it.
        request.setPkValue(pkValue == null ? null : Base64.encodeToString(pkValue, Base64.NO_WRAP));
        // The request is nested inside rawData, which is nested inside the returned input object
        // that submitValidate passes to sendRequestNew.
        rawData.setInput(request);
        portabilityRequestInput.setRawData(rawData);
        return portabilityRequestInput;
    }
}
