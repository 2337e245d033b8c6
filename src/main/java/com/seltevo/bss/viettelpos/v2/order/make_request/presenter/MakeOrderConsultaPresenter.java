/*
 * Drives the port-in consultation screen through three independent calls. Each call shows progress
 * on the view and sends one request through WSHelper. It then passes either the result to the
 * matching MakeOrderConsultaView method or the failure to handleExeption. The best fingers go
 * through the shared BestFinger helper, while the operator list and porting requests are built
 * here. The presenter keeps no state besides the view, so nothing in the code ties the calls to a
 * set order.
 */
package com.seltevo.bss.viettelpos.v2.order.make_request.presenter;

import com.seltevo.bss.viettelpos.v2.order.make_request.contract.MakeOrderConsultaView;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.consultant.pos2_createValidateDataPortability.input.CreateValidateDataPortRequestRawData;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.consultant.pos2_createValidateDataPortability.input.CreateValidateDataPortRequestRawInput;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.consultant.pos2_createValidateDataPortability.input.CreateValidateDataPortabilityRequestInput;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.consultant.pos2_createValidateDataPortability.response.ValidateDataPortRequest;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListOperator.input.GetListOperatorInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListOperator.input.GetListOperatorRawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListOperator.response.GetListOperatorResponse;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

/**
 * The port-in consultation before an MNP order request: the operators (pos2_getListOperator), the
 * customer's best fingers (pos2_getBestFinger) and the porting request created for the number
 * (pos2_createValidateDataPortability), whose id the order request carries.
 */
public class MakeOrderConsultaPresenter {
    /**
     * The only state, used for progress and errors as well as for results.
     */
    private final MakeOrderConsultaView mView;

    public MakeOrderConsultaPresenter(MakeOrderConsultaView view) {
        this.mView = view;
    }

    public void getBestFinger(String dni) {
        BestFinger.get(mView, dni, new BestFinger.Callback() {
            @Override
            public void onBestFinger(int right, int left) {
                // right is passed as best and left as secondBest, in the order BestFinger gives
                // them.
                mView.onGetBestFingerSuccess(right, left);
            }
        });
    }

    public void getListOperator() {
        GetListOperatorInput input = new GetListOperatorInput();
        // The raw data is built with no arguments, so no filter is sent with the request.
        input.setRawData(new GetListOperatorRawData());
        mView.show(true);
        WSHelper.sendRequest(input, GetListOperatorResponse.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<GetListOperatorResponse>() {
            @Override
            public void onSuccess(CDATAEnvelope envelope, GetListOperatorResponse response) {
                mView.show(false);
                // A null body is passed on as a null list instead of being reported as an error,
                // so the view must accept null.
                mView.onGetListOperatorSuccess(response == null ? null : response.getListOperator());
            }

            @Override
            public void onFailed(ViettelException e) {
                mView.show(false);
                mView.handleExeption(e);
            }
        });
    }

    /** The number is both the contact phone and the number to port. */
    public void createPorting(String dni, String portNumber, String sourceOperator, String sourcePaymentMethod) {
        // Builds the request from the inside out: first the raw input, then the raw data that
        // wraps it, then the input that WSHelper sends.
        CreateValidateDataPortRequestRawInput rawInput = new CreateValidateDataPortRequestRawInput();
        rawInput.setContactPhone(portNumber);
        rawInput.setDni(dni);
        rawInput.setIsdn(portNumber);
        rawInput.setSourceOperatorCode(sourceOperator);
        rawInput.setSourcePaymentMethod(sourcePaymentMethod);
        CreateValidateDataPortRequestRawData rawData = new CreateValidateDataPortRequestRawData();
        rawData.setInput(rawInput);
        CreateValidateDataPortabilityRequestInput input = new CreateValidateDataPortabilityRequestInput();
        input.setRawData(rawData);
        mView.show(true);
        // The reply is parsed straight into a ValidateDataPortRequest.
        WSHelper.sendRequest(input, ValidateDataPortRequest.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<ValidateDataPortRequest>() {
            @Override
            public void onSuccess(CDATAEnvelope envelope, ValidateDataPortRequest response) {
                mView.show(false);
                // Called even when the body is null, unlike the operator list, so the view must
                // check the response before reading the request id.
                mView.createPortingSuccess(response);
            }

            @Override
            public void onFailed(ViettelException e) {
                mView.show(false);
                mView.handleExeption(e);
            }
        });
    }
}
