/*
 * Sends one fingerprint capture, with the scanner's serial and the device id, to be matched for a
 * DNI, and maps the reply to the listener's two callbacks. The capture's base64 image and serial
 * are read out of the FingerPrint at construction, so later changes to that object do not reach
 * the request. A failure carries the back office's errorCode and description. When no reply came,
 * it carries an empty code and a local message instead.
 */
package com.seltevo.bss.viettelpos.v2.commons.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.sim.model.fingerprint.FingerPrint;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;

/**
 * Validates the customer's fingerprint a second time, against the identity registry for the
 * customer's document, before an operation on the customer's line (pos2_validateFingerprintSecond).
 */
public class ValidateFingerprintSecondAsyncTask extends AsyncTask<Void, Void, Element> {

    public interface OnValidateFingerSecondListener {
        void onValidateSuccessful();

        void onValidateFailed(String errorCode, String errorDesc);
    }

    private final Context context;
    private final String dni;
    private final String deviceId;
    private final String image;
    private final String serial;
    private OnValidateFingerSecondListener listener;
    private String error;

    public ValidateFingerprintSecondAsyncTask(Context context, String dni, String deviceId, FingerPrint fingerPrint) {
        this.context = context;
        this.dni = dni;
        this.deviceId = deviceId;
        // fingerPrint must be non-null here, since both values are read from it immediately.
        this.image = fingerPrint.getEncodeBase64();
        this.serial = fingerPrint.getSerial();
    }

    public void setOnValidateFingerSecondListener(OnValidateFingerSecondListener listener) {
        this.listener = listener;
    }

    @Override
    protected Element doInBackground(Void... params) {
        try {
            // The DNI is HTML-escaped so that characters such as & or < keep the request XML well
            // formed. The token is read now, at send time.
            return new BCCSGateway().sendOperation("pos2_validateFingerprintSecond", "<ws:validateFingerprintSecond>"
                    + "<token>" + Session.token + "</token>"
                    + "<dni>" + TextUtils.htmlEncode(dni) + "</dni>"
                    + "<deviceId>" + deviceId + "</deviceId>"
                    + "<fingerScannerDeviceSerial>" + serial + "</fingerScannerDeviceSerial>"
                    + "<image>" + image + "</image>"
                    + "</ws:validateFingerprintSecond>");
        } catch (Exception e) {
            // A send failure with no message still gives the user text, taken from the app's
            // string resources. This is the only place the context is used.
            error = TextUtils.isEmpty(e.getMessage()) ? context.getString(R.string.error_validate_fingerprint) : e.getMessage();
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
            // The empty code tells the listener that no reply came, unlike a refusal, which
            // carries the back office's own code.
            listener.onValidateFailed("", error);
        } else if ("0".equals(parse.getValue(result, "errorCode"))) {
            listener.onValidateSuccessful();
        } else {
            listener.onValidateFailed(parse.getValue(result, "errorCode"), parse.getValue(result, "description"));
        }
    }
}
