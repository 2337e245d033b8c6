package com.seltevo.bss.viettelpos.v2.commons;

import android.content.Context;
import android.util.Patterns;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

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

    /** The amount with two decimals and no grouping ("1250.50"). */
    public static String formatMoney(double amount) {
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(amount);
    }

    /** The amount with two decimals and no grouping ("1250.50"); text that is no number comes back as it is. */
    public static String formatMoney(String amount) {
        if (amount == null || amount.trim().isEmpty()) {
            return "";
        }
        try {
            return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US))
                    .format(Double.parseDouble(amount.trim()));
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    /** True when the text has a character outside letters, digits, blanks and . , - _ / @. */
    public static boolean CheckCharSpecical(String text) {
        return text != null && !text.matches("[\\p{L}\\p{N}\\s.,\\-_/@]*");
    }

    /** The text made safe inside an XML element; "" for null. */
    public static String xmlEscapeText(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /** True for a text of digits only (a serial, an IMEI, a phone number). */
    public static boolean isValidNumber(String text) {
        return text != null && text.matches("[0-9]+");
    }

    /** True for a well-formed e-mail address. */
    public static boolean isValidMail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches();
    }
}
