package com.seltevo.bss.viettelpos.v2.commons;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the screens show and send them.
 */
public class DateTimeUtils {

    /** The date in the pattern (e.g. "dd/MM/yyyy"); "" for null. */
    public static String convertDateTimeToString(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
