/*
 * Checks a SIM, plan and handset for a document in the background, and keeps the number and model
 * from the answer on the task itself. doInBackground builds the body with element(), so every
 * value is escaped and nulls become empty elements. It stores description, isdn and stockModelName
 * before returning the error code. onPostExecute then calls the listener, which can read getIsdn
 * and getStockModelName from this task once the success callback runs.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.asynctask;

import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.listener.ValidateActivePrepaidModelListener;
import com.seltevo.bss.viettelpos.v2.sim.ViettelActivity;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;
import com.google.android.gms.maps.model.LatLng;

import org.w3c.dom.Element;

/**
 * Asks the back office (pos2_validateActivePrepaidModel) whether the SIM of serial may be
 * requested for the foreign customer's document with the plan, program and handset (IMEI) chosen,
 * where the sale takes place (latLng, null when unknown). When it may, the answer gives the SIM's
 * number (getIsdn) and the handset's model (getStockModelName). An expired session leads back to
 * sign-in.
 */
public class ValidateActivePrepaidModelAsyncTask extends AsyncTask<Void, Void, String> {
    /**
     * Matched against the answer's error code to send the user back to sign-in.
     */
    private static final String TOKEN_INVALID = "TOKEN_INVALID";

    private final ValidateActivePrepaidModelListener listener;
    private final String docNo;
    private final int docType;
    private final String serial;
    private final String productCode;
    private final String imei;
    private final String programCode;
    /**
     * Optional: null sends empty lat and lng elements.
     */
    private final LatLng latLng;
    private String description = "";
    /**
     * Empty until the answer is parsed. Written on the background thread and read through the
     * getters after onPostExecute. If the call throws before parsing, both values stay empty.
     */
    private String isdn = "";
    private String stockModelName = "";

    public ValidateActivePrepaidModelAsyncTask(ValidateActivePrepaidModelListener listener, String docNo, int docType,
                                               String serial, String productCode, String imei, String programCode,
                                               LatLng latLng) {
        this.listener = listener;
        this.docNo = docNo;
        this.docType = docType;
        this.serial = serial;
        this.productCode = productCode;
        this.imei = imei;
        this.programCode = programCode;
        this.latLng = latLng;
    }

    /**
     * The empty string until an answer has been parsed.
     */
    public String getIsdn() {
        return isdn;
    }

    /**
     * Same lifecycle as getIsdn: empty until the answer is parsed.
     */
    public String getStockModelName() {
        return stockModelName;
    }

    /** The error code of the answer ("0": the line may be requested), null when there is none. */
    @Override
    protected String doInBackground(Void... params) {
        try {
            // Coordinates go as Java's double text, so a latitude of 1.5 goes as <lat>1.5</lat>;
            // docType goes as its decimal value.
            Element result = new BCCSGateway().sendOperation("pos2_validateActivePrepaidModel",
                    "<ws:validateActivePrepaidModel>"
                            + element("token", Session.token)
                            + element("idNo", docNo)
                            + element("idType", String.valueOf(docType))
                            + element("serial", serial)
                            + element("productCode", productCode)
                            + element("imei", imei)
                            + element("programCode", programCode)
                            + element("lat", latLng == null ? "" : String.valueOf(latLng.latitude))
                            + element("lng", latLng == null ? "" : String.valueOf(latLng.longitude))
                            + "</ws:validateActivePrepaidModel>");
            XmlDomParse parse = new XmlDomParse();
            description = parse.getValue(result, "description");
            isdn = parse.getValue(result, "isdn");
            stockModelName = parse.getValue(result, "stockModelName");
            // The number and model are read from the answer whatever the code; the code decides
            // whether they apply.
            return parse.getValue(result, "errorCode");
        } catch (Exception e) {
            description = e.getMessage();
            // null leads to validateActivePrepaidFailed with the exception's message. isdn and
            // stockModelName keep whatever was read before the throw.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String errorCode) {
        // Only the exact code 0 passes; description goes with the success callback too.
        if ("0".equals(errorCode)) {
            listener.validateActivePrepaidSuccessfully(description);
        } else if (TOKEN_INVALID.equals(errorCode) && listener instanceof ViettelActivity) {
            ((ViettelActivity) listener).hideWaitProgress();
            // Sign-in only when the listener is this activity type; otherwise TOKEN_INVALID is a
            // plain failure.
            CommonActivity.BackFromLogin((ViettelActivity) listener, description);
        } else {
            listener.validateActivePrepaidFailed(description);
        }
    }

    /**
     * Same as in the request task: the value is escaped, null becomes empty, and the name is
     * written as given.
     */
    private static String element(String name, String value) {
        return "<" + name + ">" + (value == null ? "" : StringUtils.xmlEscapeText(value)) + "</" + name + ">";
    }
}
