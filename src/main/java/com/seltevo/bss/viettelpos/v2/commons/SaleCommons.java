/*
 * Prepares the serials a user picked for sending as ranges: sortSerial orders them and
 * getRangeSerial then merges consecutive ones, so the two are called in that order. Both treat
 * serials as numbers only when every from and to serial is all digits and the goods are not
 * handsets; otherwise they order as text and merge nothing.
 */
package com.seltevo.bss.viettelpos.v2.commons;

import com.seltevo.bss.viettelpos.v2.sale.object.Serial;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serial handling of the sale screens: serials are sent to the back office as ranges of
 * consecutive numbers. Handset serials (IMEIs, with a check digit) are never consecutive items of
 * one range: each goes alone.
 */
public class SaleCommons {

    /** The serials in order: by number when they are numbers (handsets: as text). */
    public static ArrayList<Serial> sortSerial(List<Serial> serials, boolean isHandset) {
        ArrayList<Serial> sorted = new ArrayList<>();
        if (serials == null) {
            return sorted;
        }
        sorted.addAll(serials);
        // One non-numeric serial switches the whole list to text order, since mixing the two
        // orders would break the sort.
        final boolean numeric = !isHandset && allNumbers(sorted);
        Collections.sort(sorted, new Comparator<Serial>() {
            @Override
            public int compare(Serial a, Serial b) {
                if (numeric) {
                    // BigInteger handles serials longer than a long can hold. In text order "10"
                    // sorts before "9", which is why numbers are compared as numbers.
                    return new BigInteger(a.getFromSerial()).compareTo(new BigInteger(b.getFromSerial()));
                }
                return a.getFromSerial().compareTo(b.getFromSerial());
            }
        });
        return sorted;
    }

    /**
     * The sorted serials as ranges: a serial that follows the previous one by one (same length)
     * extends its range.
     */
    public static ArrayList<Serial> getRangeSerial(List<Serial> sortedSerials, boolean isHandset) {
        // Input must already be sorted, since only neighbours are merged. For example 0001, 0002,
        // 0003, 0005 give 0001-0003 and 0005-0005.
        ArrayList<Serial> ranges = new ArrayList<>();
        if (sortedSerials == null) {
            return ranges;
        }
        boolean numeric = !isHandset && allNumbers(sortedSerials);
        Serial current = null;
        for (Serial serial : sortedSerials) {
            if (current != null && numeric && follows(current.getToSerial(), serial.getFromSerial())) {
                // current is a copy made below, so extending it never changes the caller's
                // serials.
                current.setToSerial(serial.getToSerial());
                continue;
            }
            current = new Serial(serial.getFromSerial(), serial.getToSerial());
            ranges.add(current);
        }
        return ranges;
    }

    private static boolean follows(String previous, String next) {
        // Equal length is required, so "999" followed by "1000" starts a new range even though the
        // numbers are consecutive.
        return previous.length() == next.length()
                && new BigInteger(previous).add(BigInteger.ONE).equals(new BigInteger(next));
    }

    private static boolean allNumbers(List<Serial> serials) {
        for (Serial serial : serials) {
            if (!serial.getFromSerial().matches("\\d+") || !serial.getToSerial().matches("\\d+")) {
                return false;
            }
        }
        return true;
    }
}
