/*
 * The entry points that join the codec's parts. convertHexToByte rejects null and hands ASCII hex
 * to ConverterUtil. decrypt derives the card key from the fixed ZMK and the ICCID with
 * DESKeyTransform, then passes that key as hex text to Crypto3DES. The key is rebuilt on every
 * call and never cached.
 */
package com.jalrolix.security;

import com.jalrolix.security.common.StkUtil;
import com.jalrolix.utils.common.shared.ConverterUtil;

import java.nio.charset.StandardCharsets;

/**
 * Static helpers of the STK command codec, keyed by the application's fixed ZMK.
 */
public class AppSecurity {

    /**
     * Hex digits to bytes, e.g. "1F" gives {0x1F}.
     *
     * @throws IllegalArgumentException when the text is null, of odd length or not hex
     */
    public static byte[] convertHexToByte(String hex) {
        if (hex == null) {
            throw new IllegalArgumentException("Hex string can't be null");
        }
        // US-ASCII gives one byte per hex digit, the input hex2byte expects.
        return ConverterUtil.hex2byte(hex.getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * Decrypts a cipher text (one char per byte) sent by the card with this ICCID, under the key derived from
     * {@link StkUtil#zmkGenerator()} and the ICCID.
     */
    public static String decrypt(String iccid, String data) throws Exception {
        if (iccid == null || data == null) {
            throw new Exception("ICCID and data can't be null");
        }
        byte[] key = new DESKeyTransform().createKey(StkUtil.zmkGenerator(),
                iccid.getBytes(StandardCharsets.ISO_8859_1));
        // The key passes through hex text only because this Crypto3DES method takes a hex key; it
        // is parsed back into the same bytes.
        return new Crypto3DES().decrypt(data, ConverterUtil.hexString(key));
    }
}
