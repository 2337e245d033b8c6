/*
 * Streams the contract from the address BCCSGateway.backOfficeUrl derives from the link into one
 * fixed file in the app cache, then passes its path to subscriber.onNext. Failures are thrown to
 * the caller, not sent to subscriber.onError, and onCompleted is never called here. The file name
 * never changes, so each download replaces the previous one.
 */
package com.seltevo.bss.viettelpos.v2.saleaddon.services;

import android.content.Context;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import rx.Subscriber;

/**
 * Downloads the add-on sale's contract PDF from the link viewContractAddon answered (moved to the
 * configured back office) into the cache and hands the subscriber the file's path.
 */
public class NewAddOnPDFService {

    public static void downloadPdf(Context context, Subscriber<? super String> subscriber, String link) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(BCCSGateway.backOfficeUrl(link)).openConnection();
        InputStream input = null;
        OutputStream output = null;
        try {
            connection.connect();
            // Any status other than 200, redirects included, fails with the code and message in
            // the exception text.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage());
            }
            input = connection.getInputStream();
            File file = new File(context.getCacheDir(), "AddOn_Contract.pdf");
            output = new FileOutputStream(file);
            byte[] data = new byte[4096];
            int count;
            while ((count = input.read(data)) != -1) {
                // Checked before each write. If the subscriber has unsubscribed, the method
                // returns without calling onNext, and the finally block still closes both streams.
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                output.write(data, 0, count);
            }
            subscriber.onNext(file.getAbsolutePath());
        } finally {
            // The output is closed before the input, and disconnect always runs, even after an
            // early return or an exception.
            if (output != null) {
                output.close();
            }
            if (input != null) {
                input.close();
            }
            connection.disconnect();
        }
    }
}
