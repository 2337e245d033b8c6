// Stand-in for Firebase Crash Reporting (not served by Maven Central): keeps the app's report
// calls working by writing the reports to the log instead of sending them to a crash service.
package com.google.firebase.crash;

import android.util.Log;

public final class FirebaseCrash {
    private static final String TAG = "FirebaseCrash";

    private FirebaseCrash() {
    }

    public static void report(Throwable throwable) {
        Log.e(TAG, "report", throwable);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }
}
