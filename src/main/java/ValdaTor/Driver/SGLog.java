/*
 * Thin static wrappers that send driver debug and error messages through android.util.Log from one
 * place.
 */
package ValdaTor.Driver;

import android.util.Log;

/**
 * Driver log. Messages go to the Android log under the caller's tag.
 */
public final class SGLog {

    private SGLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
