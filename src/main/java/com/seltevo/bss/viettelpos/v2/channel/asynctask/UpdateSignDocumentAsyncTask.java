/*
 * Sends a channel's signed document, as base64 text keyed by staff id, in the background. It
 * reports success, or the failure's code and description, to the listener.
 */
package com.seltevo.bss.viettelpos.v2.channel.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;

/** Sends the signed document of an edited channel (pos2_updateSignDocument). */
public class UpdateSignDocumentAsyncTask extends AsyncTask<Void, Void, String> {
    private final Context context;
    private final Long staffId;
    private final String documentBase64;
    private UpdateSignDocumentAsyncTaskListener listener;

    public UpdateSignDocumentAsyncTask(Context context, Long staffId, String documentBase64) {
        this.context = context;
        this.staffId = staffId;
        this.documentBase64 = documentBase64;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // A null staff id leaves its element out. The document text is escaped by field like any
        // other value, and base64 characters pass through that escaping unchanged.
        return ChannelRequest.send("pos2_updateSignDocument",
                ChannelRequest.field("staffId", staffId) + ChannelRequest.field("documentBase64", documentBase64));
    }

    @Override
    protected void onPostExecute(String result) {
        CommonOutput out = result.isEmpty() ? null : ChannelRequest.output(result);
        if (out == null) {
            // With no answer, the listener gets an empty code and the no-response message. Success
            // carries no data beyond errorCode "0".
            listener.onUpdateSignDocumentFail("", context.getString(R.string.didn_get_response_from_server));
        } else if (!"0".equals(out.getErrorCode())) {
            listener.onUpdateSignDocumentFail(out.getErrorCode(), out.getDescription());
        } else {
            listener.onUpdateSignDocumentSuccessful();
        }
    }

    public void setUpdateSignDocumentListener(UpdateSignDocumentAsyncTaskListener listener) {
        this.listener = listener;
    }

    public interface UpdateSignDocumentAsyncTaskListener {
        void onUpdateSignDocumentSuccessful();

        void onUpdateSignDocumentFail(String errorCode, String description);
    }
}
