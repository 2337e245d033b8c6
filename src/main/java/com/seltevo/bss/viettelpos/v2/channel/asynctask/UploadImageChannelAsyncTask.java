/*
 * Sends one image of a channel in the background, under an upload id obtained from
 * BeginUploadImageAsyncTask, and tells the listener whether the back office took it. One task
 * carries one image, so several images need several tasks under the same id.
 */
package com.seltevo.bss.viettelpos.v2.channel.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;

/**
 * Sends one image of a channel in the upload opened before (pos2_uploadImagePOS): the image
 * (base64), its name, its kind (imageTypeId), provider and status.
 */
public class UploadImageChannelAsyncTask extends AsyncTask<Void, Void, String> {
    private final Context context;
    private final String staffCode;
    private final String imageBase64;
    /**
     * The id the back office gave when the upload began. It is sent as the id element and handed
     * back on success.
     */
    private final String uploadId;
    private final String imageName;
    /**
     * The three ids are primitives, so they are always sent, as decimal text. The String fields
     * are left out when null.
     */
    private final long imageTypeId;
    private final long providerId;
    private final long statusId;
    private final String status;
    private UploadImageChannelAsyncTaskListener listener;

    public UploadImageChannelAsyncTask(Context context, String staffCode, String imageBase64, String uploadId,
                                       String imageName, long imageTypeId, long providerId, long statusId,
                                       String status) {
        this.context = context;
        this.staffCode = staffCode;
        this.imageBase64 = imageBase64;
        this.uploadId = uploadId;
        this.imageName = imageName;
        this.imageTypeId = imageTypeId;
        this.providerId = providerId;
        this.statusId = statusId;
        this.status = status;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // The large image text goes last in the input, after staffCode, id, imageName,
        // imageTypeId, providerId, statusId and status.
        return ChannelRequest.send("pos2_uploadImagePOS",
                ChannelRequest.field("staffCode", staffCode) + ChannelRequest.field("id", uploadId)
                        + ChannelRequest.field("imageName", imageName) + ChannelRequest.field("imageTypeId", imageTypeId)
                        + ChannelRequest.field("providerId", providerId) + ChannelRequest.field("statusId", statusId)
                        + ChannelRequest.field("status", status) + ChannelRequest.field("imageBase64", imageBase64));
    }

    @Override
    protected void onPostExecute(String result) {
        CommonOutput out = result.isEmpty() ? null : ChannelRequest.output(result);
        if (out == null) {
            listener.onUploadImageChannelFail("", context.getString(R.string.didn_get_response_from_server));
        } else if (!"0".equals(out.getErrorCode())) {
            listener.onUploadImageChannelFail(out.getErrorCode(), out.getDescription());
        } else {
            // Success returns the upload id this task was given, not a value read from the answer.
            // That lets the next image go under the same id without reparsing.
            listener.onUploadImageChannelSuccessful(uploadId);
        }
    }

    public void setUploadImageChannelAsyncTaskListener(UploadImageChannelAsyncTaskListener listener) {
        this.listener = listener;
    }

    public interface UploadImageChannelAsyncTaskListener {
        void onUploadImageChannelSuccessful(String id);

        void onUploadImageChannelFail(String errorCode, String description);
    }
}
