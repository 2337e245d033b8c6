package com.seltevo.bss.viettelpos.v2.commons;

import android.os.Environment;

/**
 * Values shared by the menu fragments.
 */
public interface Define {
    /** Where a downloaded new version of the app is kept until it is installed. */
    String PATH_OUTPUT_INSTALL = Environment.getExternalStorageDirectory() + "/Download/";
}
