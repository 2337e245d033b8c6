/*
 * Sends the captures of one finger to the back office in a single gateway operation and reports
 * success, or a message, to the listener. doInBackground builds the request from the session
 * token, the fields given at construction and the optional promoter code. It returns the reply
 * element, or null on failure. onPostExecute then reads errorCode from that element on the main
 * thread. The image list is turned into XML by CompareFingerAsyncTask.imagesXml, so both tasks
 * send images in one shared format.
 */
package com.seltevo.bss.viettelpos.v2.commons.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import java.util.List;

import org.w3c.dom.Element;

/**
 * Enrols the fingers captured for a staff member or promoter (pos2_saveFingerStaff):
 * the captures of one finger and which finger it is.
 */
public class SaveFingerStaffAsyncTask extends AsyncTask<Void, Void, Element> {

    public interface OnSaveFingerStaffListener {
        void onSaveFingerStaffSuccessful();

        void onSaveFingerStaffFailed(String message);
    }

    private final String customerName;
    private final String isdn;
    private final String userName;
    private final int fingerNumber;
    private final List<String> images;
    /**
     * Sent as an empty element unless setPromoterCode is called before execute, because the
     * request is built only in doInBackground.
     */
    private String promoterCode = "";
    private OnSaveFingerStaffListener listener;
    /**
     * Written on the background thread only when the send throws, then read in onPostExecute. It
     * is null if the exception had no message.
     */
    private String error;

    public SaveFingerStaffAsyncTask(Context context, String customerName, String isdn, String userName, int fingerNumber, List<String> images) {
        this.customerName = customerName;
        this.isdn = isdn;
        this.userName = userName;
        this.fingerNumber = fingerNumber;
        this.images = images;
    }

    public void setOnSaveFingerStaffListener(OnSaveFingerStaffListener listener) {
        this.listener = listener;
    }

    public void setPromoterCode(String promoterCode) {
        this.promoterCode = promoterCode;
    }

    @Override
    protected Element doInBackground(Void... params) {
        try {
            // The reply is returned unparsed; its errorCode and description are read later on the
            // main thread. The customer name is HTML-escaped so that characters such as & or <
            // keep the XML well formed.
            return new BCCSGateway().sendOperation("pos2_saveFingerStaff", "<ws:saveFingerStaff>"
                    + "<token>" + Session.token + "</token>"
                    + "<userName>" + userName + "</userName>"
                    + "<promoterCode>" + promoterCode + "</promoterCode>"
                    + "<customerName>" + android.text.TextUtils.htmlEncode(customerName) + "</customerName>"
                    + "<isdn>" + isdn + "</isdn>"
                    + "<fingerNumber>" + fingerNumber + "</fingerNumber>"
                    + "<images>" + CompareFingerAsyncTask.imagesXml(images) + "</images>"
                    + "</ws:saveFingerStaff>");
        } catch (Exception e) {
            error = e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Element result) {
        // With no listener, the reply is not parsed at all.
        if (listener == null) {
            return;
        }
        XmlDomParse parse = new XmlDomParse();
        // Null means the send failed, so the exception's message is passed on. Otherwise errorCode
        // "0" means success, and any other value passes on the reply's description.
        if (result == null) {
            listener.onSaveFingerStaffFailed(error);
        } else if ("0".equals(parse.getValue(result, "errorCode"))) {
            listener.onSaveFingerStaffSuccessful();
        } else {
            listener.onSaveFingerStaffFailed(parse.getValue(result, "description"));
        }
    }
}
