/*
 * Sends the client's number, identity document and new e-mail to the back office on a background
 * thread, together with the fingerprint currently held in FingerPrintScannerBase.FINGER_PRINT,
 * then reports through the listener on the main thread. doInBackground returns only the answer's
 * error code. It leaves the answer's description, or an exception's message, in a field that
 * onPostExecute passes on. A session refusal leads to sign-in only when the listener is an
 * Activity.
 */
package com.seltevo.bss.viettelpos.v2.customerinfo.AsyncTasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.customerinfo.entities.ClientInfo;
import com.seltevo.bss.viettelpos.v2.customerinfo.listeners.UpdateInformationListener;
import com.seltevo.bss.viettelpos.v2.sim.ViettelActivity;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;

/**
 * Updates the client's e-mail and fingerprint (pos2_updateClientInfo): the number, the identity
 * document and the new e-mail of the ClientInfo, with the finger just captured (FINGER_PRINT, WSQ in
 * Base64) and the reader's serial. An expired session leads back to sign-in.
 */
public class UpdateClientInfoAsyncTask extends AsyncTask<ClientInfo, Void, String> {
    private static final String WS_CODE = "pos2_updateClientInfo";

    private final UpdateInformationListener listener;
    /**
     * Written in doInBackground and read in onPostExecute, and AsyncTask makes the write visible
     * to the main thread. It is null when the answer has no description or the exception had no
     * message.
     */
    private String description;

    public UpdateClientInfoAsyncTask(UpdateInformationListener listener) {
        this.listener = listener;
    }

    /** The error code of the answer ("0": updated), null when there is none. */
    @Override
    protected String doInBackground(ClientInfo... params) {
        try {
            // Only the first argument is used. Calling execute() with no ClientInfo throws here,
            // and the catch turns that into a failure with the exception's message.
            ClientInfo clientInfo = params[0];
            Element result = new BCCSGateway().sendOperation(WS_CODE,
                    "<ws:updateClientInfo>"
                            + "<token>" + StringUtils.xmlEscapeText(Session.token) + "</token>"
                            + "<isdn>" + StringUtils.xmlEscapeText(clientInfo.getIsdn()) + "</isdn>"
                            + "<dni>" + StringUtils.xmlEscapeText(clientInfo.getDNI()) + "</dni>"
                            + "<email>" + StringUtils.xmlEscapeText(clientInfo.getEmail()) + "</email>"
                            + "<wsq>" + StringUtils.xmlEscapeText(FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64()) + "</wsq>"
                            + "<fingerScannerDeviceSerial>" + StringUtils.xmlEscapeText(FingerPrintScannerBase.FINGER_PRINT.getSerial())
                            + "</fingerScannerDeviceSerial>"
                            + "</ws:updateClientInfo>");
            XmlDomParse parse = new XmlDomParse();
            description = parse.getValue(result, "description");
            return parse.getValue(result, "errorCode");
        } catch (Exception e) {
            // Any exception, such as a network error or no fingerprint held in FINGER_PRINT, ends
            // as a null code, which onPostExecute sends to onUpdateInformationFail.
            description = e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String errorCode) {
        // Only the exact code "0" counts as success; the null left by a failed call falls through
        // to the last branch.
        if ("0".equals(errorCode)) {
            listener.onUpdateInformationSuccess();
        } else if ("TOKEN_INVALID".equals(errorCode) && listener instanceof Activity) {
            // Reached only for TOKEN_INVALID with an Activity listener; a listener that is not an
            // Activity gets that code as an ordinary failure.
            if (listener instanceof ViettelActivity) {
                ((ViettelActivity) listener).hideWaitProgress();
            }
            CommonActivity.BackFromLogin((Activity) listener, description);
        } else {
            listener.onUpdateInformationFail(description);
        }
    }
}
