/*
 * Wraps the BouncyCastle JCE provider for single DES and Triple-DES encryption and decryption,
 * SHA-1 hashing, and byte-slicing helpers. The static initializer registers the provider before
 * any method looks it up by name. Every cipher method funnels into cipherDES, which checks the key
 * and chooses whether to supply an IV from the algorithm and transformation. The two Triple-DES
 * encrypt methods pad input to a multiple of 8 bytes, with 0xFF for CBC or 0x00 for ECB, and the
 * matching decrypt methods strip trailing bytes of that same value.
 */
package com.jalrolix.security.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class StkUtil {
    /**
     * Provider name used both for the registration check and for every getInstance lookup.
     */
    private static String BOUNCYCASTLE_PROVIDER = "BC";

    private static String DES_AGORITHM = "DES";
    /**
     * With ECB and NoPadding, input must already be a multiple of 8 bytes, or cipherDES reports a
     * StkException.
     */
    private static String DES_TRANSFORMATION = DES_AGORITHM + "/ECB/NoPadding";

    private static byte FF_PADDING = (byte) 0xFF;

    private static String SHA1_AGORITHM = "SHA-1";
    private static String TRIPLE_DES_AGORITHM = "DESede";
    private static String TRIPLE_DES_TRANSFORMATION;
    private static String TRIPLE_DES_TRANSFORMATION_SML;
    static {
        // Runs once at class load, and the null check keeps a second instance from being added
        // when the provider is already registered.
        if (Security.getProvider(BOUNCYCASTLE_PROVIDER) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        TRIPLE_DES_TRANSFORMATION = StkUtil.TRIPLE_DES_AGORITHM + "/CBC/NoPadding";
        TRIPLE_DES_TRANSFORMATION_SML = StkUtil.TRIPLE_DES_AGORITHM + "/ECB/NoPadding";
    }

    public static byte[] encryptDES(byte[] data, byte[] key) throws StkException {
        return cipherDES(data, key, true, DES_AGORITHM, DES_TRANSFORMATION);
    }

    public static byte[] decryptDES(byte[] data, byte[] key) throws StkException {
        return cipherDES(data, key, false, DES_AGORITHM, DES_TRANSFORMATION);
    }

    public static byte[] encryptTripleDES(byte[] data, byte[] key) throws StkException {
        byte[] rt = null;
        // Example: 13 bytes gives rl = (13/8 + 1) * 8 = 16, so bytes 13 to 15 become 0xFF. A
        // 16-byte input goes through unchanged, with no extra block added.
        if (data.length % 8 != 0) {
            int rl = (data.length / 8 + 1) * 8;
            rt = new byte[rl];
            System.arraycopy(data, 0, rt, 0, data.length);
            for (int i = data.length; i < rt.length; i++) {
                rt[i] = FF_PADDING;
            }
            rt = cipherDES(rt, key, true, TRIPLE_DES_AGORITHM, TRIPLE_DES_TRANSFORMATION);
        } else {
            rt = cipherDES(data, key, true, TRIPLE_DES_AGORITHM, TRIPLE_DES_TRANSFORMATION);
        }
        return rt;
    }
    
    public static byte[] encryptPKCS5TripleDES(byte[] data, byte[] key) throws StkException {
        byte[] rt = null;
        
        // PKCS5 padding is added by the cipher itself, so any input length is accepted and no IV
        // is used in ECB mode.
        rt = cipherDES(data, key, true, TRIPLE_DES_AGORITHM, TRIPLE_DES_AGORITHM + "/ECB/PKCS5Padding");
        return rt;
    }

    public static byte[] sha1(byte[] data) throws StkException {
        try {
            // Both checked lookup failures are rethrown as StkException with the same message.
            MessageDigest digest = MessageDigest.getInstance(SHA1_AGORITHM, BOUNCYCASTLE_PROVIDER);
            digest.update(data);
            byte[] result = digest.digest();
            return result;
        } catch (NoSuchAlgorithmException e) {
            throw new StkException("sha1 digest error", e);
        } catch (NoSuchProviderException e) {
            throw new StkException("sha1 digest error", e);
        }
    }

    public static byte[] decryptTripleDES(byte[] data, byte[] key) throws StkException {
        // Decrypts in CBC mode with the zero IV that cipherDES supplies, matching
        // encryptTripleDES.
        byte[] rt = cipherDES(data, key, false, TRIPLE_DES_AGORITHM, TRIPLE_DES_TRANSFORMATION);
        int lastIdx = rt.length;
        if (lastIdx > 0) {
            // remove paded bytes
            // supporse padded bytes is FF
            for (int i = (lastIdx - 1); rt[i] == FF_PADDING; i--, lastIdx--) {
                continue;
            }
        }
        // remove last padded bytes
        byte[] trt = new byte[lastIdx];
        System.arraycopy(rt, 0, trt, 0, trt.length);
        return trt;
    }
    
    public static byte[] encryptSmartlinkTripleDES(byte[] data, byte[] key) throws StkException {
        byte[] rt = null;
        // Same length rounding as encryptTripleDES, but the fill byte is 0x00 and the mode is ECB
        // with no IV.
        if (data.length % 8 != 0) {
            int rl = (data.length / 8 + 1) * 8;
            rt = new byte[rl];
            System.arraycopy(data, 0, rt, 0, data.length);
    
            for (int i = data.length; i < rt.length; i++) {
                rt[i] = 0;
            }                       
                 
            rt = cipherDES(rt, key, true, TRIPLE_DES_AGORITHM, TRIPLE_DES_TRANSFORMATION_SML);
        } else {
            rt = cipherDES(data, key, true, TRIPLE_DES_AGORITHM, TRIPLE_DES_TRANSFORMATION_SML);
        }
        return rt;
    }
    
    public static byte[] decryptSmartlinkTripleDES(byte[] data, byte[] key) throws StkException {
        byte[] rt = cipherDES(data, key, false, TRIPLE_DES_AGORITHM, TRIPLE_DES_TRANSFORMATION_SML);
        int lastIdx = rt.length;
        if (lastIdx > 0) {
            // remove paded bytes
            // supporse padded bytes is 0
            for (int i = (lastIdx - 1); rt[i] == 0 ; i--, lastIdx--) {
                continue;
            }
        }
        // remove last padded bytes
        byte[] trt = new byte[lastIdx];
        System.arraycopy(rt, 0, trt, 0, trt.length);
        return trt;
    }
    

    private static byte[] cipherDES(byte[] pBuffer, byte[] keyBuf, boolean encryption, String algorithm, String transformation) throws StkException {
        byte[] resultBuffer;
        // The 8-byte check applies only to single DES, and Triple-DES key lengths are left to the
        // provider.
        if (!algorithm.equalsIgnoreCase(TRIPLE_DES_AGORITHM)) {
            if (keyBuf.length != 8) {
                throw new StkException("Not valid key size, DES key size must be 8 bytes. Input key.lenth:" + keyBuf.length);
            }
        }
        try {
            SecretKeySpec key = new SecretKeySpec(keyBuf, algorithm);
            Cipher cipher = Cipher.getInstance(transformation, BOUNCYCASTLE_PROVIDER);

            // Only Triple-DES transformations without ECB get the all-zero IV, while the ECB forms
            // and single DES go to the else branch.
            if (algorithm.equalsIgnoreCase(TRIPLE_DES_AGORITHM) && !transformation.contains("ECB")) {
                // use iv via CBC mode
                byte[] iv = {0, 0, 0, 0, 0, 0, 0, 0};
                cipher.init((encryption) ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            } else {
                cipher.init((encryption) ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key);
            }

            // getOutputSize is an upper bound, so the byte counts returned by update and doFinal
            // decide how much is copied out.
            resultBuffer = new byte[cipher.getOutputSize(pBuffer.length)];
            int ctLength = cipher.update(pBuffer, 0, pBuffer.length, resultBuffer, 0);
            ctLength += cipher.doFinal(resultBuffer, ctLength);
            byte[] temp = new byte[ctLength];
            for (int i = 0; i < ctLength; i++) {
                temp[i] = resultBuffer[i];
            }
            return temp;
        } catch (NoSuchProviderException ex) {
            throw new StkException("BouncyCastle not found or config incorrect", ex);
        } catch (Exception ex) {
            throw new StkException("Error when encrypt/decrypt.", ex);
        }
    }

    public static byte[] zpkCaculate(byte[] data, byte[] key) throws StkException {
        // Plain single-DES ECB, so the key must be 8 bytes and the data a multiple of 8 bytes.
        return StkUtil.encryptDES(data, key);
    }

    /**
     * Copies the first length bytes, e.g. 16 bytes with length 8 gives bytes 0 to 7. When length
     * exceeds data.length, the same array is returned rather than a copy.
     */
    public static byte[] getHigh(byte[] data, int length) {
        if (length > data.length) {
            return data;
        }
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = data[i];
        }
        return result;
    }

    /**
     * Copies the last length bytes starting at data.length - length, e.g. 16 bytes with length 8
     * gives bytes 8 to 15. Oversized lengths return the input array itself.
     */
    public static byte[] getLow(byte[] data, int length) {
        if (length > data.length) {
            return data;
        }
        byte[] result = new byte[length];
        int begin = data.length;
        for (int i = 0; i < length; i++) {
            result[i] = data[begin - length + i];
        }
        return result;
    }
    
    /**
     * Returns a fixed 16-byte ZMK.
     */
    public static byte[] zmkGenerator() {
        byte[] zmk = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        return zmk;
    }
}
