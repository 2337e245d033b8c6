/*
 * Builds the per-card key in one pass. The string form parses its arguments and delegates to the
 * byte form. The byte form checks sizes, lays the ICCID into a 24-byte block filled with FF,
 * doubles an 8-byte ZMK, then encrypts the block. Under CBC, each 8-byte third of the key depends
 * on every ICCID byte before it.
 */
package com.jalrolix.security;

import com.jalrolix.security.common.StkException;
import com.jalrolix.security.common.StkUtil;
import com.jalrolix.utils.common.shared.ConverterUtil;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Derives a card's triple DES key by combining the zone master key (ZMK) with the card's ICCID.
 */
public class DESKeyTransform {

    /**
     * Three 8-byte DES blocks, which also makes the derived key 24 bytes.
     */
    private static final int ICCID_BLOCK_LENGTH = 24;
    private static final byte PADDING = (byte) 0xFF;

    /**
     * Text form of {@link #createKey(byte[], byte[])}: the ZMK as hex digits, the ICCID as its characters; the
     * key comes back as hex digits.
     */
    public String createKey(String zmk, String iccid) throws StkException {
        if (zmk == null || iccid == null) {
            throw new StkException("ZMK and ICCID can't be null");
        }
        // Bad hex in zmk throws IllegalArgumentException from hex2byte, not StkException.
        byte[] key = createKey(ConverterUtil.hex2byte(zmk.getBytes(StandardCharsets.US_ASCII)),
                iccid.getBytes(StandardCharsets.ISO_8859_1));
        return ConverterUtil.hexString(key);
    }

    /**
     * The ICCID bytes, padded with FF to 24 bytes, encrypted with triple DES (CBC, zero IV) under the ZMK give the
     * 24-byte card key. A ZMK of 8 bytes is a single DES key, 16 or 24 bytes a triple DES one.
     */
    public byte[] createKey(byte[] zmk, byte[] iccid) throws StkException {
        // Any other size is refused before a cipher call is made.
        if (zmk == null || (zmk.length != 8 && zmk.length != 16 && zmk.length != 24)) {
            throw new StkException("ZMK must have 8, 16 or 24 bytes");
        }
        // A 19-digit ICCID fills bytes 0 to 18, and bytes 19 to 23 stay FF; more than 24 bytes
        // would not fit the block.
        if (iccid == null || iccid.length == 0 || iccid.length > ICCID_BLOCK_LENGTH) {
            throw new StkException("ICCID must have 1 to " + ICCID_BLOCK_LENGTH + " bytes");
        }
        byte[] block = new byte[ICCID_BLOCK_LENGTH];
        Arrays.fill(block, PADDING);
        System.arraycopy(iccid, 0, block, 0, iccid.length);

        // A ZMK of 16 or 24 bytes is used as it is.
        byte[] tripleZmk = zmk;
        if (zmk.length == 8) {
            // K|K as triple DES is the same cipher as single DES with K
            tripleZmk = new byte[16];
            System.arraycopy(zmk, 0, tripleZmk, 0, 8);
            System.arraycopy(zmk, 0, tripleZmk, 8, 8);
        }
        return StkUtil.encryptTripleDES(block, tripleZmk);
    }
}
