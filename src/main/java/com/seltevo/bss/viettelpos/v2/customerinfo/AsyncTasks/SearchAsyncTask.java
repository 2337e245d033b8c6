/*
 * Runs one lookup on a background thread: builds the escaped request, sends it, and reads
 * errorCode and description from the answer. Only code "0" goes on to parse the client.
 * onPostExecute then runs on the main thread and chooses between the success callback, the sign-in
 * redirect and the failure callback, based on the fields doInBackground left behind. rawData and
 * read are static so that another lookup can reuse the same request and parsing.
 */
package com.seltevo.bss.viettelpos.v2.customerinfo.AsyncTasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.customerinfo.entities.ClientInfo;
import com.seltevo.bss.viettelpos.v2.customerinfo.listeners.SearchListener;
import com.seltevo.bss.viettelpos.v2.sim.ViettelActivity;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;

/**
 * Looks up the client of a number (pos2_getClientInfoByIsdn) behind the captcha the screen shows
 * (captchaKey and the text the user read). An expired session leads back to sign-in.
 */
public class SearchAsyncTask extends AsyncTask<ClientInfo, Void, ClientInfo> {
    public static final String WS_CODE = "pos2_getClientInfoByIsdn";

    private final SearchListener listener;
    private final String captchaText;
    private final String captchaKey;
    /**
     * Written on the background thread and read in onPostExecute; AsyncTask orders these two
     * steps, so no locking is needed.
     */
    private String errorCode;
    private String description;

    public SearchAsyncTask(SearchListener listener, String captchaText, String captchaKey) {
        this.listener = listener;
        this.captchaText = captchaText;
        this.captchaKey = captchaKey;
    }

    /** The client of clientInfo's number, or null with errorCode/description set. */
    @Override
    protected ClientInfo doInBackground(ClientInfo... params) {
        try {
            // Only the first ClientInfo passed to execute is used, and only its number.
            Element result = new BCCSGateway().sendOperation(WS_CODE,
                    rawData(params[0].getIsdn(), captchaKey, captchaText));
            XmlDomParse parse = new XmlDomParse();
            errorCode = parse.getValue(result, "errorCode");
            description = parse.getValue(result, "description");
            // A missing errorCode, or any code other than "0", stops here with the description
            // kept for the listener.
            if (!"0".equals(errorCode)) {
                return null;
            }
            // Code "0" with no clientInfo element still yields null, which onPostExecute treats as
            // a failure carrying the answer's description.
            return read(parse, result);
        } catch (Exception e) {
            // errorCode keeps whatever was read before the exception, so a failure while parsing
            // can still report the answer's code.
            description = e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(ClientInfo clientInfo) {
        if (clientInfo != null) {
            listener.onSearchSuccess(clientInfo);
        } else if ("TOKEN_INVALID".equals(errorCode) && listener instanceof Activity) {
            // Only a listener of this activity type can hide its own progress before the redirect.
            if (listener instanceof ViettelActivity) {
                ((ViettelActivity) listener).hideWaitProgress();
            }
            CommonActivity.BackFromLogin((Activity) listener, description);
        } else {
            listener.onSearchFail(description);
        }
    }

    /** The request of pos2_getClientInfoByIsdn (also sent by the unique-password lookup). */
    public static String rawData(String isdn, String captchaKey, String captchaText) {
        // Null captcha values become empty elements, and every value is escaped, so an & in the
        // number cannot break the XML.
        return "<ws:getClientInfoByIsdn>"
                + "<token>" + StringUtils.xmlEscapeText(Session.token) + "</token>"
                + "<isdn>" + StringUtils.xmlEscapeText(isdn) + "</isdn>"
                + "<captchaKey>" + StringUtils.xmlEscapeText(captchaKey == null ? "" : captchaKey) + "</captchaKey>"
                + "<captchaText>" + StringUtils.xmlEscapeText(captchaText == null ? "" : captchaText) + "</captchaText>"
                + "</ws:getClientInfoByIsdn>";
    }

    /** The client element of an answer of pos2_getClientInfoByIsdn, null when there is none. */
    public static ClientInfo read(XmlDomParse parse, Element result) {
        // An answer without the element returns null rather than throwing; when several are
        // present, only the first is read.
        if (result.getElementsByTagName("clientInfo").getLength() == 0) {
            return null;
        }
        Element item = (Element) result.getElementsByTagName("clientInfo").item(0);
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.setIsdn(parse.getValue(item, "isdn"));
        clientInfo.setDNI(parse.getValue(item, "dni"));
        clientInfo.setGeneralName(parse.getValue(item, "generalName"));
        clientInfo.setEmail(parse.getValue(item, "email"));
        return clientInfo;
    }
}
