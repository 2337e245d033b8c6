/*
 * A single static helper that keeps only the ASCII digits of a string.
 */
package com.seltevo.bss.viettelpos.v2.commons.helpers;

/**
 * Small string helpers.
 */
public class StringHelper {
    /** The digits of value, in order (a scanned serial, DNI or IMEI without its other characters); "" for null. */
    public static String filterDigits(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Only '0' to '9' pass, so "12.345-6" gives "123456"; digits of other scripts are
            // dropped.
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return digits.toString();
    }
}
