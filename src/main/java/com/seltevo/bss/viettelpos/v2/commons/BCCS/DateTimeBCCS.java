/*
 * Parses the back office's date-time text into an instant plus the zone it was written in.
 * Formatting uses that same zone, so the shown day and time match the text, not the device's zone.
 * parseUTCFromStr is the only way to create one, and the getters read the stored instant.
 */
package com.seltevo.bss.viettelpos.v2.commons.BCCS;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A date and time as the back office writes it (xsd:dateTime, e.g. 1990-05-12T00:00:00Z or
 * 2019-03-01T10:15:00.000-05:00, or a date alone), kept in the zone it was written in so that it
 * shows the day and time the back office meant.
 */
public class DateTimeBCCS {
    /**
     * Groups 1 to 3 are year, month and day, and 4 to 6 the optional hour, minute and second. A
     * fraction is matched but not captured. Group 7 is the zone: Z or a signed offset.
     */
    private static final Pattern DATE_TIME = Pattern.compile(
            "(\\d{4})-(\\d{2})-(\\d{2})(?:[T ](\\d{2}):(\\d{2})(?::(\\d{2})(?:\\.\\d+)?)?)?(Z|[+-]\\d{2}:?\\d{2})?");

    private final Date date;
    private final TimeZone timeZone;

    private DateTimeBCCS(Date date, TimeZone timeZone) {
        this.date = date;
        this.timeZone = timeZone;
    }

    /** Reads a dateTime of the back office; one without a zone is UTC. */
    public static DateTimeBCCS parseUTCFromStr(String value) {
        // The trimmed text must match as a whole; null or any other text throws
        // IllegalArgumentException.
        Matcher matcher = value == null ? null : DATE_TIME.matcher(value.trim());
        if (matcher == null || !matcher.matches()) {
            throw new IllegalArgumentException("Not a date and time: " + value);
        }
        String zone = matcher.group(7);
        // An offset becomes a GMT zone id, so -05:00 gives GMT-05:00, while Z or no zone gives
        // UTC.
        TimeZone timeZone = TimeZone.getTimeZone(zone == null || zone.equals("Z") ? "UTC" : "GMT" + zone);
        Calendar calendar = Calendar.getInstance(timeZone, Locale.US);
        // Clearing resets every field, milliseconds included, so no part of the current time leaks
        // in and any fraction is dropped.
        calendar.clear();
        // Calendar months start at 0, hence the minus one, and missing time parts count as 0.
        // Example: 2019-03-01T10:15:00.000-05:00 is set as 10:15 in GMT-05:00, which is the
        // instant 15:15 UTC.
        calendar.set(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)) - 1,
                Integer.parseInt(matcher.group(3)), number(matcher.group(4)), number(matcher.group(5)),
                number(matcher.group(6)));
        return new DateTimeBCCS(calendar.getTime(), timeZone);
    }

    private static int number(String value) {
        return value == null ? 0 : Integer.parseInt(value);
    }

    /** The instant in milliseconds since the epoch. */
    public long getMiliseconds() {
        return date.getTime();
    }

    /** The date and time in the pattern of SimpleDateFormat. */
    public String getWith(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Formatting in the stored zone shows 10:15 for that example whatever the device's zone.
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    /** The date as a birthday is shown: dd/MM/yyyy. */
    public String getBirthday() {
        // Example: 1990-05-12T00:00:00Z gives 12/05/1990 even on a device west of UTC.
        return getWith("dd/MM/yyyy");
    }
}
