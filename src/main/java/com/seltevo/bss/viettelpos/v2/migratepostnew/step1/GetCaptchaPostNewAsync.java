/*
 * Fetches a captcha image from the gateway on a background thread and hands the decoded bitmap,
 * its key and its trace code to a view callback on the UI thread. doInBackground builds an XML
 * request body from the session language and token plus the given function name, sends it through
 * BCCSGateway and returns the unwrapped original response. It returns "" when the gateway output
 * does not parse and "-1" on an exception. onPostExecute parses that string's return elements and
 * calls either the success or the failure method on the view.
 */
package com.seltevo.bss.viettelpos.v2.migratepostnew.step1;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;
import com.parse.codec.binary.Base64;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetCaptchaPostNewAsync extends AsyncTask<Void, String, String> {
    /**
     * Service code placed in the gateway envelope so the request reaches the captcha operation.
     */
    private final String WS_CODE = "pos2_getCaptcha";
    private GetCaptchaPostNewView view;
    /**
     * Set from the last return element parsed, and only "0" here counts as success.
     */
    private String errorCode;
    private String token;
    private Context context;
    private String functionName;

    public GetCaptchaPostNewAsync(Context context, GetCaptchaPostNewView view, String functionName) {
        this.context = context;
        this.view = view;
        this.functionName = functionName;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // parser res
        if (s.equalsIgnoreCase("")) {
            view.onGetCaptchaFail(this.context.getResources().getString(R.string.didn_get_response_from_server));
        } else {
            try {
                XmlDomParse xmlDomParse = new XmlDomParse();
                Document doc = xmlDomParse.getDomElement(s);
                NodeList nl = doc.getElementsByTagName("return");
                byte[] bArr = null;
                String captcha = "";
                String tracceCode = "";
                // With several return elements the last one's values win; with none, bArr stays
                // null, so the failure message is shown.
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);
                    errorCode = String.valueOf(xmlDomParse.getValue(e, "errorCode"));
                    token = String.valueOf(xmlDomParse.getValue(e, "token"));
                    bArr = Base64.decodeBase64(String.valueOf(xmlDomParse.getValue(e, "captchaImage")));
                    captcha = String.valueOf(xmlDomParse.getValue(e, "captchaKey"));
                    tracceCode = String.valueOf(xmlDomParse.getValue(e, "traceCode"));
                }
                // Success needs errorCode exactly "0" and decoded image bytes; the captcha key and
                // trace code are passed along as read, even if empty.
                if ("0".equals(errorCode) && bArr != null) {
                    view.onGetCaptchaSuccess(BitmapFactory.decodeByteArray(bArr, 0, bArr.length), captcha, tracceCode);
                } else {
                    // GET CAPTCHA ERROR
                    view.onGetCaptchaFail(this.context.getResources().getString(R.string.get_captcha_fail));
                }

            } catch (Exception e) {
                // GET CAPTCHA ERROR
                view.onGetCaptchaFail(e.getMessage() + " " + e.toString());
            }
        }
    }


    private String buildRawData() {
        StringBuilder rawData = new StringBuilder();
        rawData.append("<ws:getCaptcha>");
        rawData.append("<getCaptchaInput>");
        // The login flag is always sent as 1.
        rawData.append("<isLogin>").append("1").append("</isLogin>");
        // The language code "es" is sent as "fr"; any other code passes through unchanged, so "en"
        // stays "en".
        rawData.append("<location>").append(Session.codeLanguage.equalsIgnoreCase("es") ? "fr" : Session.codeLanguage).append("</location>");
        rawData.append("<functionName>").append(functionName).append("</functionName>");
        rawData.append("<token>").append(Session.token).append("</token>");
        // The request carries an empty trace code; onPostExecute reads a trace code back from the
        // response.
        rawData.append("<traceCode>").append("").append("</traceCode>");

        rawData.append("</getCaptchaInput>");
        rawData.append("</ws:getCaptcha>");

        return rawData.toString();
    }

    @Override
    protected String doInBackground(Void... arg0) {
        String original = "";
        try {
            BCCSGateway bccsGateway = new BCCSGateway();
            // The envelope fields must be added before buildInputGatewayWithRawData wraps the raw
            // body.
            bccsGateway.addValidateGateway("wscode", WS_CODE);
            bccsGateway.addValidateGateway("username", "aaf755716bede9f9");
            bccsGateway.addValidateGateway("password", "aaf755716bede9f9");
            String input = bccsGateway.buildInputGatewayWithRawData(buildRawData());
            String response = bccsGateway.sendRequest(input, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput output = bccsGateway.parseGWResponse(response);
            // A null parse result means no usable gateway output, and the "" returned makes
            // onPostExecute show the no-response message.
            if (output == null) {
                return "";
            }
            original = output.getOriginal();
            Log.i("Response", original);
        } catch (Exception e) {
            // Any failure while building, sending or parsing becomes "-1", which onPostExecute
            // cannot treat as a valid response.
            original = "-1";
        }
        return original;
    }
}
