/*
 * Sends a single capture, with its scanner serial and the device id, to be matched against a DNI,
 * and turns the reply into success or a failure carrying the back office's errorCode and
 * description. The image and serial are read out of the FingerPrint at construction. The request
 * itself is built only when the task runs, from the session token current at that time.
 */
package com.seltevo.bss.viettelpos.v2.commons.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;
import com.seltevo.bss.viettelpos.v2.sim.model.fingerprint.FingerPrint;

import org.w3c.dom.Element;

/**
 * Validates a capture against the identity registry (RENIEC) for a DNI
 * (pos2_validateReniec).
 */
public class ValidateReniecAsyncTask extends AsyncTask<Void, Void, Element> {

    public interface OnValidateReniecListener {
        void onValidateSuccessful();

        void onValidateFailed(String errorCode, String message);
    }

    private final String dni;
    private final String deviceId;
    private final String image;
    private final String serial;
    private OnValidateReniecListener listener;
    private String error;

    public ValidateReniecAsyncTask(String dni, String deviceId, FingerPrint fingerPrint, Context context) {
        this.dni = dni;
        this.deviceId = deviceId;
        // fingerPrint must be non-null, since its image and serial are read here.
        this.image = fingerPrint.getEncodeBase64();
        this.serial = fingerPrint.getSerial();
    }

    public void setOnValidateReniecListener(OnValidateReniecListener listener) {
        this.listener = listener;
    }

    @Override
    protected Element doInBackground(Void... params) {
        try {
            return new BCCSGateway().sendOperation("pos2_validateReniec", "<ws:validateReniec>"
                    + "<token>" + Session.token + "</token>"
                    + "<dni>" + dni + "</dni>"
                    + "<deviceId>" + deviceId + "</deviceId>"
                    + "<fingerScannerDeviceSerial>" + serial + "</fingerScannerDeviceSerial>"
                    + "<image>" + image + "</image>"
                    + "</ws:validateReniec>");
        } catch (Exception e) {
            // Kept for the failure callback. It is null when the exception had no message, because
            // no fallback text is used here.
            error = e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Element result) {
        if (listener == null) {
            return;
        }
        XmlDomParse parse = new XmlDomParse();
        if (result == null) {
            // An empty errorCode marks a failure in which no reply came back.
            listener.onValidateFailed("", error);
        } else if ("0".equals(parse.getValue(result, "errorCode"))) {
            listener.onValidateSuccessful();
        } else {
            // A refusal passes on the reply's own code, so the screen can tell refusals apart by
            // code.
            listener.onValidateFailed(parse.getValue(result, "errorCode"), parse.getValue(result, "description"));
        }
    }
}
