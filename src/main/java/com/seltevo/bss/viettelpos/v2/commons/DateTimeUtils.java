package com.seltevo.bss.viettelpos.v2.commons;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Dates as the screens show and send them.
 */
public class DateTimeUtils {

    /** The date in the pattern (e.g. "dd/MM/yyyy"); "" for null. */
    public static String convertDateTimeToString(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** The date the text gives in the pattern (e.g. "dd/MM/yyyy"); null for null or a text not in it. */
    public static Date convertStringToTime(String date, String pattern) {
        try {
            return date == null ? null : new SimpleDateFormat(pattern, Locale.getDefault()).parse(date.trim());
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    /**
     * A date of the back office (yyyy-MM-dd, with or without a time after it) as the screens show
     * it, dd/MM/yyyy; a text in no such form is given back as it is.
     */
    public static String convertDate(String date) {
        if (date == null || date.trim().length() < 10) {
            return date;
        }
        Date day = convertStringToTime(date.trim().substring(0, 10), "yyyy-MM-dd");
        return day == null ? date : convertDateTimeToString(day, "dd/MM/yyyy");
    }

    /** Whether the text is a real date in "dd/MM/yyyy" (e.g. "31/02/2024" is not). */
    public static boolean isDateValid(String date) {
        if (date == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        format.setLenient(false);
        try {
            java.text.ParsePosition position = new java.text.ParsePosition(0);
            return format.parse(date.trim(), position) != null && position.getIndex() == date.trim().length();
        } catch (Exception e) {
            return false;
        }
    }

    /** The time from date1 to date2 in the unit (negative when date2 comes first). */
    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        return timeUnit.convert(date2.getTime() - date1.getTime(), TimeUnit.MILLISECONDS);
    }

    /** The date the text gives in fromPattern, written in toPattern (e.g. "850321" yyMMdd to "1985-03-21"); the text as it is when it is no date in fromPattern. */
    public static String formatData(String date, String fromPattern, String toPattern) {
        if (date == null) {
            return null;
        }
        try {
            SimpleDateFormat from = new SimpleDateFormat(fromPattern, Locale.US);
            from.setLenient(false);
            return new SimpleDateFormat(toPattern, Locale.US).format(from.parse(date.trim()));
        } catch (java.text.ParseException e) {
            return date;
        }
    }
}
