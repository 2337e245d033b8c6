/*
 * Starts a channel image upload on a background thread by sending the staff code, the position and
 * a status. It hands the id the back office assigns to the listener on the main thread. Each image
 * is then sent by UploadImageChannelAsyncTask under that id, so this task has to succeed first.
 */
package com.seltevo.bss.viettelpos.v2.channel.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;

/**
 * Opens the upload of a channel's images (pos2_beginUploadImagePOS): the back office answers the
 * id of the upload that each image then names.
 */
public class BeginUploadImageAsyncTask extends AsyncTask<Void, Void, String> {
    private final Context context;
    private final String staffCode;
    /**
     * x is sent as latitude and y as longitude. A null coordinate leaves its element out of the
     * request.
     */
    private final Double x;
    private final Double y;
    private final String status;
    private BeginUploadImageAsyncTaskListener listener;

    public BeginUploadImageAsyncTask(Context context, String staffCode, Double x, Double y, String status) {
        this.context = context;
        this.staffCode = staffCode;
        this.x = x;
        this.y = y;
        this.status = status;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return ChannelRequest.send("pos2_beginUploadImagePOS",
                ChannelRequest.field("staffCode", staffCode) + ChannelRequest.field("latitude", x)
                        + ChannelRequest.field("longitude", y) + ChannelRequest.field("status", status));
    }

    @Override
    protected void onPostExecute(String result) {
        // An empty result means the request failed or got no answer, and only errorCode "0" counts
        // as success. The listener must be set before the task ends, because it is called without
        // a null check.
        CommonOutput out = result.isEmpty() ? null : ChannelRequest.output(result);
        if (out == null) {
            listener.onBeginUploadImageFail("", context.getString(R.string.didn_get_response_from_server));
        } else if (!"0".equals(out.getErrorCode())) {
            listener.onBeginUploadImageFail(out.getErrorCode(), out.getDescription());
        } else {
            listener.onBeginUploadImageSuccessful(ChannelRequest.value(result, "id"));
        }
    }

    public void setBeginUploadImageAsyncTaskListener(BeginUploadImageAsyncTaskListener listener) {
        this.listener = listener;
    }

    public interface BeginUploadImageAsyncTaskListener {
        void onBeginUploadImageSuccessful(String id);

        void onBeginUploadImageFail(String errorCode, String description);
    }
}
