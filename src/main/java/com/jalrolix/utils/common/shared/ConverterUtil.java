/*
 * Paired hex helpers. hex2byte parses two ASCII digits per byte through digit, and hexString
 * writes two upper-case digits per byte from HEX_DIGITS. Together, hexString(hex2byte(x)) returns
 * x in upper case.
 */
package com.jalrolix.utils.common.shared;

/**
 * Hex conversions used by the SIM toolkit codecs.
 */
public class ConverterUtil {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Turns ASCII hex digits (two per byte, either case) into the bytes they spell, e.g. "1f" gives {0x1F}.
     *
     * @throws IllegalArgumentException when the input is null, has an odd length or holds a non-hex digit
     */
    public static byte[] hex2byte(byte[] hex) {
        if (hex == null) {
            throw new IllegalArgumentException("Hex data can't be null");
        }
        if (hex.length % 2 != 0) {
            throw new IllegalArgumentException("Odd number of hex digits: " + hex.length);
        }
        byte[] result = new byte[hex.length / 2];
        for (int i = 0; i < result.length; i++) {
            // The first digit fills the upper 4 bits, so '1','f' gives 1 << 4 | 15 = 0x1F.
            result[i] = (byte) ((digit(hex[2 * i]) << 4) | digit(hex[2 * i + 1]));
        }
        return result;
    }

    /**
     * Upper-case hex form of the bytes, two digits per byte.
     */
    public static String hexString(byte[] data) {
        // An empty array gives an empty string.
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking after the shift drops the sign bits, so byte 0xA5 (-91) gives 'A' and then
            // '5'.
            builder.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
        }
        return builder.toString();
    }

    /**
     * The byte is compared as a signed value, so bytes 0x80 to 0xFF are negative and fall through
     * to the exception.
     */
    private static int digit(byte b) {
        if (b >= '0' && b <= '9') {
            return b - '0';
        }
        if (b >= 'A' && b <= 'F') {
            return b - 'A' + 10;
        }
        if (b >= 'a' && b <= 'f') {
            return b - 'a' + 10;
        }
        throw new IllegalArgumentException("Invalid hex digit: 0x" + Integer.toHexString(b & 0xFF));
    }
}
