/*
 * Sends a customer's biometric information for a SIM to the BCCS gateway on a background AsyncTask
 * and reports the outcome through UpdateInformationCallBack. updateInformationBiometric keeps the
 * task in a static field and passes it nine strings, which doInBackground reads back by index;
 * cancelUpdateInformation cancels that task and clears the field. The task shows a wait dialog,
 * sends the request, checks the gateway-level error and then the error code inside the parsed
 * inner XML, and returns "SUCCESS" or an error string. onPostExecute hides the dialog and calls
 * onSuccess only for "SUCCESS", otherwise onFailed with the stored exception.
 */
package com.seltevo.bss.viettelpos.v2.sim.logic.sim;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;
import com.seltevo.bss.viettelpos.v2.sim.model.xml.XMLItemUpdateInformation;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;
import com.google.firebase.crash.FirebaseCrash;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class UpdateInformationBiometric {
	private static final String TAG = UpdateInformationBiometric.class.getSimpleName();
    /**
     * Refers only to the most recently started task; starting a new update replaces the reference
     * without cancelling the earlier task.
     */
    private static UpdateInformationBiometricAsync updateInformationAsyn;

    public interface UpdateInformationCallBack{
	    void onSuccess();
	    void onFailed(Throwable error);
    }

    public static void cancelUpdateInformation(){
        if(updateInformationAsyn != null){
            // For a cancelled task AsyncTask calls onCancelled instead of onPostExecute, so
            // neither callback method runs after this.
            updateInformationAsyn.cancel(true);
        }
        updateInformationAsyn = null;
    }

    /**
     * Sends the biometric information update to the gateway in the background.
     */
    public static void updateInformationBiometric(ViettelFragment viettelFragment, String stockCode, String serial,
                                                  String fullname, String agencyId, String issueDate, String livingPlace,
                                                  String typeId, String typeName, String isOwner,
                                                  UpdateInformationCallBack updateInformationCallBack){
        updateInformationAsyn = new UpdateInformationBiometricAsync(viettelFragment, updateInformationCallBack);
        // The order here must match the indices read in doInBackground: stockCode is args[0],
        // serial args[1] and so on, with isOwner at args[8].
        updateInformationAsyn.execute(stockCode, serial, fullname, agencyId, issueDate, livingPlace, typeId, typeName, isOwner);
    }

	private static class UpdateInformationBiometricAsync extends AsyncTask<String, Void, String> {
        private UpdateInformationCallBack updateInformationCallBack;
        private ViettelFragment viettelFragment;
        /**
         * Set on every failure path in doInBackground and handed to onFailed in onPostExecute,
         * which then resets it to null.
         */
        private Exception exception = null;

        public UpdateInformationBiometricAsync(ViettelFragment viettelFragment, UpdateInformationCallBack updateInformationCallBack){
            this.viettelFragment = viettelFragment;
            this.updateInformationCallBack = updateInformationCallBack;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            viettelFragment.showWaitProgress(viettelFragment.getContext());
        }

        @Override
        protected String doInBackground(String... args) {
            String stockCode = args[0];
            String simSerial = args[1];
            String fullName = args[2];
            String agencyId = args[3];
            String issueDate = args[4];
            String livingPlace = args[5];
            String typeId = args[6];
            String typeName = args[7];
            String isOwner = args[8];

            String strMessage = "";
            String strError = "";
            // The builder takes its parameters in a different order from args (fullName before
            // simSerial, typeId before agencyId), so this call follows the builder's signature,
            // not the array.
            String requestBodyContent = BCCSGateway.buildUpdateInformationBiometric(stockCode, fullName, simSerial, typeId, agencyId, issueDate, livingPlace, typeName, isOwner);
            BCCSGateway gateway = new BCCSGateway();
            String wsResponse = "";
            new XmlDomParse();

            try {
                // If the task was cancelled before sending, no request is made; the "SUCCESS"
                // returned below is then routed by AsyncTask to onCancelled, so no callback sees
                // it.
                if (!isCancelled()) {
                    wsResponse = gateway.sendRequest(requestBodyContent, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
                }
                if (isCancelled()) {
                    return "SUCCESS";
                }

                CommonOutput output = gateway.parseGWResponse(wsResponse);
                // A gateway error other than "0" is a failure. A non-empty description becomes the
                // result, which onPostExecute treats as failure because it is not "SUCCESS". With
                // an empty description, error "5" gives the exception message "Error = 5" and the
                // result "ERROR".
                if (!output.getError().equals("0")) {
                    strError = output.getDescription();
                    if(!TextUtils.isEmpty(strError)){
                        exception = new NullPointerException(strError);
                        return strError;
                    }else {
                        exception = new NullPointerException("Error = " + output.getError());
                        return "ERROR";
                    }
                }
                // The inner payload is parsed with SAX into XMLItemUpdateInformation, whose item
                // carries the server's own error code and message.
                String original = output.getOriginal();
                try {
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    SAXParser sp = spf.newSAXParser();
                    XMLReader xr = sp.getXMLReader();
                    XMLItemUpdateInformation domPrsXML = new XMLItemUpdateInformation();
                    xr.setContentHandler(domPrsXML);
                    InputSource is = new InputSource();
                    is.setCharacterStream(new StringReader(original));
                    xr.parse(is);

                    // A second, item-level error code: anything other than "0" fails. The message
                    // becomes the result when it is present; otherwise the result is "ERROR" with
                    // an exception that has an empty or null message.
                    if (!(domPrsXML.getItem().getErrorCode().equals("0"))) {
                        // loi tu server tra ve

                        strMessage = domPrsXML.getItem().getMessage();
                        if(!TextUtils.isEmpty(strMessage)){
                            exception = new NullPointerException(strMessage);
                            return strMessage;
                        }else {
                            // ve null
                            exception = new NullPointerException(strMessage);
                            return "ERROR";
                        }
                    }
                } catch (Exception e) {
                    // Covers malformed XML and a null item or error code; the failure is reported
                    // to Firebase under the class tag and stored for onFailed.
                    e.printStackTrace();
                    Exception error = new Exception(TAG + ", UpdateInformationBiometricAsync doInBackground()", e);
                    FirebaseCrash.report(error);
                    exception = e;
                    return "ERROR";
                }
            } catch (Exception e) {
                // xu ly ngoai le
                e.printStackTrace();
                Exception error = new Exception(TAG + ", UpdateInformationBiometricAsync doInBackground()", e);
                FirebaseCrash.report(error);
                exception = e;
                return "ERROR";
            }

            // Reached only when both the gateway error and the item error code are "0".
            return "SUCCESS";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            viettelFragment.hideWaitProgress();

            // Only the exact string "SUCCESS" counts as success; a server message returned as the
            // result goes to onFailed.
            if(result.equals("SUCCESS")){
                updateInformationCallBack.onSuccess();
            }else {
                updateInformationCallBack.onFailed(exception);
            }
            exception = null;
        }
    }
}
