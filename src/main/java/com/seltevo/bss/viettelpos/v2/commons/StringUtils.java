package com.seltevo.bss.viettelpos.v2.commons;

import android.content.Context;

/**
 * Text helpers; getInstance().getString reads the app's strings where no context is at hand.
 */
public class StringUtils {
    private static StringUtils instance;
    private final Context context;

    private StringUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        instance = new StringUtils(context);
    }

    public static StringUtils getInstance() {
        return instance;
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    /** True for text that has something besides blanks. */
    public static boolean validString(String text) {
        return text != null && !text.trim().isEmpty();
    }

    /** The digits of the text, in order; "" for null. */
    public static String filterDigits(String text) {
        return text == null ? "" : text.replaceAll("[^0-9]", "");
    }
}
