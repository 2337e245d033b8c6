/*
 * Fetches delivery bank codes from the gateway operation pos2_searchDeliveryBankCode with the
 * status filter fixed to Constant.BANK_CODE_NOT_PAID, and turns them into BankCodeModel objects
 * for a GetListBankCodeAsyncTaskListener. The listener must be set with
 * setGetListBankCodeAsyncTaskListener before execute, because every outcome calls it without a
 * null check. doInBackground sends the request and returns the original XML of the response, or an
 * empty string. onPostExecute first builds the model list, then reads the error code, and passes
 * the list on only when that code is "0". Empty input, parse errors and missing output all end in
 * errorResponseServer with a localized message.
 */
package com.seltevo.bss.viettelpos.v2.delivermanagement.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.handlers.VSAMenuHandler;
import com.seltevo.bss.viettelpos.v2.delivermanagement.activity.ListBankCodeActivity;
import com.seltevo.bss.viettelpos.v2.delivermanagement.model.BankCodeModel;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SearchListBankCodeAsyncTask extends AsyncTask<String, String, String> {

    private GetListBankCodeAsyncTaskListener getListBankCodeAsyncTaskListener;
    private Context context;

    public interface GetListBankCodeAsyncTaskListener {
        void onGetListBankCodeSuccessful(ArrayList<BankCodeModel> listBankCode);

        void onGetListBankCodeFailed(String errorCode, String message);
    }

    /**
     * The context supplies the status labels and the error message that are resolved in
     * onPostExecute.
     */
    public SearchListBankCodeAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            BCCSGateway gateway = new BCCSGateway();
            gateway.addValidateGateway("wscode", "pos2_searchDeliveryBankCode");
            gateway.addValidateGateway("username", "aaf755716bede9f9");
            gateway.addValidateGateway("password", "aaf755716bede9f9");
            String inputGateway = gateway.buildInputGatewayWithRawData(buildRawData());
            String rawData = gateway.sendRequest(inputGateway, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput output = gateway.parseGWResponse(rawData);
            if (output == null) {
                return "";
            } else {
                return output.getOriginal();
            }

        } catch (Exception ex) {
            // Every failure is returned as an empty string, which onPostExecute handles like an
            // empty response.
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result == null || result.isEmpty()) {
            errorResponseServer();
            return;
        }
        try {
            ArrayList<BankCodeModel> arrBankCode = new ArrayList<>();
            XmlDomParse parse = new XmlDomParse();
            Document doc = parse.getDomElement(result);

            NodeList nl = doc.getElementsByTagName("return");

            //loop for each return
            for (int i = 0; i < nl.getLength(); i++) {
                // deliveryBankCode elements are collected from the whole document, not only from
                // inside the current return element.
                NodeList nlInput = doc.getElementsByTagName("deliveryBankCode");
                //loop for each deliveryBankCode
                for (int j = 0; j < nlInput.getLength(); j++) {
                    Element bankInfo = (Element) nlInput.item(j);

                    BankCodeModel model = new BankCodeModel();
                    model.setCode(parse.getValue(bankInfo, "bankCode"));
                    String status = parse.getValue(bankInfo, "status");
                    // A status that StringUtils.validString rejects is replaced by "0", which
                    // convertStatusDecode maps to the unknown label.
                    if (!StringUtils.validString(status)) {
                        status = "0";
                    }
                    model.setStatus(convertStatusDecode(status));

                    model.setCreateDate(parse.getValue(bankInfo, "createDate"));
                    String amountTax = parse.getValue(bankInfo, "amountTax");
                    // An amount that validString rejects becomes 0. Any other text that is not a
                    // number makes parseDouble throw, and the catch below reports the whole
                    // response as failed.
                    if (!StringUtils.validString(amountTax)) {
                        amountTax = "0";
                    }
                    model.setAmountTax(Double.parseDouble(amountTax));

                    arrBankCode.add(model);
                } //end - loop for each deliveryBankCode
            }
            //end loop for each return

            VSAMenuHandler vsaMenuHandler = (VSAMenuHandler) CommonActivity
                    .parseXMLHandler(new VSAMenuHandler(), result);
            CommonOutput output = vsaMenuHandler.getItem();
            // The list built above is discarded when no output can be read or when its error code
            // is not "0".
            if (output == null) {
                errorResponseServer();
                return;
            }
            if (!output.getErrorCode().equals("0")) {
                getListBankCodeAsyncTaskListener.onGetListBankCodeFailed(output.getErrorCode(),
                        output.getDescription());
                return;
            }
            getListBankCodeAsyncTaskListener.onGetListBankCodeSuccessful(arrBankCode);
        } catch (Exception e) {
            errorResponseServer();
        }
    }

    private String buildRawData() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<ws:searchDeliveryBankCode>");
        stringBuilder.append("<input>");
        stringBuilder.append("<location>");
        String localeLanguage = Session.codeLanguage;

        if (localeLanguage.equalsIgnoreCase("es")) {
            localeLanguage = "fr";
        }
        stringBuilder.append(localeLanguage);
        stringBuilder.append("</location>");
        stringBuilder.append("<token>");
        stringBuilder.append(Session.token);
        stringBuilder.append("</token>");
        stringBuilder.append("<status>");
        // The status filter is a constant, so this task has no way to request bank codes in any
        // other status.
        stringBuilder.append(Constant.BANK_CODE_NOT_PAID);
        stringBuilder.append("</status>");
        // traceCode is a static field of ListBankCodeActivity, read when the request is built. It
        // is added whenever it is non-null, so an empty string is still sent as an empty element.
        if (ListBankCodeActivity.traceCode != null) {
            stringBuilder.append("<traceCode>");
            stringBuilder.append(ListBankCodeActivity.traceCode);
            stringBuilder.append("</traceCode>");
        }
        stringBuilder.append("</input>");
        stringBuilder.append("</ws:searchDeliveryBankCode>");
        return stringBuilder.toString();
    }

    /**
     * Maps the numeric status text to a display label. "1" gives the not-paid string, "2" the paid
     * string, and anything else, including the "0" default, the unknown string. Text that is not a
     * number makes Integer.valueOf throw NumberFormatException, and the catch in onPostExecute
     * turns that into an error callback.
     */
    private String convertStatusDecode(String bankCode) {
        String status;
        switch (Integer.valueOf(bankCode)) {
            case 1:
                status = context.getResources().getString(R.string.delivery_status_not_paid);
                break;
            case 2:
                status = context.getResources().getString(R.string.delivery_status_paid);
                break;
            default:
                status = context.getResources().getString(R.string.status_unknown);
        }
        return status;
    }

    /**
     * Reports failures that carry no server error code, using an empty code and the localized
     * bank-code error message.
     */
    private void errorResponseServer() {
        getListBankCodeAsyncTaskListener.onGetListBankCodeFailed("", context.getString(R.string.msg_error_bank_code));
    }

    public void setGetListBankCodeAsyncTaskListener(GetListBankCodeAsyncTaskListener getListBankCodeAsyncTaskListener) {
        this.getListBankCodeAsyncTaskListener = getListBankCodeAsyncTaskListener;
    }
}
