/*
 * Drives the two-step password recovery: getSecretCode asks the server to send a secret code, then
 * changeForgotenPassword submits that code with the new password. Each step shows progress, then
 * runs an AsyncTask whose doInBackground builds an XML body, wraps it in a BCCSGateway envelope
 * and sends it. That background step returns the inner payload, or "" on any failure.
 * onPostExecute then parses the payload's "return" elements into a model, picks the success or
 * failure callback, and hides progress on every path.
 */
package com.seltevo.bss.viettelpos.v2.main.presenter;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.portability.presenter.BasePresenter;
import com.seltevo.bss.viettelpos.v2.presentation.base.BaseView;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_forgotPassword.input.ForgotPasswordRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_forgotPassword.response.ForgotPassword;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_sendSecretCode.input.SecretCodeRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_sendSecretCode.response.SecretCode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ForgotPasswordPresenter extends BasePresenter {

    /**
     * Success callbacks receive the parsed models and failure callbacks receive display text;
     * showProgress and hideProgress come from BaseView.
     */
    public interface ForgotPasswordView extends BaseView{


        void onUpdateSecretCode(SecretCode s);

        void onUpdateForgotPassword(ForgotPassword f);

        void onSecretCodeFailed(String message);

        void onForgotPasswordFailed(String message);
    }



    ForgotPasswordView view;

    public ForgotPasswordPresenter(ForgotPasswordView view) {
        this.view = view;
    }


    /**
     * Progress is shown here and hidden only by the task's onPostExecute, so every path there must
     * call hideProgress.
     */
    public void getSecretCode(String userName) {
        view.showProgress();
        new GetSecretCodeAsyncTask(view, userName).execute();

    }

    private class GetSecretCodeAsyncTask extends AsyncTask<String, String, String> implements DialogInterface.OnDismissListener {
        private final String userName;
        private final ForgotPasswordView parentView;

        public GetSecretCodeAsyncTask(ForgotPasswordView view, String userName) {
            this.userName = userName;
            this.parentView = view;
        }


        /**
         * The params argument is ignored because the user name comes from the constructor. A null
         * parsed output throws inside the try, so the method returns "", which onPostExecute
         * treats as no response.
         */
        @Override
        protected String doInBackground(String... params) {
            SecretCodeRawInput s = new SecretCodeRawInput();
            s.setUserName(userName);

            String original = "";
            try {
                BCCSGateway gateway = new BCCSGateway();
                // wscode selects the gateway operation, and the username and password entries are
                // sent as gateway validation fields.
                gateway.addValidateGateway("wscode", "pos2_sendSecretCode");
                gateway.addValidateGateway("username", "YOUR_GATEWAY_KEY");
                gateway.addValidateGateway("password", "YOUR_GATEWAY_KEY");
                String rawData = buildRawData(s);
                String input = gateway.buildInputGatewayWithRawData(rawData);
                String URL = "http://203.0.113.10:8861/BCCSGatewayWS?wsdl";
                String rawResponse = gateway.sendRequest(input, URL);
                CommonOutput output = gateway.parseGWResponse(rawResponse);
                original = output.getOriginal();
                return original;

            } catch (Exception ex) {


                return original;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The empty string is the only failure signal from doInBackground.
            if(result.equalsIgnoreCase("")){
                parentView.hideProgress();
                parentView.onSecretCodeFailed(StringUtils.getInstance().getString(R.string.didn_get_response_from_server));
            }else{
                try {
                    XmlDomParse domParse = new XmlDomParse();
                    Document doc = domParse.getDomElement(result);
                    //Check Error
                    NodeList nl = doc.getElementsByTagName("return");
                    SecretCode secretCode = new SecretCode();
                    // If several return elements exist, the values from the last one win.
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element e = (Element) nl.item(i);
                        secretCode.setErrorCode(domParse.getValue(e,"errorCode"));
                        secretCode.setDescription(domParse.getValue(e,"description"));

                    }

                    // The payload is parsed a second time to look for a SOAP fault. A non-empty
                    // faultstring overrides the result with errorCode "1"; for example, a fault
                    // reading "Timeout" yields errorCode "1" and description "Timeout".
                    NodeList nlFault = domParse.getDomElement(result).getElementsByTagName("S:Fault");
                    for (int i = 0; i < nlFault.getLength(); i++) {
                        Element e = (Element) nlFault.item(i);
                        String faultString = domParse.getValue(e,"faultstring");
                        if(!faultString.equalsIgnoreCase("")){
                            secretCode.setErrorCode("1");
                            secretCode.setDescription(faultString);
                        }

                    }

                    // This is called whenever parsing succeeds, even when errorCode reports a
                    // server error, so the view must inspect errorCode itself.
                    parentView.onUpdateSecretCode(secretCode);

                    parentView.hideProgress();

                }catch (Exception e){
                    // Parse failures report the message followed by the exception text.
                    parentView.onSecretCodeFailed(e.getMessage()+" "+e.toString());

                    parentView.hideProgress();
                }

            }

            super.onPostExecute(result);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {

        }
    }



    /**
     * Builds the sendSecretCode body with the session language as location, an empty traceCode,
     * and the escaped user name.
     */
    private String buildRawData(SecretCodeRawInput data) throws Exception {

        String xmlDetail = "";
        xmlDetail =
                "<ws:sendSecretCode>" +
                        "<location>" + Session.codeLanguage + "</location>" +
                        "<traceCode></traceCode>" +
                        "<userName>" + escapeXml(data.getUserName()) + "</userName>" +
                        "</ws:sendSecretCode>";


        return xmlDetail;
    }


    public void changeForgotenPassword(String userName, String secretCode, String newPassword) {
        view.showProgress();
        new ForgotPasswordAsyncTask(view, userName, secretCode, newPassword).execute();
    }

    /**
     * Sends the user name, secret code and new password, then routes the parsed result by its
     * errorCode.
     */
    private class ForgotPasswordAsyncTask extends AsyncTask<String, String, String> implements DialogInterface.OnDismissListener {

        private final String userName;
        private final ForgotPasswordView parentView;
        private final String secretCode;
        private final String newPassword;


        public ForgotPasswordAsyncTask(ForgotPasswordView view, String userName, String secretCode, String newPassword) {
            this.userName = userName;
            parentView = view;
            this.secretCode = secretCode;
            this.newPassword = newPassword;

        }


        @Override
        protected String doInBackground(String... params) {
            ForgotPasswordRawInput s = new ForgotPasswordRawInput();
            s.setUserName(userName);

            s.setSecretCode(secretCode);
            s.setNewPassword(newPassword);

            String original = "";

            try {
                BCCSGateway gateway = new BCCSGateway();
                // This is the same gateway setup as the secret code request, but it selects the
                // forgot-password operation.
                gateway.addValidateGateway("wscode", "pos2_forgotPassword");
                gateway.addValidateGateway("username", "YOUR_GATEWAY_KEY");
                gateway.addValidateGateway("password", "YOUR_GATEWAY_KEY");
                String rawData = buildRawDataForgotPassword(s);
                String input = gateway.buildInputGatewayWithRawData(rawData);
                String URL = "http://203.0.113.10:8861/BCCSGatewayWS?wsdl";
                String rawResponse = gateway.sendRequest(input, URL);
                CommonOutput output = gateway.parseGWResponse(rawResponse);
                if (output == null) {
                    view.onForgotPasswordFailed(StringUtils.getInstance().getString(R.string.didn_get_response_from_server));
                }
                original = output.getOriginal();

                parentView.hideProgress();

                return original;


            } catch (Exception e) {
            }

            return original;
        }

        @Override
        protected void onPostExecute(String result) {

            if(result.equalsIgnoreCase("")){
                parentView.hideProgress();
                parentView.onForgotPasswordFailed(StringUtils.getInstance().getString(R.string.didn_get_response_from_server));
            }else{
                try {
                    XmlDomParse domParse = new XmlDomParse();
                    Document doc = domParse.getDomElement(result);
                    //Check Error
                    NodeList nl = doc.getElementsByTagName("return");
                    ForgotPassword s = new ForgotPassword();
                    // The last return element wins, as in the secret code task.
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element e = (Element) nl.item(i);
                        s.setPasswordChanged(domParse.getValue(e, "passwordChanged"));
                        s.setTraceCode(domParse.getValue(e, "traceCode"));
                        s.setErrorCode(domParse.getValue(e, "errorCode"));
                        s.setDescription(domParse.getValue(e, "description"));
                    }

                    // Only errorCode "1" counts as failure and is shown with the server's
                    // description. Any other value, such as "0", goes to onUpdateForgotPassword.
                    // Both branches reach the same object as parentView, because the task is built
                    // with the presenter's view.
                    if(s.getErrorCode().equals("1")){
                        ForgotPasswordPresenter.this.view.onForgotPasswordFailed(s.getDescription());
                    }else {
                        ForgotPasswordPresenter.this.view.onUpdateForgotPassword(s);
                    }

                    parentView.hideProgress();

                }catch (Exception e){
                    parentView.onForgotPasswordFailed(e.getMessage()+" "+e.toString());

                    parentView.hideProgress();
                }

            }

            super.onPostExecute(result);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {

        }

    }



    /**
     * The single new password fills both newPass and repeatPass, so the caller supplies it only
     * once. Every user-supplied field is escaped before concatenation.
     */
    private String buildRawDataForgotPassword(ForgotPasswordRawInput data) throws Exception {

        String xmlDetail = "";
        xmlDetail =
                "<ws:forgotPassword>" +
                        "<location>" + Session.codeLanguage + "</location>" +
                        "<traceCode></traceCode>" +
                        "<userName>" + escapeXml(data.getUserName()) + "</userName>" +
                        "<newPass>" + escapeXml(data.getNewPassword()) + "</newPass>" +
                        "<repeatPass>" + escapeXml(data.getNewPassword()) + "</repeatPass>" +
                        "<secretCode>" + escapeXml(data.getSecretCode()) + "</secretCode>" +
                        "</ws:forgotPassword>";

        return xmlDetail;
    }

    // Escapes user-supplied text before it is placed inside the XML request body
    private static String escapeXml(String value) {
        // htmlEncode replaces characters such as <, >, &, and quotes with entities. A null value
        // stays null, and string concatenation then writes it as the text "null".
        return value == null ? null : TextUtils.htmlEncode(value);
    }
}
