/*
 * getFilePdf does all network and file work in an AsyncTask. The worker thread opens the link,
 * copies the body into one file in the cache directory, and returns its path or null.
 * onPostExecute, on the main thread, then hides the progress and reports either the path or an
 * error. The presenter never calls show(true) itself.
 */
package com.seltevo.bss.viettelpos.v2.portability.presenter;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import timber.log.Timber;

/**
 * The MNP document of a consultation (PreviewDocumentMNPActivity): downloads the PDF at the link
 * pos2_previewMnpDocument gave (through the back office address) into the app's cache, and hands
 * its path to the screen, or tells it the document could not be had.
 */
public class PreviewDocumentMNPPresenter extends BasePresenter {

    /** The screen that shows the document. */
    public interface MNPDocumentView extends BaseView {
        /** The document is at this local path. */
        void getFileSuccess(String path);

        /** The document could not be downloaded. */
        void error();
    }

    /**
     * A fixed name, so each download replaces the previous document in the cache.
     */
    private static final String FILE_NAME = "MNP_Document.pdf";

    private final MNPDocumentView view;

    public PreviewDocumentMNPPresenter(MNPDocumentView view) {
        this.view = view;
    }

    /** Downloads the document at url; the screen's progress is hidden when it ends. */
    public void getFilePdf(final Context context, final String url) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                HttpURLConnection connection = null;
                try {
                    // The link is passed through BCCSGateway.backOfficeUrl before it is opened.
                    connection = (HttpURLConnection) new URL(BCCSGateway.backOfficeUrl(url)).openConnection();
                    connection.connect();
                    // Any status other than 200 is logged and ends as null, which reaches the view
                    // as error().
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        Timber.e("MNP document: HTTP %d", connection.getResponseCode());
                        return null;
                    }
                    File file = new File(context.getCacheDir(), FILE_NAME);
                    InputStream input = connection.getInputStream();
                    OutputStream output = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[4096];
                        int count;
                        // Copies in 4096-byte chunks until read returns -1; a 10000-byte file is
                        // written as 4096, 4096 and 1808 bytes.
                        while ((count = input.read(buffer)) != -1) {
                            output.write(buffer, 0, count);
                        }
                    } finally {
                        output.close();
                        input.close();
                    }
                    return file.getAbsolutePath();
                } catch (Exception e) {
                    Timber.e(e);
                    return null;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }

            @Override
            protected void onPostExecute(String path) {
                view.show(false);
                if (path != null) {
                    view.getFileSuccess(path);
                } else {
                    view.error();
                }
            }
        }.execute();
    }
}
