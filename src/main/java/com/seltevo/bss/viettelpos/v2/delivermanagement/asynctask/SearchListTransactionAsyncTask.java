/*
 * Queries the gateway operation pos2_searchTransactionCOD, optionally narrowed by a bank code and
 * by ListTransactionCoDActivity.traceCode. It turns the reply into TransactionBean objects plus a
 * minimum amount and a trace code. The caller sets the listener, and optionally the bank code,
 * before execute: buildRawData reads bankCode inside doInBackground, and onPostExecute calls the
 * listener without a null check. The results are handed over only when the error code of the
 * response is "0". Any other code is forwarded with its description, and empty responses, parse
 * errors and missing output end in errorResponseServer.
 */
package com.seltevo.bss.viettelpos.v2.delivermanagement.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.handlers.VSAMenuHandler;
import com.seltevo.bss.viettelpos.v2.delivermanagement.activity.ListTransactionCoDActivity;
import com.seltevo.bss.viettelpos.v2.delivermanagement.model.TransactionBean;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SearchListTransactionAsyncTask extends AsyncTask<String, String, String> {

    private GetListTransactionAsyncTaskListener getListTransactionAsyncTaskListener;
    private Context context;
    private String bankCode;

    public interface GetListTransactionAsyncTaskListener {
        void onGetListTransactionSuccessful(ArrayList<TransactionBean> listTransactionBeans, double cyoMinAmount, String traceCode);

        void onGetListTransactionFailed(String errorCode, String message);
    }

    public SearchListTransactionAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            BCCSGateway gateway = new BCCSGateway();
            gateway.addValidateGateway("wscode", "pos2_searchTransactionCOD");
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
            // Every failure becomes an empty string, which onPostExecute reports through
            // errorResponseServer.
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
            // Defaults that are kept when the response lacks these values: a minimum amount of 0
            // and an empty trace code.
            double cyoMinAmount = 0;
            String traceCode = "";
            ArrayList<TransactionBean> listTransaction = new ArrayList<>();

            XmlDomParse parse = new XmlDomParse();
            Document doc = parse.getDomElement(result);

            NodeList nl = doc.getElementsByTagName("return");

            //loop for each return
            for (int i = 0; i < nl.getLength(); i++) {
                Element outputRawOne = (Element) nl.item(i);
                // traceCode is overwritten by every return element, while cyoMinAmount changes
                // only when minAmount passes StringUtils.validString. With a single return
                // element, both come from it.
                traceCode = parse.getValue(outputRawOne, "traceCode");
                String minAmount = parse.getValue(outputRawOne, "minAmount");
                if (StringUtils.validString(minAmount)) {
                    // A minAmount of "150.5" gives cyoMinAmount 150.5. Text that is not a number
                    // throws, and the whole response is reported as failed.
                    cyoMinAmount = Double.parseDouble(minAmount);
                }
                // transactionCOD elements are collected from the whole document, not only from
                // inside the current return element.
                NodeList nlInput = doc.getElementsByTagName("transactionCOD");
                //loop for each transactionCoD
                for (int j = 0; j < nlInput.getLength(); j++) {
                    Element outputRawTwo = (Element) nlInput.item(j);

                    TransactionBean bean = new TransactionBean();
                    bean.setTransactionCode(parse.getValue(outputRawTwo, "requestCode"));
                    bean.setCustomerName(parse.getValue(outputRawTwo, "customerName"));
                    bean.setTransDate(parse.getValue(outputRawTwo, "issueDatetime"));
                    String amountStr = parse.getValue(outputRawTwo, "amount");
                    // Only a null amount is replaced with 0. Any other value that is not a number
                    // makes parseDouble throw into the catch below.
                    if (amountStr == null) {
                        amountStr = "0";
                    }
                    bean.setAmountTax(Double.parseDouble(amountStr));
                    bean.setIdNo(parse.getValue(outputRawTwo, "idNo"));

                    listTransaction.add(bean);
                } //end - loop for each transactionCoD
            }
            //end loop for each return

            VSAMenuHandler vsaMenuHandler = (VSAMenuHandler) CommonActivity
                    .parseXMLHandler(new VSAMenuHandler(), result);
            CommonOutput output = vsaMenuHandler.getItem();
            // The list, minimum amount and trace code built above are dropped when no output is
            // read or when its error code is not "0".
            if (output == null) {
                errorResponseServer();
                return;
            }
            if (!output.getErrorCode().equals("0")) {
                getListTransactionAsyncTaskListener.onGetListTransactionFailed(output.getErrorCode(),
                        output.getDescription());
                return;
            }
            getListTransactionAsyncTaskListener.onGetListTransactionSuccessful(listTransaction, cyoMinAmount, traceCode);

        } catch (Exception e) {
            errorResponseServer();
        }
    }

    private String buildRawData() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<ws:searchTransactionCOD>");
        stringBuilder.append("<input>");
        stringBuilder.append("<location>");
        String localeLanguage = Session.codeLanguage;

        // A session language of "es", in any case, is sent as "fr". A null language throws here,
        // and doInBackground turns that into an empty result.
        if (localeLanguage.equalsIgnoreCase("es")) {
            localeLanguage = "fr";
        }
        stringBuilder.append(localeLanguage);
        stringBuilder.append("</location>");
        stringBuilder.append("<token>");
        stringBuilder.append(Session.token);
        stringBuilder.append("</token>");

        // bankCode is sent only when StringUtils.validString accepts it, so if setBankCode was
        // never called the search runs without that filter.
        if (StringUtils.validString(bankCode)) {
            stringBuilder.append("<bankCode>");
            stringBuilder.append(bankCode);
            stringBuilder.append("</bankCode>");
        }
        // The trace code is read from a static field of ListTransactionCoDActivity when the
        // request is built, and is sent whenever it is non-null.
        if (ListTransactionCoDActivity.traceCode != null) {
            stringBuilder.append("<traceCode>");
            stringBuilder.append(ListTransactionCoDActivity.traceCode);
            stringBuilder.append("</traceCode>");
        }
        stringBuilder.append("</input>");
        stringBuilder.append("</ws:searchTransactionCOD>");
        return stringBuilder.toString();
    }

    /**
     * Reports failures that carry no server code, using an empty error code and the localized
     * list-transaction error message.
     */
    private void errorResponseServer() {
        getListTransactionAsyncTaskListener.onGetListTransactionFailed("",
                context.getResources().getString(R.string.msg_error_list_transaction));
    }

    public void setGetListTransactionAsyncTaskListener(GetListTransactionAsyncTaskListener getListTransactionAsyncTaskListener) {
        this.getListTransactionAsyncTaskListener = getListTransactionAsyncTaskListener;
    }

    /**
     * Takes effect only if called before execute, because buildRawData reads it inside
     * doInBackground.
     */
    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }
}
