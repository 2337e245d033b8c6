package com.android.biomini;

public final class BuildConfig {
    private static String applicationId = "com.android.biomini";
    private static boolean debug;
    private static String buildType = "release";
    private static String flavor = "";
    private static int versionCode = 1;
    private static String versionName = "1.3";
}
