/*
 * Two back-office calls sit behind one screen. The customer lookup builds its gateway envelope by
 * hand and runs on an AsyncTask, while the validation builds model objects and goes through the
 * Retrofit service. Both answers come back as CDATA, which CDATAParser opens into a flat list of
 * fields; fromMap then reads that list as the answer's model class. Between calls the presenter
 * keeps only the trace code of the last accepted validation, so getTraceCode returns null until a
 * validation answer has carried one. Every result and failure reaches the screen through
 * ValidateCustomerView.
 */
package com.seltevo.bss.viettelpos.v2.portability.presenter;

import android.os.AsyncTask;
import android.util.Base64;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;
import com.seltevo.bss.viettelpos.v2.ws_v2.ServiceHelper;
import com.seltevo.bss.viettelpos.v2.ws_v2.ViettelAPICallback;
import com.seltevo.bss.viettelpos.v2.ws_v2.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v2.api.AnswerApi;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.AbstractInputEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.InputBody;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.InputOperation;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.response.ResponseEnevelope;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getCustInformation.response.CustInformationCDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getCustInformation.response.CustomerInformation;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_validatePortingRequest.input.ValidatePortingRequestInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_validatePortingRequest.input.ValidatePortingRequestRawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_validatePortingRequest.input.ValidatePortingRequestRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_validatePortingRequest.response.ValidatePorting;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_validatePortingRequest.response.ValidatePortingRequestCDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v2.utils.CDATAParser;
import com.google.android.gms.maps.model.LatLng;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;

/**
 * Validates the customer of a port-in request. getCustomer asks the back office what it knows of
 * the customer (pos2_getCustInformation) and hands it to saveCustInfo (onFailed when it can't);
 * submitValidate sends the customer's finger with the request (pos2_validatePortingRequest) and,
 * once the back office accepts it, opens the prepaid screen for a prepaid line ("PrePaid" or "01")
 * or the customer data of the postpaid contract ("PostPaid" or "02"). A refusal shows the back
 * office's message; an expired session goes back to sign-in. The trace code of the validation is
 * kept for the next screens (getTraceCode).
 */
public class ValidateCustomerPresenter extends BasePresenter {

    /**
     * What the presenter drives on the screen. The presenter holds it from construction and calls
     * it from the answers' callbacks, so the screen must still be there while a call is under way.
     */
    public interface ValidateCustomerView extends BaseView {
        void navigateToPrepaid(ValidatePorting validatePorting, boolean canGetPromotion);

        void navigateToSelectContract(ValidatePorting validatePorting, boolean canGetPromotion);

        void navigateToPromotion(ValidatePorting validatePorting);

        void saveCustInfo(CustomerInformation customerInformation);

        void onFailed();
    }

    /**
     * Takes the text of the first traceCode element, up to the next '<'. For "<traceCode> T9
     * </traceCode>", group 1 is " T9 ".
     */
    private static final Pattern TRACE_CODE = Pattern.compile("<traceCode>([^<]*)</traceCode>");

    protected ValidateCustomerView view;
    /**
     * The last non-blank trace code taken from an accepted validation. Within this class it stays
     * null until one arrives and is only ever replaced, never cleared.
     */
    protected String traceCodeNew;

    public ValidateCustomerPresenter(ValidateCustomerView view) {
        this.view = view;
    }

    public String getTraceCode() {
        return traceCodeNew;
    }

    /**
     * Asks for the customer record of a porting request. Null arguments go as empty elements, and
     * every value is XML-escaped before it is put into the request text.
     */
    public void getCustomer(final String traceCode, final String dni, final String portingRequestId) {
        new AsyncTask<Void, Void, String>() {
            private Exception error;

            @Override
            protected String doInBackground(Void... params) {
                try {
                    BCCSGateway wsRequest = new BCCSGateway();
                    wsRequest.addValidateGateway("username", "aaf755716bede9f9");
                    wsRequest.addValidateGateway("password", "aaf755716bede9f9");
                    wsRequest.addValidateGateway("wscode", "pos2_getCustInformation");
                    String input = wsRequest.buildInputGatewayWithRawData("<ws:getCustInformation>"
                            + "<token>" + StringUtils.xmlEscapeText(Session.token) + "</token>"
                            + "<location>" + StringUtils.xmlEscapeText(Session.codeLanguage) + "</location>"
                            + "<traceCode>" + StringUtils.xmlEscapeText(traceCode == null ? "" : traceCode) + "</traceCode>"
                            + "<dni>" + StringUtils.xmlEscapeText(dni == null ? "" : dni) + "</dni>"
                            + "<portingRequestId>" + StringUtils.xmlEscapeText(portingRequestId == null ? "" : portingRequestId) + "</portingRequestId>"
                            + "</ws:getCustInformation>");
                    CommonOutput output = wsRequest.parseGWResponse(
                            wsRequest.sendRequest(input, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl"));
                    // The gateway's error field "0" means success. Any other value becomes an
                    // exception carrying the gateway's description, and the catch turns that into
                    // a null result.
                    if (!"0".equals(output.getError())) {
                        throw new Exception(output.getDescription());
                    }
                    // The raw answer text, which CDATAParser unwraps later in onPostExecute.
                    return output.getOriginal();
                } catch (Exception e) {
                    error = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String original) {
                // Null stands for any failure of the call (transport, gateway error or no answer
                // text), and all of them end in onFailed with no message.
                if (original == null) {
                    view.onFailed();
                    return;
                }
                CDATAParser.parse(original, CustInformationCDATAEnvelope.class, new CDATAParser.CDATAParserCallback() {
                    @Override
                    public void onParseSuccess(String result) {
                        try {
                            // A result that cannot be read as CustomerInformation, such as bad XML
                            // or a type fromMap does not allow, is reported as a plain failure
                            // instead of being thrown.
                            view.saveCustInfo((CustomerInformation) fromMap(result, CustomerInformation.class));
                        } catch (Exception e) {
                            view.onFailed();
                        }
                    }

                    @Override
                    public void onParseFailed(ViettelException e) {
                        // A 401 goes to the base view's handler; every other parse error is a
                        // plain failure.
                        if (e.getErrorCode() == 401) {
                            view.handleExeption(e);
                        } else {
                            view.onFailed();
                        }
                    }
                });
            }
        }.execute();
    }

    /**
     * Sends the validation request. pkValue goes as Base64 without line breaks, and latitude and
     * longitude are left out when deviceLocation is null. The progress is shown before the call
     * and hidden on every path the callbacks take.
     */
    public void submitValidate(final String traceCode, final String dniOrRuc, final String repreDni,
                               final String portingRequestId, final String paidType, final String mac,
                               final String imei, final String wsqLeft, final String wsqRight,
                               byte[] pkValue, LatLng deviceLocation) {
        ValidatePortingRequestRawInput request = new ValidatePortingRequestRawInput();
        request.setTraceCode(traceCode);
        request.setDniOrRuc(dniOrRuc);
        request.setRepreDni(repreDni);
        request.setPortingRequestId(portingRequestId);
        request.setDestPaymentType(paidType);
        // The same paidType fills both the destination payment type and the service type.
        request.setServiceType(paidType);
        request.setMac(mac);
        request.setImeiDevice(imei);
        // The serial comes from the shared scanner object, so that object must be set up before
        // this is called.
        request.setFingerScannerDeviceSerial(FingerPrintScannerBase.FINGER_PRINT.getSerial());
        request.setWsqLeft(wsqLeft);
        request.setWsqRight(wsqRight);
        request.setPkValue(pkValue == null ? null : Base64.encodeToString(pkValue, Base64.NO_WRAP));
        if (deviceLocation != null) {
            request.setLatitude(String.valueOf(deviceLocation.latitude));
            request.setLongitude(String.valueOf(deviceLocation.longitude));
        }
        ValidatePortingRequestRawData rawData = new ValidatePortingRequestRawData();
        rawData.setInput(request);
        ValidatePortingRequestInput input = new ValidatePortingRequestInput();
        input.setRawData(rawData);

        view.show(true);
        // The input is wrapped in operation, then body, then envelope, and that envelope is what
        // the service sends.
        AbstractInputEnvelope envelope = new AbstractInputEnvelope(new InputBody(new InputOperation(input)));
        ServiceHelper.createService(AnswerApi.class).requestStateInfo(envelope).enqueue(new ViettelAPICallback<ResponseEnevelope>() {
            @Override
            public void onSucess(String original) {
                CDATAParser.parse(original, ValidatePortingRequestCDATAEnvelope.class, new CDATAParser.CDATAParserCallback() {
                    @Override
                    public void onParseSuccess(String result) {
                        view.show(false);
                        // The trace code is kept before the answer is read as a model, so it is
                        // still stored when fromMap fails below.
                        keepTraceCode(result);
                        ValidatePorting validatePorting;
                        try {
                            validatePorting = (ValidatePorting) fromMap(result, ValidatePorting.class);
                        } catch (Exception e) {
                            view.onFailed();
                            return;
                        }
                        // The kind of line picks the next screen: "PrePaid" in any letter case or
                        // "01", then "PostPaid" in any letter case or "02". Any other value only
                        // hides the progress and opens nothing.
                        if ("PrePaid".equalsIgnoreCase(paidType) || "01".equals(paidType)) {
                            view.navigateToPrepaid(validatePorting, false);
                        } else if ("PostPaid".equalsIgnoreCase(paidType) || "02".equals(paidType)) {
                            view.navigateToSelectContract(validatePorting, false);
                        }
                    }

                    @Override
                    public void onParseFailed(ViettelException e) {
                        view.show(false);
                        // Parse failures go to the base view's handler with the parser's error.
                        view.handleExeption(e);
                    }
                });
            }

            @Override
            public void onFail(Call<ResponseEnevelope> call, ViettelException ex) {
                // A transport or service failure ends the same way as a parse failure: progress
                // hidden, error handed to the base view.
                view.show(false);
                view.handleExeption(ex);
            }
        });
    }

    /** Keeps the trace code of the answer (the fields CDATAParser hands on) when it has one. */
    private void keepTraceCode(String result) {
        // A null result is matched as empty text, so it keeps the previous trace code, and so does
        // a blank one; " T9 " is stored as "T9".
        Matcher matcher = TRACE_CODE.matcher(result == null ? "" : result);
        if (matcher.find() && !matcher.group(1).trim().isEmpty()) {
            traceCodeNew = matcher.group(1).trim();
        }
    }

    /** The fields of the answer (CDATAParser writes them under a "map" element) as the model. */
    private static Object fromMap(String result, Class<?> model) {
        // A new XStream is made for each call. All types are refused first, then null, primitives,
        // String and the model class are allowed, so the answer can only build those.
        XStream xstream = new XStream();
        xstream.addPermission(NoTypePermission.NONE);
        xstream.addPermission(NullPermission.NULL);
        xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xstream.allowTypes(new Class[]{String.class, model});
        // Elements the model has no field for are skipped instead of failing the read.
        xstream.ignoreUnknownElements();
        // The root map element is read as the model itself, and its child elements fill the
        // model's fields of the same names.
        xstream.alias("map", model);
        return xstream.fromXML(result);
    }
}
