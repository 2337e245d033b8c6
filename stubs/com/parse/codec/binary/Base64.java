// Stand-in for the Base64 of the Parse SDK's codec (not served by Maven Central): the one member
// the app calls, handed on to Android's own Base64.
package com.parse.codec.binary;

public class Base64 {
    /** The bytes of Base64 text; line breaks and spaces in the text are skipped. */
    public static byte[] decodeBase64(String base64String) {
        // Android's decoder throws IllegalArgumentException on characters outside the alphabet or
        // bad padding, where Commons Codec's decoder skips them.
        return android.util.Base64.decode(base64String, android.util.Base64.DEFAULT);
    }
}
