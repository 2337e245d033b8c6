/*
 * Asks the back office about enrolled fingers for the session's user name and an optional promoter
 * code, in one background call, then calls the listener on the main thread. A null result with a
 * stored message is a failed call. Otherwise errorCode picks either the success callback, with the
 * answer's fields, or a failure carrying a code and a description.
 */
package com.seltevo.bss.viettelpos.v2.commons.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;

import org.w3c.dom.Element;

/**
 * Asks whether fingers are enrolled for the signed-in staff member, or for the promoter whose code
 * is set (pos2_getSampleFingerUser): the finger enrolled (0 for none), with the number and name of
 * the person.
 */
public class GetSampleFingerUserAsyncTask extends AsyncTask<Void, Void, Element> {

    public interface GetSampleFingerListener {
        void getSampleFingerSuccessful(int status, int finger, String description, String isdn, String userName);

        void getSampleFingerFailed(ViettelException e);
    }

    private final Context context;
    private GetSampleFingerListener listener;
    /**
     * Stays "" unless setPromoterCode runs before execute, which sends an empty promoterCode
     * element.
     */
    private String promoterCode = "";
    private String error;

    public GetSampleFingerUserAsyncTask(Context context) {
        this.context = context;
    }

    public void setGetSampleFingerListener(GetSampleFingerListener listener) {
        this.listener = listener;
    }

    public void setPromoterCode(String promoterCode) {
        this.promoterCode = promoterCode;
    }

    @Override
    protected Element doInBackground(Void... params) {
        try {
            return new BCCSGateway().sendOperation("pos2_getSampleFingerUser", "<ws:getSampleFingerUser>"
                    + "<token>" + Session.token + "</token>"
                    + "<userName>" + Session.userName + "</userName>"
                    + "<promoterCode>" + promoterCode + "</promoterCode>"
                    + "</ws:getSampleFingerUser>");
        } catch (Exception e) {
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
            // An empty code with the exception's message, which may be null.
            listener.getSampleFingerFailed(new ViettelException("", error));
            return;
        }
        String errorCode = parse.getValue(result, "errorCode");
        if ("0".equals(errorCode)) {
            // status is always 0 here. finger goes through Integer.parseInt, so the answer's
            // finger must be a decimal integer; for example, "3" gives 3.
            listener.getSampleFingerSuccessful(0, Integer.parseInt(parse.getValue(result, "finger")),
                    parse.getValue(result, "description"), parse.getValue(result, "isdn"), parse.getValue(result, "userName"));
        } else {
            // TOKEN_INVALID becomes "401", as in the access check; any other code passes through
            // unchanged with the answer's description.
            listener.getSampleFingerFailed(new ViettelException("TOKEN_INVALID".equals(errorCode) ? "401" : errorCode,
                    parse.getValue(result, "description")));
        }
    }
}
