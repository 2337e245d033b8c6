/*
 * The download field holds the task last started. getFilePdf starts an AsyncTask whose background
 * step fetches the file and whose main-thread step reports to the view; onDestroy cancels the task
 * held in the field. The progress is not shown here, but onPostExecute hides it whatever the
 * outcome.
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
 * The contract a customer reads before signing (ViewContractActivity): downloads the PDF at the
 * link the back office gave (through the back office address) into the app's cache and hands its
 * path to the screen, or tells it the contract could not be had. The screen's progress is hidden
 * when the download ends; a screen that goes away stops it (onDestroy).
 */
public class ViewContractPresenter extends BasePresenter {

    public interface ViewContractView extends BaseView {
        /** The contract is at this local path. */
        void getFileSuccess(String path);

        /** The contract could not be downloaded. */
        void error();
    }

    /**
     * A fixed name, so every download overwrites the same file in the cache directory.
     */
    private static final String FILE_NAME = "Portability_Contract.pdf";

    private final ViewContractView view;
    private AsyncTask<Void, Void, String> download;

    public ViewContractPresenter(ViewContractView view) {
        this.view = view;
    }

    public void getFilePdf(final Context context, final String url) {
        download = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(BCCSGateway.backOfficeUrl(url)).openConnection();
                    connection.connect();
                    // Any status other than 200 counts as a failure, and nothing is written.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        Timber.e("Contract: HTTP %d", connection.getResponseCode());
                        return null;
                    }
                    File file = new File(context.getCacheDir(), FILE_NAME);
                    InputStream input = connection.getInputStream();
                    // FileOutputStream truncates an existing file, so a shorter contract leaves no
                    // tail of the previous one.
                    OutputStream output = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[4096];
                        int count;
                        // Copies in 4096-byte chunks until read returns -1 at the end of the
                        // stream.
                        while ((count = input.read(buffer)) != -1) {
                            output.write(buffer, 0, count);
                        }
                    } finally {
                        // Closed in finally so that a failed read or write still releases both
                        // streams; the exception still reaches the outer catch.
                        output.close();
                        input.close();
                    }
                    // The path is returned only after the whole body has been written.
                    return file.getAbsolutePath();
                } catch (Exception e) {
                    Timber.e(e);
                    // Any exception, including a bad address, a failed connect or a failed write,
                    // becomes null and so ends in view.error().
                    return null;
                } finally {
                    // The connection is released on every path, success or failure.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }

            @Override
            protected void onPostExecute(String path) {
                view.show(false);
                if (path == null) {
                    view.error();
                } else {
                    view.getFileSuccess(path);
                }
            }
        };
        download.execute();
    }

    /** The screen is gone: a download under way is stopped and reports nothing. */
    public void onDestroy() {
        if (download != null) {
            // cancel(true) also interrupts the background thread, and AsyncTask then skips
            // onPostExecute. Clearing the field makes a second call do nothing.
            download.cancel(true);
            download = null;
        }
    }
}
