/*
 * Sends one compareFinger request with the token, the user name, the promoter code, the new
 * capture and the earlier ones. It then reports on the main thread whether the back office
 * accepted the set. A null result with a stored message means the call failed; otherwise the
 * answer's errorCode decides which listener method runs.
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
 * Compares a new capture with the fingers captured before it in the same enrolment
 * (pos2_compareFinger): they must all be the same finger.
 */
public class CompareFingerAsyncTask extends AsyncTask<Void, Void, Element> {

    public interface OnCompareFingerListener {
        void compareFingerSuccessful();

        void compareFingerFailed(String message);
    }

    private final String userName;
    private final String image;
    private final List<String> images;
    /**
     * Stays "" unless setPromoterCode is called before execute, which sends an empty promoterCode
     * element.
     */
    private String promoterCode = "";
    private OnCompareFingerListener listener;
    private String error;

    public CompareFingerAsyncTask(Context context, String userName, String image, List<String> images) {
        this.userName = userName;
        this.image = image;
        this.images = images;
    }

    public void setOnCompareFingerListener(OnCompareFingerListener listener) {
        this.listener = listener;
    }

    public void setPromoterCode(String promoterCode) {
        this.promoterCode = promoterCode;
    }

    @Override
    protected Element doInBackground(Void... params) {
        try {
            // Every value, captures included, goes into the request text as given. The earlier
            // captures are nested inside images, while the new one is a sibling image element at
            // the top level.
            return new BCCSGateway().sendOperation("pos2_compareFinger", "<ws:compareFinger>"
                    + "<token>" + Session.token + "</token>"
                    + "<userName>" + userName + "</userName>"
                    + "<promoterCode>" + promoterCode + "</promoterCode>"
                    + "<image>" + image + "</image>"
                    + "<images>" + imagesXml(images) + "</images>"
                    + "</ws:compareFinger>");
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
            // The message comes from the exception and may be null.
            listener.compareFingerFailed(error);
        } else if ("0".equals(parse.getValue(result, "errorCode"))) {
            listener.compareFingerSuccessful();
        } else {
            // A refusal hands on the back office's description.
            listener.compareFingerFailed(parse.getValue(result, "description"));
        }
    }

    /** The captures as repeated image elements, as the fingerprint operations take them. */
    static String imagesXml(List<String> images) {
        StringBuilder xml = new StringBuilder();
        for (String image : images) {
            xml.append("<image>").append(image).append("</image>");
        }
        return xml.toString();
    }
}
