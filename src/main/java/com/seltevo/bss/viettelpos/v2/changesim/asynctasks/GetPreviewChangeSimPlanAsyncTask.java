/*
 * Calls the gateway operation pos2_previewRequestChangePlan on a background thread with the
 * subscriber's ID number, ISDN and new SIM serial, then reports back on the UI thread.
 * doInBackground runs updateInfoSim, which builds the raw XML body, sends it, reads the preview
 * link from the response and reduces the gateway result to a status string. onPostExecute routes
 * that string to the listener. The listener must be set through
 * setPreviewChangeSimPlanAsyncTaskListener before execute, because onPostExecute calls it
 * directly. urlFile and errorMessage are written on the worker thread and read afterwards in
 * onPostExecute.
 */
package com.seltevo.bss.viettelpos.v2.changesim.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.handlers.VSAMenuHandler;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The String result is a status: SUCCESS, ERROR, SERVER_ERROR, or the gateway's own non-zero error
 * code.
 */
public class GetPreviewChangeSimPlanAsyncTask extends AsyncTask<Void, String, String> {
    private String idNo, isdn, newSerial;
    /**
     * Starts empty, so a successful response with no return element hands the listener an empty
     * string rather than null.
     */
    private String urlFile = "";
    /**
     * Set only on failure paths, and read only by the fail callback.
     */
    private String errorMessage;
    private Context context;
    private GetPreviewChangeSimPlanAsyncTaskListener previewChangeSimPlanListener;

    public GetPreviewChangeSimPlanAsyncTask(Context context, String idNo, String isdn, String newSerial) {
        this.context = context;
        this.idNo = idNo;
        this.isdn = isdn;
        this.newSerial = newSerial;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return updateInfoSim();
    }

    @Override
    protected void onPostExecute(String errorCode) {
        super.onPostExecute(errorCode);
        // Only SUCCESS, in any letter case, counts as success. Every other value, including the
        // gateway's numeric codes, goes to the fail callback with the code first and errorMessage
        // second.
        if (errorCode.equalsIgnoreCase("SUCCESS")) {
            this.previewChangeSimPlanListener.onGetPreviewChangeSimPlanSuccessful(urlFile);
        } else {
            this.previewChangeSimPlanListener.onGetPreviewChangeSimPlanFail(errorCode, errorMessage);
        }
    }

    /**
     * Every exception from building, sending or parsing is caught here, so the task always ends
     * with a status string.
     */
    private String updateInfoSim() {
        XmlDomParse xmlParse = new XmlDomParse();
        try {
            BCCSGateway gateway = new BCCSGateway();
            gateway.addValidateGateway("wscode", "pos2_previewRequestChangePlan");
            gateway.addValidateGateway("username", "GATEWAY_CREDENTIAL_PLACEHOLDER");
            gateway.addValidateGateway("password", "GATEWAY_CREDENTIAL_PLACEHOLDER");
            String rawData = buildRawData();

            String input = gateway.buildInputGatewayWithRawData(rawData);
            // This is a blocking network call, so this method must stay off the main thread, which
            // doInBackground provides.
            String envelope = gateway.sendRequest(input, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");

            CommonOutput output = gateway.parseGWResponse(envelope);

            // A null parse result is reported as ERROR. A thrown exception is reported as
            // SERVER_ERROR. Both carry the same localized message.
            if (output == null) {
                errorMessage = context.getString(R.string.change_sim_error_update_info);

                return "ERROR";
            }
            //doc file
            String original = output.getOriginal();
            Document doc = xmlParse.getDomElement(original);

            NodeList nd;
            // Each return element overwrites urlFile, so the link of the last one is kept. With
            // none, urlFile stays empty.
            nd = doc.getElementsByTagName("return");
            for (int i = 0; i < nd.getLength(); i++) {
                Element e = (Element) nd.item(i);
                urlFile = xmlParse.getValue(e, "link");
            }

            //xu ly loi cua ham
            VSAMenuHandler handler = new VSAMenuHandler();
            // The same original XML is parsed a second time, by the handler, to read the errorCode
            // and description.
            handler = (VSAMenuHandler) CommonActivity.parseXMLHandler(handler, original);
            CommonOutput out = handler.getItem();

            String errorCode = out.getErrorCode();
            String description = out.getDescription();

            // Code "0" means success. Any other code, e.g. "5", is returned as it is, and the
            // description becomes errorMessage. A link already read stays in urlFile but is not
            // passed on.
            if (!errorCode.equals("0")) {
                this.errorMessage = description;
                return errorCode;
            }
        } catch (Exception e) {
            errorMessage = context.getString(R.string.change_sim_error_update_info);
            return "SERVER_ERROR";
        }
        return "SUCCESS";
    }

    /**
     * Fields are inserted between the tags exactly as given. traceCode is always 11, and location
     * and token are read from Session when the task runs, so Session must hold them by then.
     */
    private String buildRawData() {
        //=========Xay dung RawData===========
        String rawdata = "";
        rawdata += "<ws:previewRequestChangePlan>";
        rawdata += "<previewChangeSimInput>";
        rawdata += "<location>"+Session.codeLanguage+"</location>";
        rawdata += "<token>"+Session.token+"</token>";
        rawdata += "<traceCode>"+"11"+"</traceCode>";
        rawdata += "<idNo>" + idNo + "</idNo>";
        rawdata += "<isdn>" + isdn + "</isdn>";
        rawdata += "<newSerial>" + newSerial + "</newSerial>";

        rawdata += "</previewChangeSimInput>";
        rawdata += "</ws:previewRequestChangePlan>";

        return rawdata;
    }

    /**
     * Exactly one method fires per run, from onPostExecute on the UI thread. The fail method's
     * first argument receives the status code and its second the message.
     */
    public interface GetPreviewChangeSimPlanAsyncTaskListener {

        void onGetPreviewChangeSimPlanSuccessful(String link);
        void onGetPreviewChangeSimPlanFail(String errorMessage, String description);
    }

    public void setPreviewChangeSimPlanAsyncTaskListener(GetPreviewChangeSimPlanAsyncTaskListener previewChangeSimPlanListener) {
        this.previewChangeSimPlanListener = previewChangeSimPlanListener;
    }
}
