/*
 * signContract shows progress, then builds the raw SOAP body on an AsyncTask worker thread with
 * every text field XML-escaped, sends it through BCCSGateway, and returns the raw answer or null.
 * On the main thread, onPostExecute hides the progress and turns a worker failure into a
 * ViettelException with code -1; otherwise it checks the answer with CDATAParser. On success the
 * transId is pulled from the parsed result and stored before onSignContractResponse runs, so the
 * view can read it through getTransId inside that callback.
 */
package com.seltevo.bss.viettelpos.v2.portability.presenter;

import android.os.AsyncTask;
import android.util.Base64;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.ws_v2.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_connectPostpaidPortability.response.PostpaidPortabilityCDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v2.utils.CDATAParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Signs the contract of a postpaid line ported in: the customer's finger, with the reader and the
 * device that took it and where the staff member is, connects the line of the port-in request
 * (pos2_connectPostpaidPortability). The back office answers the transaction of the new line
 * (transId, read by getTransId), whose billing the next screen shows; a refusal shows its message,
 * an expired session goes back to sign-in.
 */
public class SignContractPresenter extends BasePresenter {

    public interface SignContractView extends BaseView {
        void onSignContractResponse();
    }

    /**
     * Captures the text of the first transId element that has no nested tags:
     * "<transId>81</transId>" gives "81", and an empty element gives an empty string.
     */
    private static final Pattern TRANS_ID = Pattern.compile("<transId>([^<]*)</transId>");

    private final SignContractView view;
    /**
     * Written on the main thread in onParseSuccess. Each signature overwrites it, with null when
     * the answer has no transId.
     */
    private String transId;

    public SignContractPresenter(SignContractView view) {
        this.view = view;
    }

    /** The transaction of the line the last signature connected; null before. */
    public String getTransId() {
        return transId;
    }

    /**
     * Null strings are sent as empty elements. pk is sent as Base64 without line breaks, and
     * latitude and longitude as Double text (12.5 becomes "12.5"), or empty when null.
     */
    public void signContract(final String traceCode, final String mac, final String serialFingerScan, final String imei,
                             final String serviceType, final String wsqLeft, final String wsqRight,
                             final String portingRequestId, final String promotionId, final String couponCode,
                             final byte[] pk, final Double latitude, final Double longitude) {
        view.show(true);
        new AsyncTask<Void, Void, String>() {
            // Set on the worker thread when the call fails, and read in onPostExecute.
            private Exception error;

            @Override
            protected String doInBackground(Void... params) {
                try {
                    BCCSGateway wsRequest = new BCCSGateway();
                    wsRequest.addValidateGateway("username", "aaf755716bede9f9");
                    wsRequest.addValidateGateway("password", "aaf755716bede9f9");
                    wsRequest.addValidateGateway("wscode", "pos2_connectPostpaidPortability");
                    String input = wsRequest.buildInputGatewayWithRawData("<ws:connectPostpaidPortability>"
                            + "<token>" + escape(Session.token) + "</token>"
                            + "<location>" + escape(Session.codeLanguage) + "</location>"
                            + "<connectPostpaidPortabilityInput>"
                            + "<traceCode>" + escape(traceCode) + "</traceCode>"
                            + "<portingRequestId>" + escape(portingRequestId) + "</portingRequestId>"
                            + "<serviceType>" + escape(serviceType) + "</serviceType>"
                            + "<mac>" + escape(mac) + "</mac>"
                            + "<imeiDevice>" + escape(imei) + "</imeiDevice>"
                            + "<fingerScannerDeviceSerial>" + escape(serialFingerScan) + "</fingerScannerDeviceSerial>"
                            + "<wsqLeft>" + escape(wsqLeft) + "</wsqLeft>"
                            + "<wsqRight>" + escape(wsqRight) + "</wsqRight>"
                            + "<pkValue>" + (pk == null ? "" : Base64.encodeToString(pk, Base64.NO_WRAP)) + "</pkValue>"
                            + "<promotionId>" + escape(promotionId) + "</promotionId>"
                            + "<couponCode>" + escape(couponCode) + "</couponCode>"
                            + "<latitude>" + (latitude == null ? "" : String.valueOf(latitude)) + "</latitude>"
                            + "<longitude>" + (longitude == null ? "" : String.valueOf(longitude)) + "</longitude>"
                            + "</connectPostpaidPortabilityInput>"
                            + "</ws:connectPostpaidPortability>");
                    CommonOutput output = wsRequest.parseGWResponse(
                            wsRequest.sendRequest(input, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl"));
                    // Only "0" counts as success; anything else, null included, becomes an
                    // exception with the gateway's description.
                    if (!"0".equals(output.getError())) {
                        throw new Exception(output.getDescription());
                    }
                    return output.getOriginal();
                } catch (Exception e) {
                    error = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String original) {
                view.show(false);
                // Null means doInBackground failed. The failure is wrapped as a ViettelException
                // with code -1 and the cause's message, so the view's handler always receives one
                // type.
                if (original == null) {
                    ViettelException exception = new ViettelException();
                    exception.setErrorCode(-1);
                    exception.setErrorMessage(error == null ? null : error.getMessage());
                    view.handleExeption(exception);
                    return;
                }
                CDATAParser.parse(original, PostpaidPortabilityCDATAEnvelope.class, new CDATAParser.CDATAParserCallback() {
                    @Override
                    public void onParseSuccess(String result) {
                        // Searches the parsed result, not the original answer.
                        Matcher matcher = TRANS_ID.matcher(result);
                        // The view is notified even when no transId is found, which leaves
                        // getTransId null.
                        transId = matcher.find() ? matcher.group(1) : null;
                        view.onSignContractResponse();
                    }

                    @Override
                    public void onParseFailed(ViettelException e) {
                        view.handleExeption(e);
                    }
                });
            }
        }.execute();
    }

    /**
     * Maps null to an empty string before escaping, so no field is ever sent as the text "null".
     */
    private static String escape(String value) {
        return StringUtils.xmlEscapeText(value == null ? "" : value);
    }
}
