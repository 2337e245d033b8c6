/*
 * Keeps one process-wide cache of decoded bitmaps, keyed by url and shared by every ImageLoader.
 * DisplayImage shows a cached bitmap at once. Otherwise it shows the stub and starts an AsyncTask
 * that downloads and decodes in the background, then, on the UI thread, caches the result and puts
 * it in the view.
 */
package com.seltevo.bss.viettelpos.v2.commons.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shows an image of the back office's image service (a channel's photo) in an image view: at once
 * when loaded before, else loaded in the background and shown when it arrives.
 */
public class ImageLoader {
    /**
     * Entries are only added here, never removed; a failed download caches nothing, so the next
     * call for that url tries again.
     */
    private static final Map<String, Bitmap> CACHE = new ConcurrentHashMap<>();

    public ImageLoader(Context context) {
    }

    /**
     * Shows the image of the url; true when it was shown from the images loaded before, false when
     * it is being loaded (the caller shows what it has meanwhile). stubId: the placeholder, 0 none.
     */
    public boolean DisplayImage(final String url, final ImageView imageView, int stubId) {
        // A null url shows nothing, not even the stub.
        if (url == null) {
            return false;
        }
        Bitmap bitmap = CACHE.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return true;
        }
        if (stubId != 0) {
            imageView.setImageResource(stubId);
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                try {
                    // The request goes to the address that BCCSGateway.backOfficeUrl builds from
                    // url, not to url itself.
                    HttpURLConnection connection = (HttpURLConnection) new URL(BCCSGateway.backOfficeUrl(url)).openConnection();
                    try {
                        // Any status other than 200 gives null, which leaves the stub in place.
                        if (connection.getResponseCode() != 200) {
                            return null;
                        }
                        InputStream in = connection.getInputStream();
                        return BitmapFactory.decodeStream(in);
                    } finally {
                        // Runs after decoding on both return paths, so the connection is released
                        // whether or not the body was read.
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap loaded) {
                // Runs on the UI thread; a null bitmap from an error or an undecodable body
                // changes nothing.
                if (loaded != null) {
                    CACHE.put(url, loaded);
                    imageView.setImageBitmap(loaded);
                }
            }
        }.execute();
        return false;
    }
}
