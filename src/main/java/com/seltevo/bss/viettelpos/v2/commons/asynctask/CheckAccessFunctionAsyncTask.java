/*
 * Sends the checkAccessFunction operation with the session token and the function code, and turns
 * the answer into one of two listener calls on the main thread. An exception leaves a null result
 * and puts its message in error, which onPostExecute hands on.
 */
package com.seltevo.bss.viettelpos.v2.commons.asynctask;

import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;

import org.w3c.dom.Element;

/**
 * The server's access check of a function before its screen opens (pos2_checkAccessFunction): the
 * back office answers whether the signed-in user may use the function of that code.
 */
public class CheckAccessFunctionAsyncTask extends AsyncTask<Void, Void, Element> {

    public interface CheckAccessFunctionListener {
        void onAccessFunctionSuccess();

        void onAccessFunctionFailure(ViettelException viettelException);
    }

    /**
     * Placed into the request text as given, so it must hold no XML markup characters.
     */
    private final String accessFunctionCode;
    private CheckAccessFunctionListener listener;
    private String error;

    public CheckAccessFunctionAsyncTask(String accessFunctionCode) {
        this.accessFunctionCode = accessFunctionCode;
    }

    public void setAccessFunctionListener(CheckAccessFunctionListener listener) {
        this.listener = listener;
    }

    @Override
    protected Element doInBackground(Void... params) {
        try {
            return new BCCSGateway().sendOperation("pos2_checkAccessFunction", "<ws:checkAccessFunction>"
                    + "<token>" + Session.token + "</token>"
                    + "<accessFunction>" + accessFunctionCode + "</accessFunction>"
                    + "</ws:checkAccessFunction>");
        } catch (Exception e) {
            // Written on the background thread and read in onPostExecute, which AsyncTask runs
            // afterwards.
            error = e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Element result) {
        if (listener == null) {
            return;
        }
        if (result == null) {
            // No element: an empty code with the exception's message, which may be null.
            listener.onAccessFunctionFailure(new ViettelException("", error));
            return;
        }
        XmlDomParse parse = new XmlDomParse();
        String errorCode = parse.getValue(result, "errorCode");
        if ("0".equals(errorCode)) {
            listener.onAccessFunctionSuccess();
        } else {
            // TOKEN_INVALID becomes "401"; any other code goes through unchanged, so "5" stays
            // "5". Either way the answer's description goes with it.
            listener.onAccessFunctionFailure(new ViettelException("TOKEN_INVALID".equals(errorCode) ? "401" : errorCode,
                    parse.getValue(result, "description")));
        }
    }
}
