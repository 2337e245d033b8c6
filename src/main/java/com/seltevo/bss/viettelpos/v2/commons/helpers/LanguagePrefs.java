/*
 * An eagerly created singleton that must be given a Context through init before it reads anything.
 * Until then, getLanguageCode gives -1, the same value as when no choice is stored.
 */
package com.seltevo.bss.viettelpos.v2.commons.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The language the user chose, kept in the "APP" preferences under "language":
 * 1 and -1 (unset) English, 2 French, 0 Vietnamese.
 */
public class LanguagePrefs {
    private static final LanguagePrefs INSTANCE = new LanguagePrefs();
    private SharedPreferences preferences;

    public static LanguagePrefs getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences("APP", Context.MODE_PRIVATE);
    }

    public int getLanguageCode() {
        return preferences == null ? -1 : preferences.getInt("language", -1);
    }
}
