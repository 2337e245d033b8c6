/*
 * Makes one back-office call on a background thread and reduces the reply to a single boolean,
 * delivered on the main thread. The result is true only when errorCode is "0" and status is "1".
 * Any exception is logged and counts as false, so callers never see an error, only a yes or a no.
 */
package com.seltevo.bss.viettelpos.v2.fingerprint;

import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;

import timber.log.Timber;

/**
 * Asks the back office (pos2_checkValidStaffToConnect) whether the signed-in staff member may
 * connect lines now, i.e. validated the finger since the last connection used the validation up
 * (ValidStaffToConnectAsyncTask). The listener hears true only for an answer that says so; no
 * answer, a refusal or an expired session count as not validated.
 */
public class CheckingConnectStatusAsyncTask extends AsyncTask<Void, Void, Boolean> {

    public interface OnCheckingConnectStatusListener {
        void onCheckConnectStatus(boolean isConnected);
    }

    private OnCheckingConnectStatusListener listener;

    public void setOnCheckingConnectStatusListener(OnCheckingConnectStatusListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            BCCSGateway gate = new BCCSGateway();
            gate.addValidateGateway("username", "aaf755716bede9f9");
            gate.addValidateGateway("password", "aaf755716bede9f9");
            Element answer = gate.sendOperation("pos2_checkValidStaffToConnect", "<ws:checkValidStaffToConnect>"
                    + "<token>" + Session.token + "</token>"
                    + "</ws:checkValidStaffToConnect>");
            XmlDomParse parse = new XmlDomParse();
            // For example, errorCode "0" with status "0" means the call worked but the staff
            // member is not validated, so the result is false.
            return "0".equals(parse.getValue(answer, "errorCode")) && "1".equals(parse.getValue(answer, "status"));
        } catch (Exception e) {
            Timber.e(e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean isConnected) {
        if (listener != null) {
            // The Boolean is unboxed only after a null check, so a missing result reads as false.
            listener.onCheckConnectStatus(isConnected != null && isConnected);
        }
    }
}
