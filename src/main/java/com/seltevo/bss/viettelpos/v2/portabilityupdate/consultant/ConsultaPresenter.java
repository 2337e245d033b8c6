/*
 * Handles the consultation screen's web service calls: it builds request objects, sends them
 * through WSHelper and reports results through MNPUpdateConsultaView. createPorting fills both a
 * PortingRequest and the validation input from the same form values. On success it adds the
 * returned ids and trace code and then hands the request to the view. getPromotionCodeFromDni
 * picks the promotion screen or client validation depending on whether any codes come back, and
 * getListOperator loads the operator list. Each call shows the progress indicator before sending
 * and hides it in both callbacks.
 */
package com.seltevo.bss.viettelpos.v2.portabilityupdate.consultant;

import com.seltevo.bss.viettelpos.v2.portability.objects.SpinnerObj;
import com.seltevo.bss.viettelpos.v2.portability.presenter.CreateNewPortingRequestPresenter;
import com.seltevo.bss.viettelpos.v2.portabilitynew.objects.Operator;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.consultant.pos2_createValidateDataPortability.input.CreateValidateDataPortRequestRawData;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.consultant.pos2_createValidateDataPortability.input.CreateValidateDataPortRequestRawInput;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.consultant.pos2_createValidateDataPortability.input.CreateValidateDataPortabilityRequestInput;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.consultant.pos2_createValidateDataPortability.response.ValidateDataPortRequest;
import com.seltevo.bss.viettelpos.v2.promotion.input.GetPromotionCodeByDniInput;
import com.seltevo.bss.viettelpos.v2.promotion.input.GetPromotionCodeFromDniRawData;
import com.seltevo.bss.viettelpos.v2.promotion.input.GetPromotionCodeFromDniRawInput;
import com.seltevo.bss.viettelpos.v2.promotion.response.GetPromotionCodeByDniRespone;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListOperator.input.GetListOperatorInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListOperator.input.GetListOperatorRawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListOperator.response.GetListOperatorResponse;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.response.PortingRequest;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

import java.util.List;

public class ConsultaPresenter extends CreateNewPortingRequestPresenter {
    /**
     * The view is kept as the narrower interface so the presenter can call its navigation
     * callbacks.
     */
    private MNPUpdateConsultaView convertedView;
    /**
     * Created by createPorting and completed in its success callback with the ids returned by the
     * service.
     */
    PortingRequest portingRequest;
    private String traceCode;
    /**
     * Only a view implementing MNPUpdateConsultaView is stored. Every request method calls
     * convertedView directly, so it needs such a view.
     */
    public ConsultaPresenter(CreateNewView view) {
        super(view);
        if (view instanceof MNPUpdateConsultaView)
            convertedView = (MNPUpdateConsultaView) view;
    }

    /**
     * phone goes to the port number and ISDN, and contactName fills the customer and contact
     * names.
     */
    @Override
    public void createPorting(String traceCode, String contactName, String phone, String contactPhone, String dni, String mail, SpinnerObj operatorType, String paymentType, String paidType) {
        // The indicator is shown before the request is built, and both callbacks hide it again.
        convertedView.show(true);
        CreateValidateDataPortabilityRequestInput input = new CreateValidateDataPortabilityRequestInput();
        CreateValidateDataPortRequestRawData data = new CreateValidateDataPortRequestRawData();
        CreateValidateDataPortRequestRawInput  createInputData = new CreateValidateDataPortRequestRawInput();
        // Each argument lands in both objects. phone becomes the port number and the ISDN,
        // paidType becomes the portability type, and paymentType becomes the service type and the
        // source payment method.
        portingRequest = new PortingRequest();
        portingRequest.setDni(dni);
        portingRequest.setPortNumber(phone);
        portingRequest.setPortabilityType(paidType);
        portingRequest.setCustName(contactName);
        portingRequest.setContactPhone(contactPhone);
        portingRequest.setEmail(mail);
        portingRequest.setServiceType(paymentType);
        createInputData.setContactName(contactName);
        createInputData.setContactPhone(contactPhone);
        createInputData.setCustName(contactName);
        createInputData.setDni(dni);
        createInputData.setEmail(mail);
        createInputData.setIsdn(phone);
        // The operator is sent by its numeric id as text; for example, id 3 becomes "3".
        createInputData.setSourceOperatorCode(String.valueOf(operatorType.getId()));
        createInputData.setTraceCode(traceCode);
        createInputData.setSourcePaymentMethod(paymentType);
        createInputData.setPortabilityType(paidType);
        data.setInput(createInputData);
        input.setRawData(data);

        WSHelper.sendRequest(input, ValidateDataPortRequest.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<ValidateDataPortRequest>() {
            @Override
            public void onSuccess(CDATAEnvelope cdataEnvelope, ValidateDataPortRequest response) {
                convertedView.show(false);
                // The reply envelope's trace code is stored for later reading through
                // getTraceCode.
                setTraceCode(cdataEnvelope.getReturn().getTraceCode());
                // consultantRequestId is stored as the porting request id, and requestId is stored
                // as it is.
                portingRequest.setPortingRequestId(response.getConsultantRequestId());
                portingRequest.setRequestId(response.getRequestId());
                convertedView.navigateToPreviewMNP(portingRequest);
            }

            @Override
            public void onFailed(ViettelException e) {
                convertedView.show(false);
                convertedView.handleExeption(e);
            }
        });
    }

    /**
     * The parameter shadows the field, so both callbacks navigate with the object passed in.
     */
    public void getPromotionCodeFromDni(PortingRequest portingRequest) {
        GetPromotionCodeFromDniRawInput inputDni = new GetPromotionCodeFromDniRawInput();
        GetPromotionCodeFromDniRawData dataDni = new GetPromotionCodeFromDniRawData();
        GetPromotionCodeByDniInput getPromotionCodeByDniInput = new GetPromotionCodeByDniInput();
        getPromotionCodeByDniInput.setDni(portingRequest.getDni());
        dataDni.setGetPromotionCodeByDniInput(getPromotionCodeByDniInput);
        inputDni.setRawData(dataDni);
        convertedView.show(true);
        WSHelper.sendRequest(inputDni, GetPromotionCodeByDniRespone.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<GetPromotionCodeByDniRespone>() {
            @Override
            public void onSuccess(CDATAEnvelope cdataEnvelope, GetPromotionCodeByDniRespone response) {
                convertedView.show(false);
                // A reply with one or more codes leads to the promotion screen. A null reply, a
                // null list or an empty list leads to client validation.
                if(response!=null && response.getList()!=null && response.getList().size()>0){
                    convertedView.navigateToPromotion(portingRequest);
                } else {
                    convertedView.gotoValidateClient(portingRequest);
                }
            }

            @Override
            public void onFailed(ViettelException e) {
                convertedView.show(false);
                // A failed lookup also continues to client validation, so an error here does not
                // stop the flow.
                convertedView.gotoValidateClient(portingRequest);
            }
        });

    }
    public String getTraceCode() {
        return traceCode;
    }

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }
    @Override
    public void getListOperator() {
        GetListOperatorInput getListOperatorInput = new GetListOperatorInput();
        GetListOperatorRawData rawData = new GetListOperatorRawData();
        // The raw data is sent with no fields set.
        getListOperatorInput.setRawData(rawData);
        convertedView.show(true);
        WSHelper.sendRequest(getListOperatorInput, GetListOperatorResponse.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<GetListOperatorResponse>() {
            @Override
            public void onSuccess(CDATAEnvelope cdataEnvelope, GetListOperatorResponse response) {
                convertedView.show(false);
                // The operator list from the reply goes straight to the view for the spinner.
                convertedView.onGetListOperatorSuccess(response.getListOperator());
            }

            @Override
            public void onFailed(ViettelException e) {
                // On failure the presenter only hides the indicator and passes no error to the
                // view.
                convertedView.show(false);
            }
        });
    }

    /**
     * Adds the navigation callbacks that this presenter's requests lead to, on top of the base
     * form view.
     */
    public interface MNPUpdateConsultaView extends CreateNewView{
        void navigateToPreviewMNP(PortingRequest result);
        void gotoValidateClient(PortingRequest result);
        void navigateToPromotion(PortingRequest result);
        @Override
        void onGetListOperatorSuccess(List<Operator> operators);

    }
}
