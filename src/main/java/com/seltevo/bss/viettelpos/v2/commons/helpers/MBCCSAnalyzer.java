/*
 * A singleton whose init stores the package name once. logOpenActivity writes that name and the
 * screen at info level under the tag MBCCSAnalyzer, so before init the line starts with "null".
 */
package com.seltevo.bss.viettelpos.v2.commons.helpers;

import android.content.Context;
import android.util.Log;

/**
 * Usage analytics: records which screens are opened, in the log.
 */
public class MBCCSAnalyzer {
    private static final String TAG = "MBCCSAnalyzer";
    private static final MBCCSAnalyzer INSTANCE = new MBCCSAnalyzer();
    private String packageName;

    public static MBCCSAnalyzer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        packageName = context.getPackageName();
    }

    public void logOpenActivity(String screen) {
        Log.i(TAG, packageName + " open " + screen);
    }
}
