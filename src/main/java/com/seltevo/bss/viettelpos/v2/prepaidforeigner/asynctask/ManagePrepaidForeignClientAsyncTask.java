/*
 * Sends one action on a listed request in the background and reports it back on the UI thread. The
 * body carries the token, the request's id and the action code. doInBackground keeps the answer's
 * description and returns its error code, and onPostExecute chooses success, sign-in or failure.
 * On success, action and position go back to the listener untouched, so it can update the row that
 * was acted on.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.asynctask;

import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.PrepaidRequest;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.listener.ManagePrepaidForeignClientListener;
import com.seltevo.bss.viettelpos.v2.sim.ViettelActivity;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;

/**
 * Acts on a foreign customer's prepaid request (pos2_managePrepaidForeignClient): action 1
 * activates the line of an approved request, action 0 cancels the request. position is the
 * request's row in the list, handed back to the listener. An expired session leads back to
 * sign-in.
 */
public class ManagePrepaidForeignClientAsyncTask extends AsyncTask<Void, Void, String> {
    private final ManagePrepaidForeignClientListener listener;
    /**
     * Sent as actionType exactly as given.
     */
    private final int action;
    /**
     * Never sent; only given back to the listener.
     */
    private final int position;
    /**
     * Only its requestId is read, in the background step.
     */
    private final PrepaidRequest request;
    private String description = "";

    public ManagePrepaidForeignClientAsyncTask(ManagePrepaidForeignClientListener listener, int action, int position,
                                               PrepaidRequest request) {
        this.listener = listener;
        this.action = action;
        this.position = position;
        this.request = request;
    }

    /** The error code of the answer ("0": done), null when there is none. */
    @Override
    protected String doInBackground(Void... params) {
        try {
            Element result = new BCCSGateway().sendOperation("pos2_managePrepaidForeignClient",
                    "<ws:managePrepaidForeignClient>"
                            + "<token>" + Session.token + "</token>"
                            + "<requestId>" + request.getRequestId() + "</requestId>"
                            + "<actionType>" + action + "</actionType>"
                            + "</ws:managePrepaidForeignClient>");
            XmlDomParse parse = new XmlDomParse();
            // Kept for both outcomes; on success it is passed to manageRequestSuccessfully as
            // well.
            description = parse.getValue(result, "description");
            return parse.getValue(result, "errorCode");
        } catch (Exception e) {
            description = e.getMessage();
            // null leads to manageRequestFailed with the exception's message, which may itself be
            // null.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String errorCode) {
        // Only the exact code 0 counts as done. The constant comes first in the comparison, so a
        // null code reaches the failure branch.
        if ("0".equals(errorCode)) {
            listener.manageRequestSuccessfully(action, position, description);
        } else if ("TOKEN_INVALID".equals(errorCode) && listener instanceof ViettelActivity) {
            ((ViettelActivity) listener).hideWaitProgress();
            // Sign-in only for a listener of this activity type; otherwise TOKEN_INVALID goes to
            // manageRequestFailed.
            CommonActivity.BackFromLogin((ViettelActivity) listener, description);
        } else {
            listener.manageRequestFailed(description);
        }
    }
}
