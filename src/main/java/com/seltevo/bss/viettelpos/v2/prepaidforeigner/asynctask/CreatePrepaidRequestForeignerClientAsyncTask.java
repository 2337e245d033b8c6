/*
 * Builds one XML body by hand, posts it through BCCSGateway on a background thread and reports the
 * outcome to the listener on the UI thread. doInBackground appends the scalar fields in a fixed
 * order, then the document images, then the contract images. Every value goes through element(),
 * so it is escaped and a null becomes an empty element; images() decides for each slot between
 * file data read by read() and a kept id. The background step only stores description and returns
 * the error code, and onPostExecute picks success, sign-in or failure from that code.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.asynctask;

import android.os.AsyncTask;
import android.util.Base64;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.DateTimeUtils;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.DocumentImageItem;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.PrepaidRequest;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.listener.CreatePrepaidRequestForeignerClientListener;
import com.seltevo.bss.viettelpos.v2.sim.ViettelActivity;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Sends a foreign customer's prepaid request to the back office
 * (pos2_createPrepaidRequestForeignerClient): the customer, the line, the address and consents,
 * and the images of the document and the contract. A photo just taken goes as its file's data in
 * Base64 under its slot's name (documentFile1, contractFile2, ...), an image the back office
 * already keeps as its id (documentFileId1, contractFileId2, ...). A request listed before (requestId not 0) is sent
 * again with what was changed. Dates go as dd/MM/yyyy. An expired session leads back to sign-in.
 */
public class CreatePrepaidRequestForeignerClientAsyncTask extends AsyncTask<Void, Void, String> {
    /**
     * Handed to DateTimeUtils for birthDate, issueDate and expireDate alike.
     */
    private static final String DATE_PATTERN = "dd/MM/yyyy";

    private final CreatePrepaidRequestForeignerClientListener listener;
    private final PrepaidRequest request;
    private final List<DocumentImageItem> idDocs;
    private final List<DocumentImageItem> contractDocs;
    /**
     * Written in the background step and read in onPostExecute, where AsyncTask makes the write
     * visible. Holds the answer's description, or on failure the exception's message, which may be
     * null.
     */
    private String description = "";

    public CreatePrepaidRequestForeignerClientAsyncTask(CreatePrepaidRequestForeignerClientListener listener,
                                                        PrepaidRequest request, ArrayList<DocumentImageItem> idDocs,
                                                        ArrayList<DocumentImageItem> contractDocs) {
        this.listener = listener;
        this.request = request;
        // Shallow copies: adding or removing items in the caller's lists afterwards doesn't change
        // what is sent, but the items are shared, so edits to an item still show. A null list
        // throws here, before the task runs.
        this.idDocs = new ArrayList<>(idDocs);
        this.contractDocs = new ArrayList<>(contractDocs);
    }

    /** The error code of the answer ("0": the request was created), null when there is none. */
    @Override
    protected String doInBackground(Void... params) {
        try {
            StringBuilder rawData = new StringBuilder("<ws:createPrepaidRequestForeignerClient>");
            rawData.append(element("token", Session.token));
            // 0 marks a request not yet listed and goes as an empty element. A requestId of 57
            // goes as <requestId>57</requestId>, so the request is sent again under that id.
            rawData.append(element("requestId", request.getRequestId() == 0 ? "" : String.valueOf(request.getRequestId())));
            rawData.append(element("idType", String.valueOf(request.getIdType())));
            rawData.append(element("idNo", request.getIdNo()));
            rawData.append(element("name", request.getName()));
            rawData.append(element("fatherName", request.getFatherName()));
            rawData.append(element("motherName", request.getMotherName()));
            rawData.append(element("gender", request.getGender()));
            rawData.append(element("nationality", request.getNationality()));
            rawData.append(element("birthDate", date(request.getBirthDate())));
            rawData.append(element("issueDate", date(request.getIssueDate())));
            rawData.append(element("expireDate", date(request.getExpireDate())));
            rawData.append(element("serial", request.getSimSerial()));
            rawData.append(element("isdn", request.getIsdn()));
            rawData.append(element("imei", request.getImei()));
            rawData.append(element("productCode", request.getProductCode()));
            rawData.append(element("programCode", request.getProgramCode()));
            // With no VAS package chosen, vasCode goes empty instead of failing on the null.
            rawData.append(element("vasCode", request.getVasPackage() == null ? "" : request.getVasPackage().getVasCode()));
            rawData.append(element("department", request.getDepartment()));
            rawData.append(element("province", request.getProvince()));
            rawData.append(element("district", request.getDistrict()));
            rawData.append(element("populatedCenter", request.getPopulatedCenter()));
            // Flags go as 1 or 0, never as true or false.
            rawData.append(element("noPopulatedCenter", request.isNoPopulatedCenter() ? "1" : "0"));
            rawData.append(element("wishContract", request.isWishContract() ? "1" : "0"));
            rawData.append(element("allowReceiveAdvertisingSeltevo", request.isAllowAdsSeltevo() ? "1" : "0"));
            rawData.append(element("allowReceiveAdvertising", request.isAllowAdsOthers() ? "1" : "0"));
            // Document images come before contract images, each list in its own order. An
            // IOException from reading a photo file lands in the catch below and fails the whole
            // request.
            images(rawData, idDocs);
            images(rawData, contractDocs);
            rawData.append("</ws:createPrepaidRequestForeignerClient>");

            // Any exception from sending or parsing is caught below.
            Element result = new BCCSGateway().sendOperation("pos2_createPrepaidRequestForeignerClient",
                    rawData.toString());
            XmlDomParse parse = new XmlDomParse();
            description = parse.getValue(result, "description");
            // errorCode is read last, and only the exact string 0 counts as success in
            // onPostExecute.
            return parse.getValue(result, "errorCode");
        } catch (Exception e) {
            // Returning null sends onPostExecute down the failure branch with this message.
            description = e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String errorCode) {
        // Runs on the UI thread. The constant comes first in the comparison, so a null code from
        // the catch reaches the failure branch without an exception.
        if ("0".equals(errorCode)) {
            listener.createPrepaidRequestForeignerClientSuccessfully();
        } else if ("TOKEN_INVALID".equals(errorCode) && listener instanceof ViettelActivity) {
            ((ViettelActivity) listener).hideWaitProgress();
            // Only a listener of this activity type can be sent back to sign-in; any other
            // listener gets TOKEN_INVALID as an ordinary failure. The wait dialog is hidden first
            // so it isn't left showing.
            CommonActivity.BackFromLogin((ViettelActivity) listener, description);
        } else {
            listener.createPrepaidRequestForeignerClientFailed(description);
        }
    }

    /** Each image of the list under its slot's name: a new photo's data, else the id of the kept image. */
    private static void images(StringBuilder rawData, List<DocumentImageItem> items) throws IOException {
        for (DocumentImageItem item : items) {
            // A slot without a name has no element to go under, so it is skipped.
            if (item.getId() == null || item.getId().isEmpty()) {
                continue;
            }
            // A new photo wins over a kept id when both are set. Its whole file is read into
            // memory and encoded without line breaks.
            if (item.getStrImageUrl() != null) {
                rawData.append(element(item.getId(), Base64.encodeToString(read(new File(item.getStrImageUrl())),
                        Base64.NO_WRAP)));
            } else if (item.getImageId() > 0) {
                // Inserts Id before the trailing digits, so documentFile1 becomes documentFileId1
                // and contractFile3 becomes contractFileId3; a name without trailing digits goes
                // unchanged. A slot with neither a file nor an imageId above 0 sends nothing.
                rawData.append(element(item.getId().replaceFirst("(\\d+)$", "Id$1"), String.valueOf(item.getImageId())));
            }
        }
    }

    /**
     * Reads the whole file into a byte array, 8192 bytes at a time. The stream is closed in
     * finally even when a read throws, and the IOException goes on to the caller.
     */
    private static byte[] read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * A null date goes as an empty element instead of failing.
     */
    private static String date(Date date) {
        return date == null ? "" : DateTimeUtils.convertDateTimeToString(date, DATE_PATTERN);
    }

    /**
     * Only the value is escaped; the name is written as given and must be a valid tag name. A null
     * value gives an empty element, so element("imei", null) is <imei></imei>.
     */
    private static String element(String name, String value) {
        return "<" + name + ">" + (value == null ? "" : StringUtils.xmlEscapeText(value)) + "</" + name + ">";
    }
}
