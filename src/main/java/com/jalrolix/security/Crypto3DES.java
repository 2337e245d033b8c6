/*
 * Wraps StkUtil's triple DES calls for callers that hold strings. Text and cipher text go through
 * ISO-8859-1, which maps each char below 256 to one byte and back, and hex keys are parsed by
 * ConverterUtil. encrypt reports every failure as null, while the text decrypt throws. The byte
 * decrypt refuses data that is empty or not a multiple of 8 bytes before the cipher is called.
 */
package com.jalrolix.security;

import com.jalrolix.security.common.StkException;
import com.jalrolix.security.common.StkUtil;
import com.jalrolix.utils.common.shared.ConverterUtil;

import java.nio.charset.StandardCharsets;

/**
 * Triple DES (CBC, zero IV, FF padding) for STK command texts; cipher text travels as a string of one char per
 * byte, keys as hex digits.
 */
public class Crypto3DES {

    /**
     * Encrypts the text under a hex key.
     *
     * @return one char per cipher byte, or null when the key or the cipher fails
     */
    public String encrypt(String data, String key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            byte[] keyBytes = ConverterUtil.hex2byte(key.getBytes(StandardCharsets.US_ASCII));
            byte[] cipherText = StkUtil.encryptTripleDES(data.getBytes(StandardCharsets.ISO_8859_1), keyBytes);
            // ISO-8859-1 maps every byte value to one char and back, so the cipher bytes survive
            // the trip through a String unchanged.
            return new String(cipherText, StandardCharsets.ISO_8859_1);
        } catch (StkException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Decrypts a cipher text of one char per byte under a hex key, trailing FF padding removed.
     */
    public String decrypt(String data, String key) throws Exception {
        if (data == null || key == null) {
            throw new Exception("Data and key can't be null");
        }
        // A bad hex key throws IllegalArgumentException from hex2byte here, not the Exception
        // below.
        byte[] plain = decrypt(data.getBytes(StandardCharsets.ISO_8859_1),
                ConverterUtil.hex2byte(key.getBytes(StandardCharsets.US_ASCII)));
        if (plain == null) {
            throw new Exception("Triple DES decryption failed");
        }
        return new String(plain, StandardCharsets.ISO_8859_1);
    }

    /**
     * @return the plain bytes without trailing FF padding, or null when the data is not whole 8-byte blocks or
     * the cipher fails
     */
    public byte[] decrypt(byte[] data, byte[] key) {
        // Triple DES works on 8-byte blocks: 16 bytes pass, while 20 bytes or 0 bytes give null
        // without calling the cipher.
        if (data == null || key == null || data.length == 0 || data.length % 8 != 0) {
            return null;
        }
        try {
            return StkUtil.decryptTripleDES(data, key);
        } catch (StkException e) {
            return null;
        }
    }
}
