/*
 * Fetches one stored image by id on a background thread and hands its data, with the slot it was
 * asked for, to the listener on the UI thread. doInBackground builds the XML body inline, keeps
 * description and the image data in task fields, and returns only the error code. onPostExecute
 * turns that code into success, sign-in or failure. fileId is never sent; it only travels back so
 * the caller knows which slot to fill.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.asynctask;

import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.FileBean;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.listener.DownloadFileImageByIdListener;
import com.seltevo.bss.viettelpos.v2.sim.ViettelActivity;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;

/**
 * Downloads an image the back office keeps for a request (pos2_downloadFileImageById), by its
 * imageId, for the slot fileId ("documentFile1", "contractFile2", ...) of the screen. An expired
 * session leads back to sign-in.
 */
public class DownloadFileImageByIdAysncTask extends AsyncTask<Void, Void, String> {
    private final DownloadFileImageByIdListener listener;
    private final long imageId;
    private final String fileId;
    /**
     * One bean per task, filled in the background and handed over on success. Its file data is set
     * from the answer whatever the error code.
     */
    private final FileBean fileBean = new FileBean();
    private String description = "";

    public DownloadFileImageByIdAysncTask(DownloadFileImageByIdListener listener, long imageId, String fileId) {
        this.listener = listener;
        this.imageId = imageId;
        this.fileId = fileId;
    }

    /** The error code of the answer ("0": the image came), null when there is none. */
    @Override
    protected String doInBackground(Void... params) {
        try {
            // imageId is written as a decimal number, so 42 goes as <imageId>42</imageId>.
            Element result = new BCCSGateway().sendOperation("pos2_downloadFileImageById",
                    "<ws:downloadFileImageById>"
                            + "<token>" + Session.token + "</token>"
                            + "<imageId>" + imageId + "</imageId>"
                            + "</ws:downloadFileImageById>");
            XmlDomParse parse = new XmlDomParse();
            description = parse.getValue(result, "description");
            fileBean.setFileData(parse.getValue(result, "fileData"));
            return parse.getValue(result, "errorCode");
        } catch (Exception e) {
            description = e.getMessage();
            // null sends onPostExecute to downloadImageByIdFailed with the exception's message.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String errorCode) {
        // Only the exact code 0 is success; a null code from the catch falls through to the
        // failure branch.
        if ("0".equals(errorCode)) {
            listener.downloadImageByIdSuccessfully(fileBean, fileId);
        } else if ("TOKEN_INVALID".equals(errorCode) && listener instanceof ViettelActivity) {
            ((ViettelActivity) listener).hideWaitProgress();
            // Sign-in is reached only when the listener is this activity type; otherwise
            // TOKEN_INVALID is reported as an ordinary failure.
            CommonActivity.BackFromLogin((ViettelActivity) listener, description);
        } else {
            listener.downloadImageByIdFailed(description);
        }
    }
}
