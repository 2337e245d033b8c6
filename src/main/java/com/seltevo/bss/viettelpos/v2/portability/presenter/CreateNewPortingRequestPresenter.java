/*
 * Both calls follow the same pattern: view.show(true) before the request, show(false) before any
 * outcome reaches the view, and every failure handed to handleExeption. createPorting nests the
 * form's fields into raw input, raw data, input and an envelope, sends them with Retrofit through
 * AnswerApi, then checks the answer with CDATAParser. getListOperator goes through WSHelper, which
 * hands back an already parsed response. The two ViettelException types come from different
 * packages, which is why they are written fully qualified.
 */
package com.seltevo.bss.viettelpos.v2.portability.presenter;

import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.portability.objects.SpinnerObj;
import com.seltevo.bss.viettelpos.v2.portabilitynew.objects.Operator;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.consultant.pos2_createValidateDataPortability.input.CreateValidateDataPortRequestRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.ServiceHelper;
import com.seltevo.bss.viettelpos.v2.ws_v2.ViettelAPICallback;
import com.seltevo.bss.viettelpos.v2.ws_v2.api.AnswerApi;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.AbstractInputEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.InputBody;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.InputOperation;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.response.ResponseEnevelope;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_createConsultantRequest.input.CreateConsultantRequestInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_createConsultantRequest.input.CreateConsultantRequestRawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_createConsultantRequest.response.CreateConsultantRequestCDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListOperator.input.GetListOperatorInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListOperator.input.GetListOperatorRawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListOperator.response.GetListOperatorResponse;
import com.seltevo.bss.viettelpos.v2.ws_v2.utils.CDATAParser;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

import java.util.List;

import retrofit2.Call;

/**
 * The porting request form (CreateNewPortingRequestActivity): the operators a number can be
 * ported from (pos2_getListOperator), and the porting request the form makes
 * (pos2_createConsultantRequest), after which the screen goes to the porting management.
 * Subclasses send the same form elsewhere (ConsultaPresenter, ConsultaPreviousPresenter).
 */
public class CreateNewPortingRequestPresenter extends BasePresenter {

    /** The screen of the form. */
    public interface CreateNewView extends BaseView {
        /** The porting request was made. */
        void goToPortingManagement();

        void onGetListOperatorSuccess(List<Operator> operators);
    }

    /**
     * Protected so that subclasses drive the same screen.
     */
    protected CreateNewView view;

    public CreateNewPortingRequestPresenter(CreateNewView view) {
        this.view = view;
    }

    /**
     * Makes the porting request: the number isdn, its operator (by id) and payment method there
     * (paidType), the plan type it comes to (portabilityType), the customer's DNI and the contact.
     */
    public void createPorting(String traceCode, String contactName, String isdn, String contactPhone, String dni,
                              String email, SpinnerObj operatorType, String paidType, String portabilityType) {
        CreateValidateDataPortRequestRawInput rawInput = new CreateValidateDataPortRequestRawInput();
        rawInput.setTraceCode(traceCode);
        rawInput.setContactName(contactName);
        // contactName fills both the contact name and the customer name.
        rawInput.setCustName(contactName);
        rawInput.setIsdn(isdn);
        rawInput.setContactPhone(contactPhone);
        rawInput.setDni(dni);
        rawInput.setEmail(email);
        // operatorType must not be null, because its int id is read and sent as text:
        // SpinnerObj(3, ...) gives sourceOperatorCode "3".
        rawInput.setSourceOperatorCode(String.valueOf(operatorType.getId()));
        rawInput.setSourcePaymentMethod(paidType);
        rawInput.setPortabilityType(portabilityType);
        CreateConsultantRequestRawData rawData = new CreateConsultantRequestRawData();
        rawData.setInput(rawInput);
        CreateConsultantRequestInput input = new CreateConsultantRequestInput();
        input.setRawData(rawData);

        AbstractInputEnvelope envelope = new AbstractInputEnvelope(new InputBody(new InputOperation(input)));
        view.show(true);
        // enqueue returns at once. The outcome arrives later in onSucess, with the answer's text,
        // or in onFail.
        ServiceHelper.createService(AnswerApi.class).requestStateInfo(envelope).enqueue(new ViettelAPICallback<ResponseEnevelope>() {
            @Override
            public void onSucess(String result) {
                // The answer is checked against CreateConsultantRequestCDATAEnvelope. Only a
                // successful parse moves the screen on to the porting management; the parsed text
                // itself is not used.
                CDATAParser.parse(result, CreateConsultantRequestCDATAEnvelope.class, new CDATAParser.CDATAParserCallback() {
                    @Override
                    public void onParseSuccess(String result) {
                        view.show(false);
                        view.goToPortingManagement();
                    }

                    @Override
                    public void onParseFailed(com.seltevo.bss.viettelpos.v2.ws_v2.ViettelException e) {
                        // show(false) comes first on every path so that the progress never stays
                        // up.
                        view.show(false);
                        view.handleExeption(e);
                    }
                });
            }

            @Override
            public void onFail(Call<ResponseEnevelope> call, com.seltevo.bss.viettelpos.v2.ws_v2.ViettelException e) {
                view.show(false);
                view.handleExeption(e);
            }
        });
    }

    /** The operators a number can be ported from, for the operator spinner. */
    public void getListOperator() {
        GetListOperatorInput input = new GetListOperatorInput();
        // No field of the raw data is set here, so the request carries no filter.
        input.setRawData(new GetListOperatorRawData());
        view.show(true);
        WSHelper.sendRequest(input, GetListOperatorResponse.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<GetListOperatorResponse>() {
            @Override
            public void onSuccess(CDATAEnvelope cdataEnvelope, GetListOperatorResponse response) {
                view.show(false);
                // A null response is passed on as a null list, so the view must accept null.
                view.onGetListOperatorSuccess(response == null ? null : response.getListOperator());
            }

            @Override
            public void onFailed(com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException e) {
                view.show(false);
                view.handleExeption(e);
            }
        });
    }
}
