/*
 * Fetches the biometric reader serials of the session's user from pos2_getListSerialBiometric and
 * reports them to a listener. doInBackground sends the escaped token, keeps the answer's
 * description and code, and fills the serial list with readSerials, which
 * AddSerialBiometricAsyncTask also uses. onPostExecute calls the success callback with the code
 * and the list on errorCode "0", and the failure callback otherwise.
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
import org.w3c.dom.NodeList;

import java.util.ArrayList;

/**
 * The biometric reader serials registered for the signed-in user (pos2_getListSerialBiometric),
 * with the user's code the screen shows.
 */
public class GetListSerialAsyncTask extends AsyncTask<Void, Void, String> {
    private static final String WS_CODE = "pos2_getListSerialBiometric";

    private final Activity activity;
    /**
     * The listener must be set before execute; without it the result is dropped.
     */
    private GetListSerialAsyncTaskListener listener;
    private String description;
    /**
     * This holds the answer's code element, passed to the success callback as its data argument.
     */
    private String code;
    private final ArrayList<Serial> serials = new ArrayList<>();

    public interface GetListSerialAsyncTaskListener {
        void onGetListSerialSuccessful(String data, ArrayList<Serial> arrData);

        void onGetListSerialFail(String errorCode, String descError);
    }

    public GetListSerialAsyncTask(Activity activity) {
        this.activity = activity;
    }

    public void setGetListSerialAsyncTaskListener(GetListSerialAsyncTaskListener listener) {
        this.listener = listener;
    }

    /** The error code of the answer ("0": the list), null when there is none. */
    @Override
    protected String doInBackground(Void... params) {
        try {
            Element result = new BCCSGateway().sendOperation(WS_CODE,
                    "<ws:getListSerialBiometric>"
                            + "<token>" + StringUtils.xmlEscapeText(Session.token) + "</token>"
                            + "</ws:getListSerialBiometric>");
            XmlDomParse parse = new XmlDomParse();
            description = parse.getValue(result, "description");
            code = parse.getValue(result, "code");
            readSerials(parse, result, serials);
            return parse.getValue(result, "errorCode");
        } catch (Exception e) {
            // After a failure the error code is null and the exception message stands in as the
            // description.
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
            listener.onGetListSerialSuccessful(code, serials);
        } else {
            // Without a description the failure text falls back to didn_get_response_from_server;
            // the error code itself may be null when the call threw.
            listener.onGetListSerialFail(errorCode, description == null || description.isEmpty()
                    ? activity.getString(com.seltevo.bss.viettelpos.v2.R.string.didn_get_response_from_server) : description);
        }
    }

    /** The lstSerial items of an answer. */
    static void readSerials(XmlDomParse parse, Element result, ArrayList<Serial> serials) {
        // getElementsByTagName matches lstSerial at any depth, in document order. An answer with
        // none adds nothing, and items are appended to the given list, which is never cleared.
        // Each match contributes the value of its serial child.
        NodeList items = result.getElementsByTagName("lstSerial");
        for (int i = 0; i < items.getLength(); i++) {
            serials.add(new Serial(parse.getValue((Element) items.item(i), "serial")));
        }
    }
}
