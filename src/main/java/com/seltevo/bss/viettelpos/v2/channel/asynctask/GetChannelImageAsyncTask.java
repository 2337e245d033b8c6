/*
 * Fetches a channel's image by staff code in the background and passes the base64 text to the
 * listener.
 */
package com.seltevo.bss.viettelpos.v2.channel.asynctask;

import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;

/** The channel's front image, as base64 (pos2_getChannelImage); nothing when it has none. */
public class GetChannelImageAsyncTask extends AsyncTask<Void, Void, String> {
    private final String staffCode;
    private GetChannelImageAsyncTaskListener listener;

    public GetChannelImageAsyncTask(String staffCode) {
        this.staffCode = staffCode;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // The staff code is the only field; if it is null, the input carries just the location,
        // token and trace code.
        return ChannelRequest.send("pos2_getChannelImage", ChannelRequest.field("staffCode", staffCode));
    }

    @Override
    protected void onPostExecute(String result) {
        CommonOutput out = result.isEmpty() ? null : ChannelRequest.output(result);
        // Only an answer with errorCode "0" reaches the listener. An empty answer, an unparsed one
        // or any other error code ends silently, and the caller gets no callback at all.
        if (out != null && "0".equals(out.getErrorCode())) {
            listener.onFinishedGetChannelImage(ChannelRequest.value(result, "imageBase64"));
        }
    }

    public void setGetChannelImageAsyncTaskListener(GetChannelImageAsyncTaskListener listener) {
        this.listener = listener;
    }

    public interface GetChannelImageAsyncTaskListener {
        void onFinishedGetChannelImage(String imageBase64Result);
    }
}
