/*
 * Stores a few flags in one private SharedPreferences file, held in a static field. init must run
 * before any other method, because they all use that field and fail while it is null.
 */
package com.seltevo.bss.viettelpos.v2.commons;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings: whether a new version was installed and which version's news the user
 * has seen.
 */
public class PreferenceUtils {
    private static final String HAS_UPDATED_VERSION = "has_updated_version";
    private static final String CURRENT_VERSION = "current_version";
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("smartphone_preferences", Context.MODE_PRIVATE);
    }

    public static boolean hasUpdatedVersion() {
        // False until setHasUpdatedVersion stores a value.
        return preferences.getBoolean(HAS_UPDATED_VERSION, false);
    }

    public static void setHasUpdatedVersion(boolean updated) {
        // apply writes to memory at once and to disk in the background, so the new value is seen
        // by the next read without waiting.
        preferences.edit().putBoolean(HAS_UPDATED_VERSION, updated).apply();
    }

    public static void setCurrentVersion(String version) {
        preferences.edit().putString(CURRENT_VERSION, version).apply();
    }
}
