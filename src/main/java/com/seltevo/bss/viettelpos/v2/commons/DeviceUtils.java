/*
 * Reads the platform's Android id for the current device.
 */
package com.seltevo.bss.viettelpos.v2.commons;

import android.content.Context;
import android.provider.Settings;

/**
 * Identity of this device as the back office records it with a capture or a sale.
 */
public class DeviceUtils {

    /** The device's Android id (stable per device and app signing key). */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null becomes "", so a request always carries a string.
        return id == null ? "" : id;
    }
}
