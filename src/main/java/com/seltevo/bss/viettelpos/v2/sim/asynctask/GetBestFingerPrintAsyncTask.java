/*
 * Sends the DNI, the reader's MAC and the session token to pos2_getBestFinger on a background
 * thread, then reports to the listener on the main thread. On errorCode 0 the listener gets the
 * left and right finger numbers; otherwise it gets the exception message or the server's
 * description.
 */
package com.seltevo.bss.viettelpos.v2.sim.asynctask;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.sim.listener.GetBestFingerPrintListener;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;

/**
 * Asks the identity registry (pos2_getBestFinger) which fingers of a DNI to capture.
 */
public class GetBestFingerPrintAsyncTask extends AsyncTask<Void, Void, Element> {
    private final GetBestFingerPrintListener listener;
    private final String dni;
    private final String macAddress;
    /**
     * Set only by doInBackground when the call throws, and read afterwards by onPostExecute.
     */
    private String error;

    public GetBestFingerPrintAsyncTask(GetBestFingerPrintListener listener, String dni, String macAddress) {
        this.listener = listener;
        this.dni = dni;
        this.macAddress = macAddress;
    }

    @Override
    protected Element doInBackground(Void... params) {
        try {
            // The DNI is HTML-encoded, so characters such as < or & cannot break the request XML.
            return new BCCSGateway().sendOperation("pos2_getBestFinger", "<ws:getBestFinger>"
                    + "<token>" + Session.token + "</token>"
                    + "<dni>" + TextUtils.htmlEncode(dni) + "</dni>"
                    + "<mac>" + macAddress + "</mac>"
                    + "</ws:getBestFinger>");
        } catch (Exception e) {
            error = e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Element result) {
        XmlDomParse parse = new XmlDomParse();
        // A null result means the call threw, so error holds the exception's message, which may
        // itself be null.
        if (result == null) {
            listener.getBestFingerFailed(error);
        } else if (!"0".equals(parse.getValue(result, "errorCode"))) {
            listener.getBestFingerFailed(parse.getValue(result, "description"));
        } else {
            listener.getBestFingerSuccessfully(Integer.parseInt(parse.getValue(result, "leftFinger")),
                    Integer.parseInt(parse.getValue(result, "rightFinger")), parse.getValue(result, "description"));
        }
    }
}
