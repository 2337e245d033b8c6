/*
 * A singleton switch around the Android debug log: nothing is written until init, and close turns
 * writing off again until the next init. Both writeToLog forms use the tag MBCCS; the two-argument
 * form puts "tag: " before the message.
 */
package com.seltevo.bss.viettelpos.v2.commons.helpers;

import android.util.Log;

/**
 * The app's trace log: the parsers write the answers they read here when Constant.WRITE_LOG_FILE
 * is set.
 */
public class MBCCSLogger {
    private static final String TAG = "MBCCS";
    private static final MBCCSLogger INSTANCE = new MBCCSLogger();
    private boolean open;

    public static MBCCSLogger getInstance() {
        return INSTANCE;
    }

    public void init() {
        open = true;
    }

    public void writeToLog(String message) {
        if (open) {
            Log.d(TAG, message);
        }
    }

    /** A message under a tag of its own (the screen or the operation that writes it). */
    public void writeToLog(String tag, String message) {
        if (open) {
            Log.d(TAG, tag + ": " + message);
        }
    }

    public void close() {
        open = false;
    }
}
