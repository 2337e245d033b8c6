/*
 * Downloads a PDF from a URL into the app's cache directory and reports the outcome to an RxJava
 * subscriber. downloadPdf opens an HTTP connection and sends onError for any status other than
 * 200. Otherwise it copies the body in 4096-byte chunks to a cache file with a fixed name and
 * emits that file's absolute path through onNext. Between chunks the loop checks whether the
 * subscriber is still subscribed, so unsubscribing stops the copy early; the finally block closes
 * the streams and the connection on every path.
 */
package com.seltevo.bss.viettelpos.v2.sim.logic.postpaid;

import android.content.Context;

import com.google.firebase.crash.FirebaseCrash;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import rx.Subscriber;

public class Page4Service {

    public static final String TAG = "Page4Service";

    public static void downloadPdf(Context context, Subscriber subscriber, String downloadPdf) throws Exception {
        OutputStream output = null;
        HttpURLConnection connection = null;
        InputStream input = null;

        try {
            URL url = new URL(downloadPdf);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                subscriber.onError(new NullPointerException("Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage()));
                return;
            }

            connection.getContentLength();

            // download the file
            input = connection.getInputStream();

            // The file name is constant, so every download overwrites the file left by the
            // previous one.
            File f = new File(context.getCacheDir(), "Connect_PostPaid_Line_2.pdf");
            output = new FileOutputStream(f);

            byte data[] = new byte[4096];
            int count;
            // read returns -1 at end of stream and may fill fewer than 4096 bytes, so only count
            // bytes are written each pass.
            while ((count = input.read(data)) != -1) {
                // stop when the subscriber is no longer interested
                if (subscriber.isUnsubscribed()) {
                    input.close();
                    // An early return emits neither onNext nor onError; the finally block still
                    // closes the output stream and disconnects.
                    return;
                }
                output.write(data, 0, count);
            }

            subscriber.onNext(f.getAbsolutePath());
        } catch (Exception e) {
            FirebaseCrash.log(TAG + "Exception thrown at downloadPdf()");
            subscriber.onError(e);
            subscriber.onNext(null);
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
                subscriber.onError(ignored);
            }

            if (connection != null)
                connection.disconnect();
        }
    }
}
