/*
 * Fetches a captcha image and its key from the BCCS gateway in the background, then reports the
 * outcome to an OnGetCaptchaListener on the UI thread. doInBackground sends the XML from
 * buildRawData under the pos2_getCaptcha code and passes the raw response text to onPostExecute.
 * onPostExecute parses the "return" element, Base64-decodes the image into a Bitmap and calls
 * onGetCaptchaSuccess with the key. An empty response goes to onNoResponseServer. A non-"0" code
 * or a parse error goes through handleException to onGetCaptchaFail. The parsed fields are kept on
 * the instance so that the error path can read them after the loop.
 */
package com.seltevo.bss.viettelpos.v2.captcha.asynctask;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.listener.OnGetCaptchaListener;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.parse.codec.binary.Base64;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetCaptchaAsync extends AsyncTask<Void, String, String> {

    private final String WS_CODE = "pos2_getCaptcha";

    /**
     * Filled by the parse loop in onPostExecute and read just after it. They stay null if the
     * response has no "return" element.
     */
    private String description, token, errorCode, errorDetails;
    private OnGetCaptchaListener listener;

    private String functionName;

    public GetCaptchaAsync(OnGetCaptchaListener listener, String functionName) {
        this.listener = listener;
        this.functionName = functionName;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Only the empty string, returned when the gateway gave no output, takes this branch. Any
        // other text goes to the XML parser, including "-1" from a request that threw.
        if (result.equalsIgnoreCase("")) {
            if (listener != null) {
                listener.onNoResponseServer();
            }
        } else {
            try {
                XmlDomParse xmlParsel = new XmlDomParse();
                Document document = xmlParsel.getDomElement(result);

                NodeList nodeList = document.getElementsByTagName("return");

                byte[] decodedBytes = null;
                String captchaKey = "";
                // Each pass overwrites the same fields, so if several "return" elements appear,
                // the last one wins.
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element line = (Element) nodeList.item(i);

                    errorCode = String.valueOf(xmlParsel.getValue(line, "errorCode"));
                    token = String.valueOf(xmlParsel.getValue(line, "token"));

                    decodedBytes = Base64.decodeBase64(String.valueOf(xmlParsel.getValue(line, "captchaImage")));
                    captchaKey = String.valueOf(xmlParsel.getValue(line, "captchaKey"));
                    description = String.valueOf(xmlParsel.getValue(line, "description"));
                    errorDetails = String.valueOf(xmlParsel.getValue(line, "detailError"));
                }

                // With no "return" element errorCode is still null, so this check fails and
                // handleException gets a null code, which it reports as "".
                if (!"0".equals(errorCode)) {
                    handleException(errorCode, description, errorDetails);
                } else {
                    if (listener != null) {
                        listener.onGetCaptchaSuccess(BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length), captchaKey);
                    }
                }
            } catch (Exception e) {
                // A parsing or decoding failure is reported with an empty error code, and its
                // message and exception text joined by a space.
                handleException(null, e.getMessage() + " " + e.toString(), null);
            }
        }
    }

    public void handleException(String errorCode, String msg, String detailsError) {
        if (listener != null) {
            ViettelException exception = new ViettelException();
            if (errorCode == null) {
                exception.setErrorCode("");
            } else {
                // For example "TOKEN_INVALID" is reported as "401". Every other code passes
                // through unchanged.
                exception.setErrorCode(errorCode.equalsIgnoreCase("TOKEN_INVALID") ? "401" : errorCode);
            }
            exception.setErrorMessage(msg);
            exception.setDetailError(detailsError);
            listener.onGetCaptchaFail(exception);
        }
    }

    private String buildRawData() {
        StringBuilder sb = new StringBuilder();
        sb.append("<ws:getCaptcha>");
        sb.append("<getCaptchaInput>");
        sb.append("<isLogin>1</isLogin>");
        // A Session.codeLanguage of "es" (any case) is sent as "fr". Any other code is sent as it
        // stands.
        sb.append("<location>").append(Session.codeLanguage.equalsIgnoreCase("es") ? "fr" : Session.codeLanguage).append("</location>");
        sb.append("<functionName>").append(functionName).append("</functionName>");
        sb.append("<token>").append(Session.token).append("</token>");
        sb.append("<traceCode>").append("</traceCode>");
        sb.append("</getCaptchaInput>");
        sb.append("</ws:getCaptcha>");
        return sb.toString();
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            BCCSGateway input = new BCCSGateway();
            input.addValidateGateway("wscode", WS_CODE);
            input.addValidateGateway("username", "<BCCS_GW_USERNAME>");
            input.addValidateGateway("password", "<BCCS_GW_PASSWORD>");

            // The gateway credentials and the wscode are attached to the envelope that wraps the
            // raw body. parseGWResponse returns null when there is no usable output, which maps to
            // "".
            CommonOutput output = input.parseGWResponse(input.sendRequest(input.buildInputGatewayWithRawData(buildRawData()),
                    "http://203.0.113.10:8861/BCCSGatewayWS?wsdl"));
            if (output == null) {
                return "";
            } else {
                String strResponse = output.getOriginal();
                Log.i("Response", strResponse);
                return strResponse;
            }
        } catch (Exception e) {
            return "-1";
        }
    }
}
