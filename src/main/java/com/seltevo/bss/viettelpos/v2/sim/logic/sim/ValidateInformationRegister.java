/*
 * Validates SIM registration details (document, ISDN, serial, issue data, name and address)
 * through the BCCS gateway on a background AsyncTask and reports the outcome through
 * ValidateInformationRegisterCallBack. The task sends the request, checks the gateway-level error,
 * parses the inner XML into ItemValidateInformationRegister and checks the item's code.
 * onPostExecute turns "SUCCESS" into onSuccess and anything else into onFailed. Five static fields
 * (error code, server error and three location names) are reset at the start of each run and keep
 * only the last run's results, read by callers after the callback. When WRITE_LOG_FILE is set, the
 * request and raw response are logged.
 */
package com.seltevo.bss.viettelpos.v2.sim.logic.sim;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.handlers.ItemValidateInformationRegister;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MBCCSLogger;
import com.seltevo.bss.viettelpos.v2.sim.SimActivity;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ValidateInformationRegister {
    /**
     * Refers only to the latest task; cancelValidateInformationRegister cancels it and clears the
     * reference.
     */
    private static ValidateInformationRegisterAsync validateInformationRegisterAsyn;

    /**
     * After a gateway failure this holds the gateway error code. After an item failure it holds
     * the item's message instead, while serverError holds the gateway description or the item
     * details respectively.
     */
    public static String errorCodeToRead = "";
    public static String serverError = "";
    /**
     * The three location fields are filled only when the item's code is "0"; otherwise they stay
     * "" from the reset in doInBackground.
     */
    public static String province = "";
    public static String district = "";
    public static String precinct = "";

    public interface ValidateInformationRegisterCallBack{
        void onSuccess();
        void onFailed(Throwable error);
    }

    public static void cancelValidateInformationRegister(){
        if(validateInformationRegisterAsyn != null){
            validateInformationRegisterAsyn.cancel(true);
        }
        validateInformationRegisterAsyn = null;
    }

    public static void validateInformationRegister(ViettelFragment viettelFragment, ValidateInformationRegisterCallBack validateInformationRegisterCallBack,
                                                   String stockCode, String simType, String isdn, String agencyType, String idNoType, String simSerial,
                                                   String idNo, String issueDate, String issuePlace,
                                                   String fullName, String livingPlace){
        validateInformationRegisterAsyn = new ValidateInformationRegisterAsync(viettelFragment, validateInformationRegisterCallBack);
        // Eleven arguments whose order must match the indices in doInBackground, where agencyType
        // is read as agentCode, issueDate as startDate, issuePlace as placeofIssue, fullName as
        // userName and livingPlace as address.
        validateInformationRegisterAsyn.execute(stockCode, simType, isdn, agencyType, idNoType,
                simSerial, idNo, issueDate, issuePlace, fullName, livingPlace);
    }

    private static class ValidateInformationRegisterAsync extends AsyncTask<String, Void, String> {
        private ViettelFragment viettelFragment;
        private ValidateInformationRegisterCallBack validateInformationRegisterCallBack;
        private Exception exception = null;

        ValidateInformationRegisterAsync(ViettelFragment viettelFragment, ValidateInformationRegisterCallBack validateInformationRegisterCallBack){
            this.viettelFragment = viettelFragment;
            this.validateInformationRegisterCallBack = validateInformationRegisterCallBack;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            viettelFragment.showWaitProgress(viettelFragment.getContext());
        }

        @Override
        protected String doInBackground(String... args) {
            String stockCode = args[0];
            String simType = args[1];
            String isdn = args[2];
            String agentCode = args[3];
            String idType = args[4];
            String vouchersSerial = args[5];
            String idNo = args[6];
            String startDate = args[7];
            String placeofIssue = args[8];
            String userName = args[9];
            String address = args[10];

            String strMessage = "";
            String strError = "";
            // Unlike the other gateway tasks, this builder takes the arguments in the same order
            // as args.
            String requestBodyContent = BCCSGateway.buildPos2Validateinformationregister(stockCode, simType, isdn, agentCode, idType,
                    vouchersSerial, idNo, startDate, placeofIssue, userName, address);
            BCCSGateway gateway = new BCCSGateway();
            if (Constant.WRITE_LOG_FILE) {
                MBCCSLogger.getInstance().writeToLog(ValidateInformationRegister.class.getSimpleName() + ": Request = " + requestBodyContent);
            }
            String wsResponse = "";

            // The shared static results are cleared before sending, so a failure without a message
            // leaves them all empty.
            errorCodeToRead = "";
            serverError = "";
            province = "";
            district = "";
            precinct = "";
            try {
                if (!isCancelled()) {
                    wsResponse = gateway.sendRequest(requestBodyContent, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
                    if (Constant.WRITE_LOG_FILE) {
                        MBCCSLogger.getInstance().writeToLog(ValidateInformationRegister.class.getSimpleName() + ": Response = " + wsResponse);
                    }
                }
                // A task cancelled before sending skips the request; its "SUCCESS" goes to
                // onCancelled, not onPostExecute.
                if (isCancelled()) {
                    return "SUCCESS";
                }

                CommonOutput output = gateway.parseGWResponse(wsResponse);
                // The check uses getError, but the stored code comes from getErrorCode. With an
                // empty description the result is "ERROR", e.g. "Error = 3" for error "3".
                if (!output.getError().equals("0")) {
                    strError = output.getDescription();
                    if(!TextUtils.isEmpty(strError)){
                        errorCodeToRead = output.getErrorCode();
                        serverError = output.getDescription();
                        exception = new NullPointerException(strError);
                        return strError;
                    }else {
                        exception = new NullPointerException("Error = " + output.getError());
                        return "ERROR";
                    }
                }
                String original = output.getOriginal();
                try {
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    SAXParser sp = spf.newSAXParser();
                    XMLReader xr = sp.getXMLReader();
                    ItemValidateInformationRegister domPrsXML = new ItemValidateInformationRegister();
                    xr.setContentHandler(domPrsXML);
                    InputSource is = new InputSource();
                    is.setCharacterStream(new StringReader(original));
                    xr.parse(is);

                    ((SimActivity)viettelFragment.getActivity()).setFullName(domPrsXML.getItem().getFullName());
                    ((SimActivity)viettelFragment.getActivity()).setMsisdn(domPrsXML.getItem().getIsdn());
                    // The full name and ISDN were copied into the SimActivity just above, before
                    // this check, so they are set even when the item reports an error.
                    if (!(domPrsXML.getItem().getCode().equals("0"))) {
                        // loi tu server tra ve
                        strMessage = domPrsXML.getItem().getMessage();
                        if(!TextUtils.isEmpty(strMessage)){
                            // For code "1", message "M" and details "D", this sets errorCodeToRead
                            // to "M" and serverError to "D" and returns "M".
                            errorCodeToRead = domPrsXML.getItem().getMessage();
                            serverError = domPrsXML.getItem().getDetails();
                            exception = new NullPointerException(strMessage);
                            return strMessage;
                        }else {
                            // ve null
                            exception = new NullPointerException(strMessage);
                            return "ERROR";
                        }
                    } else {
                        // The assignments do not follow the getter names: province gets the
                        // department, precinct the district, and district the province.
                        province = domPrsXML.getItem().getDepartment();
                        precinct = domPrsXML.getItem().getDistrict();
                        district = domPrsXML.getItem().getProvince();
                    }
                } catch (Exception e) {
                    // Malformed XML, a null item or a null code ends here with "ERROR" and the
                    // exception stored for onFailed.
                    exception = e;
                    e.printStackTrace();
                    return "ERROR";
                }
            } catch (Exception e) {
                // xu ly ngoai le
                exception = e;
                e.printStackTrace();
                return "ERROR";
            }

            // Reached only when both the gateway error and the item code are "0".
            return "SUCCESS";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            viettelFragment.hideWaitProgress();

            // Only the exact string "SUCCESS" is success; a server message returned as the result
            // goes to onFailed.
            if(result.equals("SUCCESS")){
                validateInformationRegisterCallBack.onSuccess();
            }else {
                validateInformationRegisterCallBack.onFailed(exception);
            }
            exception = null;
        }
    }
}
