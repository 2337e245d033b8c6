package com.seltevo.bss.viettelpos.v2.commons;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utilities {

    /** The versionName of the installed app, or "" when the package manager does not know it. */
    public static String getVersionCurrent(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
