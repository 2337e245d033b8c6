/*
 * Sends three kinds of web-service request for an order-delivery screen and reports each result
 * back to the attached view: delivering an order, creating a number-porting request and fetching a
 * porting request by id. Each method wraps its arguments in nested raw-data/raw-input objects,
 * switches the view's loading indicator on and passes the request to WSHelper.sendRequest with a
 * callback. Both the success and failure paths switch the indicator off before forwarding the
 * result or the ViettelException to the view. The methods share no state beyond mView, so they may
 * be called in any order.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.delivery;

import com.seltevo.bss.viettelpos.v2.otp.presenter.BaseOtpPresenter;
import com.seltevo.bss.viettelpos.v2.otp.view.MnpOtpView;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.consultant.pos2_createValidateDataPortability.input.CreateValidateDataPortRequestRawData;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.consultant.pos2_createValidateDataPortability.input.CreateValidateDataPortRequestRawInput;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.consultant.pos2_createValidateDataPortability.input.CreateValidateDataPortabilityRequestInput;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.consultant.pos2_createValidateDataPortability.response.ValidateDataPortRequest;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_deliveryCode.input.DeliveryCodeRawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_deliveryCode.input.DeliveryCodeRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_deliveryCode.input.OrderDeliveryInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_deliveryCode.response.DeliveryCodeResponse;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.input.GetListPortingRequestByIdInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.input.GetListPortingRequestByIdRawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.input.GetListPortingRequestByIdRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.response.GetPortingRequestResponse;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

public class OrderDeliveryPresenter extends BaseOtpPresenter<OrderDeliveryPresenter.OrderDeliveryView> {
    public OrderDeliveryPresenter(OrderDeliveryView orderDeliveryView) {
        super(orderDeliveryView);
    }

    /**
     * The caller's input is nested as rawData inside rawInput, and the request is sent with
     * WS_TYPE.OBJECT. On failure the view also gets resetOTPButton, so the OTP control can be used
     * again for a retry; the other two methods make no such call.
     */
    public void deliveryOrder(OrderDeliveryInput input) {
        DeliveryCodeRawInput rawInput = new DeliveryCodeRawInput();
        DeliveryCodeRawData rawData = new DeliveryCodeRawData();
        rawData.setOrderInput(input);
        rawInput.setRawData(rawData);
        mView.show(true);
        WSHelper.sendRequest(rawInput, DeliveryCodeResponse.class, WSHelper.WS_TYPE.OBJECT, new WSHelper.WSHelperCallback<DeliveryCodeResponse>() {
            @Override
            public void onSuccess(CDATAEnvelope envelope, DeliveryCodeResponse deliveryCodeResponse) {
                mView.show(false);
                mView.onDeliverySuccess();
            }

            @Override
            public void onFailed(ViettelException e) {
                mView.show(false);
                mView.handleExeption(e);
                mView.resetOTPButton();
            }
        });
    }

    /**
     * The loading indicator is switched on before the request is built here, whereas the other
     * methods build first. Both outcomes still switch it off.
     */
    public void createPorting(String dni, String phoneNumber, String sourceOperator, String sourcePaymentMethod) {
        mView.show(true);
        CreateValidateDataPortabilityRequestInput input = new CreateValidateDataPortabilityRequestInput();
        CreateValidateDataPortRequestRawData rawData = new CreateValidateDataPortRequestRawData();
        CreateValidateDataPortRequestRawInput rawInput = new CreateValidateDataPortRequestRawInput();
        // The same phoneNumber fills both the contact phone and the ISDN, so a single value
        // identifies the number being ported and the contact.
        rawInput.setContactPhone(phoneNumber);
        rawInput.setDni(dni);
        rawInput.setIsdn(phoneNumber);
        rawInput.setSourceOperatorCode(sourceOperator);
        // The trace code is a fixed literal sent with every request from this method; callers
        // cannot change it.
        rawInput.setTraceCode("260101");
        rawInput.setSourcePaymentMethod(sourcePaymentMethod);
        rawData.setInput(rawInput);
        input.setRawData(rawData);
        // goi ham tao ma yeu cau
        WSHelper.sendRequest(input, ValidateDataPortRequest.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<ValidateDataPortRequest>() {
            @Override
            public void onSuccess(CDATAEnvelope envelope, ValidateDataPortRequest validateDataPortRequest) {
                mView.show(false);
                mView.createPortingSuccess(validateDataPortRequest);
            }

            @Override
            public void onFailed(ViettelException e) {
                mView.show(false);
                mView.handleExeption(e);
            }
        });
    }

    /**
     * The id is wrapped twice, as raw input and then raw data. Unlike the other two methods, both
     * callbacks check mView for null first, so a response arriving while no view is set is dropped
     * without touching it.
     */
    public void getListPortingRequestById(Long requestId) {
        GetListPortingRequestByIdInput input =new GetListPortingRequestByIdInput();
        GetListPortingRequestByIdRawInput rawData=new GetListPortingRequestByIdRawInput(requestId);
        input.setRawData(new GetListPortingRequestByIdRawData(rawData));
        mView.show(true);
        WSHelper.sendRequest(input, GetPortingRequestResponse.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<GetPortingRequestResponse>() {
            @Override
            public void onSuccess(CDATAEnvelope envelope, GetPortingRequestResponse getPortingRequestResponse) {
                if(mView!=null) {
                    mView.show(false);
                    mView.onGetListPortingRequestSuccess(getPortingRequestResponse);
                }
            }

            @Override
            public void onFailed(ViettelException e) {
                if(mView!=null) {
                    mView.show(false);
                    mView.handleExeption(e);
                }
            }
        });
    }

    /**
     * Extends MnpOtpView, which supplies show and handleExeption, with one result hook per request
     * plus resetOTPButton for a failed delivery.
     */
    public interface OrderDeliveryView extends MnpOtpView {
        void onDeliverySuccess();

        void createPortingSuccess(ValidateDataPortRequest response);

        void resetOTPButton();

        void onGetListPortingRequestSuccess(GetPortingRequestResponse response);
    }
}
