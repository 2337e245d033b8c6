/*
 * Reports free space on the internal data partition and on shared external storage.
 */
package com.seltevo.bss.viettelpos.v2.commons;

import android.os.Environment;
import android.os.StatFs;

/**
 * The free room of the device's storage, in megabytes.
 */
public class SdCardHelper {

    public static double getAvailableInternalMemorySize() {
        return available(Environment.getDataDirectory().getPath());
    }

    public static double getAvailableExternalMemorySize() {
        return available(Environment.getExternalStorageDirectory().getPath());
    }

    private static double available(String path) {
        StatFs stat = new StatFs(path);
        // Bytes are divided by 1024 twice: 524288000 free bytes give 500.0.
        return stat.getAvailableBytes() / (1024.0 * 1024.0);
    }
}
