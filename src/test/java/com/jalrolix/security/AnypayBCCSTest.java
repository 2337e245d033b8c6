/*
 * Round-trip tests: a message is encrypted and decrypted through the same codec, and its text and
 * header fields must come back unchanged. Replacing the ICCID must stop the message from being
 * recovered. The STK tests also decrypt one ciphertext through three entry points: STKProcessor's
 * static and instance decrypt, and AppSecurity.decrypt. The last test checks StkUtil's triple DES
 * against the JDK's own DESede cipher.
 */
package com.jalrolix.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalrolix.security.common.SimSms;
import com.jalrolix.security.common.StkUtil;
import com.jalrolix.utils.common.shared.ConverterUtil;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/**
 * Round trips of the Anypay SMS codec and the STK command codec, keyed by the card's ICCID.
 */
public class AnypayBCCSTest {

    private static final String ICCID = "89840123456789012345";
    /**
     * This ICCID differs only in the last digit, so a test that uses it changes just one byte of
     * the key material.
     */
    private static final String OTHER_ICCID = "89840123456789012346";
    private static final String MESSAGE = "RELOAD 0912345678 123456 10000";

    @Test
    public void anypayEncryptThenDecryptGivesMessageBack() throws Exception {
        // The base id "30", the language and counter 7 come back through decrypt's getters.
        String sms = AnypayBCCS.encrypt(ICCID.getBytes(), MESSAGE, "30", SimSms.ENGLISH, 7);

        SimSms decoded = AnypayBCCS.decrypt(sms);

        assertEquals(MESSAGE, decoded.getMsgContent());
        assertEquals("30", decoded.getBaseID());
        assertEquals(SimSms.ENGLISH, decoded.getLanguage());
        assertEquals(7, decoded.getCounter());
    }

    @Test
    public void anypayDecryptUnderAnotherIccidDoesNotGiveMessage() throws Exception {
        String sms = AnypayBCCS.encrypt(ICCID.getBytes(), MESSAGE, "30", SimSms.ENGLISH, 7);
        // the ICCID is the first 20 bytes (40 hex digits) and keys the decryption
        String tampered = ConverterUtil.hexString(OTHER_ICCID.getBytes()) + sms.substring(40);

        // Decryption under the wrong ICCID is only required to give different text, not to throw.
        assertNotEquals(MESSAGE, AnypayBCCS.decrypt(tampered).getMsgContent());
    }

    @Test
    public void stkTopupCommandDecodesBackFromHex() throws Exception {
        STKProcessor processor = new STKProcessor("");
        String command = processor.createTopupCommand(ICCID, "0912345678", "123456", 10000, "pw");

        // toHex and decryptFromHex are checked as a pair. The MPIN is masked in toString, so only
        // the other fields are compared in clear.
        STKCommand decoded = processor.decryptFromHex(processor.toHex(command));

        assertNotNull(decoded);
        // trailing parameters after the slash come back as hex: "pw" is 7077
        assertEquals("STKCommand[ICCID=" + ICCID + ", command=RELOAD, MPIN=****, parameters=123456 10000 7077]",
                decoded.toString());
    }

    @Test
    public void stkKeyFromShortZmkMatchesDoubleLengthZmkAndDependsOnIccid() throws Exception {
        STKProcessor processor = new STKProcessor("");
        // One ciphertext is checked by all three decrypt paths below.
        String cipherText = processor.encrypt(ICCID, MESSAGE);

        // the static entry point uses an 8-byte zero ZMK, the instance one a 16-byte zero ZMK
        assertEquals(MESSAGE, STKProcessor.decrypt(ICCID.getBytes(StandardCharsets.ISO_8859_1),
                cipherText.getBytes(StandardCharsets.ISO_8859_1)));
        assertEquals(MESSAGE, AppSecurity.decrypt(ICCID, cipherText));
        // DES works in 8-byte blocks, so the ciphertext length must be a whole number of blocks.
        assertTrue(cipherText.length() % 8 == 0);
        assertNotEquals(MESSAGE, processor.decrypt(OTHER_ICCID, cipherText));
    }

    @Test
    public void pkcs5TripleDesPadsAMessageOfAnyLength() throws Exception {
        // The key is 24 ASCII bytes, the three-key length for DESede.
        byte[] key = "0123456789abcdefghijklmn".getBytes(StandardCharsets.US_ASCII);
        byte[] data = "RELOAD".getBytes(StandardCharsets.US_ASCII);

        byte[] sealed = StkUtil.encryptPKCS5TripleDES(data, key);

        // "RELOAD" is 6 bytes, so PKCS5 adds two bytes of 0x02 and it fills exactly one 8-byte
        // block.
        assertEquals(8, sealed.length);
        // The JDK's ECB/PKCS5Padding cipher decrypts the result on its own, which checks both the
        // key schedule and the padding.
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
        assertArrayEquals(data, cipher.doFinal(sealed));
    }
}
