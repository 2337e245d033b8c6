/*
 * Starts one background call per checkVideo and reduces its answer to two flags for the listener
 * on the main thread. The listener is read only when the answer arrives, so setting it after
 * checkVideo still works if it is done before then.
 */
package com.seltevo.bss.viettelpos.v2.commons.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;

/**
 * Asks the back office (pos2_checkPlayVideo) whether the staff member must watch the plan's video
 * before the sale goes on. isError: no answer, or a refusal; isPlayVideo: the video must be
 * watched (PlayVideoActivity) first.
 */
public class CheckVideoManager {

    public interface OnCheckVideoListener {
        void onCheckVideoResult(boolean isError, boolean isPlayVideo);
    }

    private final Context context;
    private OnCheckVideoListener listener;

    public CheckVideoManager(Context context) {
        this.context = context;
    }

    public void setCheckVideoListener(OnCheckVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Each call starts a new task, so several calls give several callbacks.
     */
    public void checkVideo() {
        new AsyncTask<Void, Void, Element>() {
            @Override
            protected Element doInBackground(Void... params) {
                try {
                    return new BCCSGateway().sendOperation("pos2_checkPlayVideo", "<ws:checkPlayVideo>"
                            + "<token>" + Session.token + "</token>"
                            + "</ws:checkPlayVideo>");
                } catch (Exception e) {
                    // The exception is dropped; the null result counts as an error below.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Element result) {
                if (listener == null) {
                    return;
                }
                XmlDomParse parse = new XmlDomParse();
                // On any error isPlayVideo is always false, so that flag means something only when
                // isError is false.
                if (result == null || !"0".equals(parse.getValue(result, "errorCode"))) {
                    listener.onCheckVideoResult(true, false);
                } else {
                    // Only the text "1" means the video must be played; any other value means it
                    // need not be.
                    listener.onCheckVideoResult(false, "1".equals(parse.getValue(result, "isPlayVideo")));
                }
            }
        }.execute();
    }
}
