/*
 * Sends one capture with the staff user name and a validation type, plus optional promoter,
 * identity document and function fields, and reports success or a message. The optional fields
 * start empty and are filled only by their setters. Those setters must be called before execute,
 * because the request is built in doInBackground. The reply's errorCode decides which callback
 * runs, and a failure passes on only the description, not the code.
 */
package com.seltevo.bss.viettelpos.v2.commons.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;

/**
 * Checks a capture against the fingers enrolled for the staff member or promoter
 * (pos2_validateStaffFinger).
 */
public class ValidateStaffFingerAsyncTask extends AsyncTask<Void, Void, Element> {

    public interface OnValidateStaffFingerListener {
        void onValidateStaffFingerSuccessful();

        void onValidateStaffFingerFailed(String message);
    }

    private final String userName;
    private final String image;
    private final String validateType;
    /**
     * These four fields default to "", so the request always carries their elements, left empty
     * when the caller does not set them.
     */
    private String promoterCode = "";
    private String idNo = "";
    private String idType = "";
    private String functionName = "";
    private OnValidateStaffFingerListener listener;
    private String error;

    public ValidateStaffFingerAsyncTask(Context context, String userName, String image, String validateType) {
        this.userName = userName;
        this.image = image;
        this.validateType = validateType;
    }

    public void setOnValidateStaffFingerListener(OnValidateStaffFingerListener listener) {
        this.listener = listener;
    }

    public void setPromoterCode(String promoterCode) {
        this.promoterCode = promoterCode;
    }

    /**
     * The document number and its type are set as a pair by one call.
     */
    public void setIdNoAndType(String idNo, String idType) {
        this.idNo = idNo;
        this.idType = idType;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    @Override
    protected Element doInBackground(Void... params) {
        try {
            // The token is read at send time, so a session renewed after construction is the one
            // used.
            return new BCCSGateway().sendOperation("pos2_validateStaffFinger", "<ws:validateStaffFinger>"
                    + "<token>" + Session.token + "</token>"
                    + "<userName>" + userName + "</userName>"
                    + "<promoterCode>" + promoterCode + "</promoterCode>"
                    + "<idNo>" + idNo + "</idNo>"
                    + "<idType>" + idType + "</idType>"
                    + "<functionName>" + functionName + "</functionName>"
                    + "<validateType>" + validateType + "</validateType>"
                    + "<image>" + image + "</image>"
                    + "</ws:validateStaffFinger>");
        } catch (Exception e) {
            // Kept for the failure callback; it may be null if the exception had no message.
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
        // A null reply means the send threw, so the saved exception message becomes the failure
        // text.
        if (result == null) {
            listener.onValidateStaffFingerFailed(error);
        } else if ("0".equals(parse.getValue(result, "errorCode"))) {
            listener.onValidateStaffFingerSuccessful();
        } else {
            listener.onValidateStaffFingerFailed(parse.getValue(result, "description"));
        }
    }
}
