/*
 * Runs one incremental table sync with the gateway behind a progress dialog the user cannot
 * dismiss. The constructor shows the dialog; doInBackground sends a syncChangeRecordDatabase
 * request built from the OjectSyn list; onPostExecute applies the returned SQL to the local
 * database through GetMaxOraRowScnDal. sendListRequest writes errorCode and description on the
 * background thread, and onPostExecute reads them on the UI thread, so they hold values only once
 * the request has returned. On success each returned table is emptied, refilled and has its stored
 * rowscn updated; otherwise an alert is shown, and for an invalid token that alert leads back to
 * login.
 */
package com.seltevo.bss.viettelpos.v2.synchronization;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.handlers.VSAMenuHandler;
import com.seltevo.bss.viettelpos.v2.main.activities.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SynchronizationData extends AsyncTask<ArrayList<OjectSyn>, Void, String> {

    private final XmlDomParse parse = new XmlDomParse();
    private Context context = null;
    private ProgressDialog progress;
    private ArrayList<OjectSyn> lisSynchoronizationObjects = null;
    private GetMaxOraRowScnDal dal = null;

    /**
     * These start empty, so a result for which no return element was parsed goes to the generic
     * alert branch with an empty description.
     */
    private String errorCode = "";
    private String description = "";

    /**
     * The dialog is shown right away, before execute is called, so the task must be created on the
     * UI thread.
     */
    public SynchronizationData(Context context, ArrayList<OjectSyn> lisSynchoronizationObjects) {
        this.context = context;
        this.lisSynchoronizationObjects = lisSynchoronizationObjects;
        progress = new ProgressDialog(this.context);
        progress.setMessage(this.context.getResources().getString(R.string.waitingsyn));
        // Not cancelable, so the dialog stays until onPostExecute dismisses it.
        progress.setCancelable(false);
        if (!progress.isShowing()) {
            progress.show();
        }
    }

    @Override
    protected String doInBackground(ArrayList<OjectSyn>... aurl) {
        // The varargs argument is ignored; the list given to the constructor is the one that is
        // sent.
        return sendListRequest(lisSynchoronizationObjects);
    }

    @Override
    protected void onPostExecute(String result) {
        // Dismissed before any branch, so the dialog also closes when the result is null.
        progress.dismiss();
        Document doc;

        Dialog dialog;
        // A null result, from an exception in sendListRequest, shows nothing. A gateway error
        // returns "ERROR", which is non-null, and with errorCode still empty it reaches the
        // generic alert.
        if (result != null) {
            if (errorCode.equals("0")) {
                try {
                    dal = new GetMaxOraRowScnDal(context);
                    dal.open();
                    doc = parse.getDomElement(result); // getting DOM element
                    NodeList ls = doc.getElementsByTagName("return");
                    for (int i = 0; i < ls.getLength(); i++) {

                        // lstSyncResult is searched in the whole document, not within the current
                        // return element, so every return element repeats the same tables.
                        NodeList lsResult = doc.getElementsByTagName("lstSyncResult");

                        for (int j = 0; j < lsResult.getLength(); j++) {
                            Element elm1 = (Element) lsResult.item(j);
                            NodeList dataResult = elm1.getElementsByTagName("lstData");
                            // A missing or non-numeric oraRowscn throws NumberFormatException into
                            // the outer catch. That stops the remaining tables and skips dal.close
                            // and the success alert.
                            long oraRowscn = Long.parseLong(parse.getValue(elm1, "oraRowscn"));
                            String tableName = parse.getValue(elm1, "table");
                            // the table is cleared before the received rows are inserted
                            String query = "delete from " + tableName;
                            // A failing delete is only logged, so the returned statements still
                            // run against the old rows.
                            try {
                                dal.runquery(query);
                                System.out.println("Executing query  -> " + query);
                            } catch (Exception sqlError) {
                                System.out.println("Error Executing query in " + this.getClass().getPackage().getName() + "." + this.getClass().getName() + " -> " + sqlError.getMessage());
                            }
                            // One failed statement keeps the table's stored rowscn from advancing,
                            // so the next sync asks for changes from the old point again.
                            boolean allApplied = true;
                            for (int p = 0; p < dataResult.getLength(); p++) {
                                System.out.println(dataResult.item(p).getTextContent());
                                try {
                                    System.out.println(dataResult.item(p).getTextContent());
                                    dal.runquery(dataResult.item(p).getTextContent());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    allApplied = false;
                                }
                            }

                            // Example: oraRowscn 12345 with every statement applied calls
                            // update2(table, "12345", "1"). If one statement failed, the stored
                            // value stays as it was.
                            if (allApplied && !tableName.isEmpty() && oraRowscn != 0) {
                                dal.update2(tableName, oraRowscn + "", "1");
                            }
                            // When the server sends rowscn 0, update3 runs whether or not the
                            // statements succeeded.
                            if (tableName != null && oraRowscn == 0) {
                                dal.update3(tableName, "1");
                            }
                        }

                    }
                    // Closed only when every table has been processed without an exception.
                    dal.close();
                    dialog = CommonActivity.createAlertDialog((Activity) context, context.getResources().getString(R.string.syndatasucess),
                            context.getResources().getString(R.string.syndata));
                    if (dialog != null)
                        dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (errorCode.equals("TOKEN_INVALID")) {
                // The moveLogInAct listener is attached, so dismissing this alert opens the login
                // screen.
                dialog = CommonActivity.createAlertDialog((Activity) context, description,
                        context.getResources().getString(R.string.syndata), moveLogInAct);
                if (dialog != null)
                    dialog.show();
            } else {
                dialog = CommonActivity.createAlertDialog((Activity) context, description,
                        context.getResources().getString(R.string.syndata));
                if (dialog != null)
                    dialog.show();
            }

        }

    }
    /**
     * Casts context to Activity to finish it, so the task must have been created with an Activity.
     */
    View.OnClickListener moveLogInAct = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            ((Activity) context).finish();
        }
    };

    /**
     * Returns "ERROR" on a gateway-level error, the inner response XML on success, and null if any
     * step throws.
     */
    public String sendListRequest(ArrayList<OjectSyn> listObj) {
        String original = null;
        try {
            BCCSGateway input = new BCCSGateway();
            input.addValidateGateway("username", "aaf755716bede9f9");
            input.addValidateGateway("password", "aaf755716bede9f9");
            input.addValidateGateway("wscode", "pos2_syncChangeRecordDatabase");
            StringBuilder rawData = new StringBuilder();

            rawData.append("<ws:syncChangeRecordDatabase>");
            rawData.append("<syncInput>");
            // original1 holds one key, lstSyncBase, which each pass overwrites, so each append
            // carries only the current table's entry.
            HashMap<String, String> original1 = new HashMap<>();
            HashMap<String, String> subAdrr = new HashMap<>();
            //Them token
            subAdrr.put("token", Session.token);
            // The token element comes before the table entries inside syncInput.
            rawData.append(input.buildXML(subAdrr));

            if (listObj.size() > 0) {
                for (OjectSyn syn : listObj) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("oraRowscn", syn.getMax_ora_rowscn());
                    data.put("table", syn.getTable_name());
                    original1.put("lstSyncBase", input.buildXML(data));
                    rawData.append(input.buildXML(original1));

                }
            }

            // ap_param is always requested with rowscn "1", after the caller's tables and even
            // when the list is empty.
            HashMap<String, String> data = new HashMap<>();
            data.put("oraRowscn", "1");
            data.put("table", "ap_param");
            original1.put("lstSyncBase", input.buildXML(data));
            rawData.append(input.buildXML(original1));


            rawData.append("</syncInput>");
            rawData.append("</ws:syncChangeRecordDatabase>");
            String inputGWrequest = input.buildInputGatewayWithRawData(rawData.toString());
            String rawResult = input.sendRequest(inputGWrequest, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput output = input.parseGWResponse(rawResult);
            // Returning here leaves errorCode and description at their earlier values.
            if (!output.getError().equals("0")) {
                output.getDescription();
                return "ERROR";
            }
            original = output.getOriginal();

            Document doc = parse.getDomElement(original); // getting DOM element
            NodeList ls = doc.getElementsByTagName("return");
            // If several return elements exist, the last one decides errorCode and description.
            for (int i = 0; i < ls.getLength(); i++) {
                Element e = (Element) ls.item(i);
                errorCode = parse.getValue(e, "errorCode");
                description = parse.getValue(e, "description");
            }
            VSAMenuHandler menuHandler = (VSAMenuHandler) CommonActivity.parseXMLHandler(new VSAMenuHandler(), original);
            final CommonOutput menuOut = menuHandler.getItem();
            // A non-empty token in the response replaces Session.token, so later requests use it.
            if (menuOut.getToken() != null && !menuOut.getToken().isEmpty()) {
                Session.token = menuOut.getToken();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return original;
    }
}
