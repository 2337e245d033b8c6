/*
 * Sends a serial to pos2_addSerialBiometric for the session's user and reports the result to a
 * listener. doInBackground escapes the token and the serial into the request body. It keeps the
 * description and the returned serials, read through GetListSerialAsyncTask.readSerials, and
 * returns the error code. onPostExecute then calls the success or the failure callback.
 */
package com.seltevo.bss.viettelpos.v2.registerbiometric.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.registerbiometric.object.Serial;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * Registers a biometric reader's serial for the signed-in user (pos2_addSerialBiometric); the
 * answer holds the user's serials after the registration.
 */
public class AddSerialBiometricAsyncTask extends AsyncTask<Void, Void, String> {
    private static final String WS_CODE = "pos2_addSerialBiometric";

    private final Activity activity;
    private final String serial;
    /**
     * The listener must be set before execute; when it is null the result is dropped.
     */
    private AddSerialAsyncTaskListener listener;
    private String description;
    /**
     * This list is filled on the background thread and read in onPostExecute, which the framework
     * runs after doInBackground completes.
     */
    private final ArrayList<Serial> serials = new ArrayList<>();

    public interface AddSerialAsyncTaskListener {
        void onAddSerialSuccessful(ArrayList<Serial> arrData);

        void onAddSerialFail(String errorCode, String descError);
    }

    public AddSerialBiometricAsyncTask(Activity activity, String serial) {
        this.activity = activity;
        this.serial = serial;
    }

    public void setAddSerialAsyncTaskListener(AddSerialAsyncTaskListener listener) {
        this.listener = listener;
    }

    /** The error code of the answer ("0": registered), null when there is none. */
    @Override
    protected String doInBackground(Void... params) {
        try {
            Element result = new BCCSGateway().sendOperation(WS_CODE,
                    "<ws:addSerialBiometric>"
                            + "<token>" + StringUtils.xmlEscapeText(Session.token) + "</token>"
                            + "<serial>" + StringUtils.xmlEscapeText(serial) + "</serial>"
                            + "</ws:addSerialBiometric>");
            XmlDomParse parse = new XmlDomParse();
            description = parse.getValue(result, "description");
            // The answer is expected to list every serial of the user after the addition, not just
            // the new one.
            GetListSerialAsyncTask.readSerials(parse, result, serials);
            return parse.getValue(result, "errorCode");
        } catch (Exception e) {
            // A failure returns a null error code, so the failure callback receives the exception
            // message.
            description = e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String errorCode) {
        if (listener == null) {
            return;
        }
        if ("0".equals(errorCode)) {
            listener.onAddSerialSuccessful(serials);
        } else {
            // A missing or empty description, as from an exception without a message, is replaced
            // by the didn_get_response_from_server text; that is the only use of activity.
            listener.onAddSerialFail(errorCode, description == null || description.isEmpty()
                    ? activity.getString(com.seltevo.bss.viettelpos.v2.R.string.didn_get_response_from_server) : description);
        }
    }
}
