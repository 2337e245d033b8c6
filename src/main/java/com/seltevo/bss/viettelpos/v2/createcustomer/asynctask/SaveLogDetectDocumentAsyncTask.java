/*
 * Sends one fire-and-forget request on a background thread. The constructor's code and message are
 * escaped and placed in the request body next to the session token. doInBackground always returns
 * null and there is no onPostExecute, so the caller never receives a result.
 */
package com.seltevo.bss.viettelpos.v2.createcustomer.asynctask;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.Session;

/**
 * Keeps a log of a document detection at the back office (pos2_saveLogDetectDocument): the outcome
 * ("SUCCESS" or "ERROR") and the OCR service's answer or error. Nothing waits for it; a failure is
 * dropped.
 */
public class SaveLogDetectDocumentAsyncTask extends AsyncTask<Void, Void, Void> {
    private final String code;
    private final String message;

    public SaveLogDetectDocumentAsyncTask(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // String.valueOf turns a null code or message into the text "null" instead of failing,
            // and htmlEncode escapes characters such as < and & so they cannot break the XML.
            new BCCSGateway().sendOperation("pos2_saveLogDetectDocument", "<ws:saveLogDetectDocument><input>"
                    + "<token>" + Session.token + "</token>"
                    + "<code>" + TextUtils.htmlEncode(String.valueOf(code)) + "</code>"
                    + "<message>" + TextUtils.htmlEncode(String.valueOf(message)) + "</message>"
                    + "</input></ws:saveLogDetectDocument>");
        } catch (Exception e) {
            // only a log: nothing to tell the user
        }
        return null;
    }
}
