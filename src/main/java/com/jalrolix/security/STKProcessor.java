/*
 * Parses and builds encrypted SIM Toolkit command strings that start with a 20-character ICCID, a
 * space, a length marker and a ciphertext. decryptFromHex turns hex into a character string and
 * tries the hex-length format in decrypt(String). If that fails, it falls back to the
 * single-character-length format in decrypt0, which is the format the create*Command methods
 * produce. Both parsers decrypt the ciphertext, split the plaintext into command word, MPIN and
 * parameters, and fill an STKCommand. The static byte-array decrypt shares lazily created
 * key-maker and cipher objects across all callers.
 */
package com.jalrolix.security;

import java.util.logging.Level;
import java.util.logging.Logger;

public class STKProcessor {
     /**
      * Master key that the instance decrypt and encrypt methods pass to DESKeyTransform.createKey
      * with the ICCID. The constructor never assigns it, so every instance keeps this initial
      * value.
      */
     private String zmk = "00000000000000000000000000000000";
     /**
      * Created on the first call to the static decrypt and reused by every later call in the
      * process.
      */
     private static DESKeyTransform dktKeymaker;
     private static Crypto3DES decoder;
     /**
      * Master key for the static byte-array decrypt only; the string-based methods use zmk
      * instead.
      */
     private static byte[] _zmk = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    /**
     * Decodes one fixed sample command through decryptFromHex and prints the resulting STKCommand.
     */
    public static void main(String[] args) throws Exception {
        String cmd = "38393834303434343534303033323139333633352020F5D08FFF4DA9A1A64C5D720E27B23E225DCBC5F9E5085F9DA17EFD117B9C23392F5A94";
        STKProcessor dec = new STKProcessor("");
        STKCommand res = dec.decryptFromHex(cmd);
        System.out.println(res.toString());

    }

    /**
     * A parse or decrypt failure in the hex-length format is caught and retried with decrypt0. An
     * odd-length hex input, or a failure in decrypt0, is logged and returned as null rather than
     * thrown.
     */
    public STKCommand decryptFromHex(String cmd) throws Exception {
        try {
            STKCommand result = new STKCommand();
            // The work is done on a new processor, not on this one. Because the constructor
            // ignores its argument, that processor has the same zmk as this one.
            STKProcessor dec = new STKProcessor("00000000000000000000000000000000");
            try {
                result = dec.decrypt(hexToString(cmd));
            } catch (Exception e) {
               // fall back to the length-prefixed command format
               result = dec.decrypt0(hexToString(cmd));
            }

            return result;
        } catch (Exception ex) {
            Logger.getLogger(STKProcessor.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * Assigns nothing, so the zmk argument has no effect on the instance.
     */
    public STKProcessor(String zmk) {
    }

    /**
     * Expects the ICCID, a space, a hex length before '/', the ciphertext, and then optional
     * space-separated plain parameters. A malformed index makes substring throw, and
     * decryptFromHex takes that as the signal to try decrypt0.
     */
    public STKCommand decrypt(String command) throws Exception {
        STKCommand sstkCommand = new STKCommand();
        if (command == null) {
            throw new Exception("Invalid command data");
        } else if (command.length() < 21) {
            throw new Exception("Invalid command data");
        } else if (command.charAt(20) != ' ') {
            throw new Exception("Invalid command data");
        } else {
            String ICCID = command.substring(0, 20);
            // Cuts at the first space, which the check above places at index 20, leaving
            // everything after the ICCID.
            command = command.substring(command.indexOf(" ") + 1);
            int len = command.indexOf("/");
            String strLen = command.substring(0, len);
            // Only the first decoded byte is used as the ciphertext length. Bytes are signed, so
            // only lengths up to 0x7F give a positive value.
            byte[] code = AppSecurity.convertHexToByte(strLen);
            // The end indices are absolute and assume two hex digits before '/'. For "0A/"
            // followed by the ciphertext, code[0] is 10, the ciphertext covers indices 3 to 12,
            // and the parameters start at 14, skipping one separator character.
            strLen = command.substring(len + 1, code[0] + 3);
            String params = command.substring(code[0] + 4);
            // AppSecurity.decrypt receives the ICCID and the ciphertext. Its plaintext is split on
            // single spaces into the command word, the MPIN and any extra words.
            command = AppSecurity.decrypt(ICCID, strLen);
            String[] cmds = command.split(" ");
            // Plaintext with fewer than two words returns null instead of throwing, so
            // decryptFromHex does not fall back to decrypt0 in this case.
            if (cmds.length < 2) {
                return null;
            } else {
                // Extra plaintext words come first, then the plain parameters, each followed by a
                // space that the final trim removes.
                String strParams = "";
                if (cmds.length > 2) {
                    for (int i = 2; i < cmds.length; ++i) {
                        strParams = strParams + cmds[i] + " ";
                    }
                }

                String[] para = null;
                if (params != null && !params.equals("")) {
                    para = params.split(" ");
                }

                if (para != null && para.length > 0) {
                    for (int i = 0; i < para.length; ++i) {
                        strParams = strParams + para[i] + " ";
                    }
                }

                sstkCommand.setICCID(ICCID);
                sstkCommand.setCommand(cmds[0]);
                sstkCommand.setMPIN(cmds[1]);
                sstkCommand.setParameters(strParams.trim());
                return sstkCommand;
            }
        }
    }

    /**
     * Reads the layout the create*Command methods build: 20 ASCII letters or digits, a space, one
     * character whose code is the ciphertext length, the ciphertext, '/', and then space-separated
     * trailing values such as the password, IMSI and language.
     */
    public STKCommand decrypt0(String command) throws Exception {
        STKCommand sstkCommand = new STKCommand();
        if (command == null) {
            throw new Exception("Invalid command data");
        } else if (command.length() < 21) {
            throw new Exception("Invalid command data");
        } else {
            // Every ICCID character must be an ASCII letter or digit; any other character rejects
            // the whole command.
            for (int i = 0; i < 20; ++i) {
                char ch = command.charAt(i);
                if (ch < 'a' || ch > 'z') {
                    if (ch < 'A' || ch > 'Z') {
                        if (ch < '0' || ch > '9') {
                            throw new Exception("Invalid command data");
                        }
                    }
                }
            }
            if (command.charAt(20) != ' ') {
                throw new Exception("Invalid command data");
            } else {
                String ICCID = command.substring(0, 20);

                command = command.substring(command.indexOf(" ") + 1);
                String strLen = command.substring(0, 1);
                // The length character is converted to bytes with the platform charset and only
                // the first byte is used. For example, a char with code 24 gives code[0] = 24.
                byte[] code = strLen.getBytes();
                // With code[0] = 24, the ciphertext covers indices 1 to 24, the '/' sits at index
                // 25, and the trailing values start at index 26.
                strLen = command.substring(1, code[0] + 1);
                // Each pair of spaces becomes one before the split below, so a doubled separator
                // does not produce an empty token.
                String params = command.substring(code[0] + 2).replaceAll("  "," ");
                // Decrypts through this class's own key path (DESKeyTransform with zmk), not
                // through AppSecurity as decrypt(String) does.
                command = decrypt(ICCID, strLen);
                String[] cmds = command.split(" ");
                if (cmds.length < 2) {
                    return null;
                } else {
                    String strParams = "";
                    if (cmds.length > 2) {
                        for (int i = 2; i < cmds.length; ++i) {
                            strParams = strParams + cmds[i] + " ";
                        }
                    }

                    String[] para = null;
                    if (params != null && !params.equals("")) {
                        para = params.split(" ");
                    }

                    if (para != null && para.length > 0) {
                        for (int i = 0; i < para.length; ++i) {
                            // Unlike decrypt(String), trailing values are stored hex-encoded
                            // through toHex, so a password "ab" becomes "6162".
                            strParams = strParams + toHex(para[i]) + " ";
                        }
                    }

                    sstkCommand.setICCID(ICCID);
                    sstkCommand.setCommand(cmds[0]);
                    sstkCommand.setMPIN(cmds[1]);
                    sstkCommand.setParameters(strParams.trim());
                    return sstkCommand;
                }
            }
        }
    }

    /**
     * Builds the key from zmk and the ICCID, then decrypts the ciphertext string with Crypto3DES.
     * A key failure is rethrown with the cause's text in the message.
     */
    public String decrypt(String ICCID, String source) throws Exception {
        String encrKey;
        try {
            DESKeyTransform keyMaker = new DESKeyTransform();
            encrKey = keyMaker.createKey(zmk, ICCID);
        } catch (Exception e) {
            throw new Exception("got exception trying to combine ZMK and ICCID: " + e);
        }
        Crypto3DES crypto = new Crypto3DES();
        String command = crypto.decrypt(source, encrKey);
        return command;
    }

    /**
     * Creates the shared key maker and cipher on the first call, derives the key from _zmk and the
     * ICCID bytes, and decodes the plaintext with the platform charset. A null result from the
     * cipher is returned as null.
     */
    public static String decrypt(byte[] ICCID, byte[] encryptedData) throws Exception {

        byte[] encrKey;
        if (dktKeymaker == null) {
            dktKeymaker = new DESKeyTransform();
        }
        if (decoder == null) {
            decoder = new Crypto3DES();
        }
        encrKey = dktKeymaker.createKey(_zmk, ICCID);
        byte[] decryptedData = decoder.decrypt(encryptedData, encrKey);
        if (decryptedData == null) {
            return null;
        }
        return new String(decryptedData);
    }

    /**
     * Mirrors decrypt(String, String) but calls Crypto3DES.encrypt. A key failure is printed and
     * returns null instead of throwing.
     */
    public String encrypt(String ICCID, String data) {
        String encrKey;
        try {
            DESKeyTransform keyMaker = new DESKeyTransform();
            encrKey = keyMaker.createKey(zmk, ICCID);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("got exception trying to combine ZMK and ICCID: " + e);
            return null;
        }
        Crypto3DES crypto = new Crypto3DES();
        String encryptText = crypto.encrypt(data, encrKey);
        return encryptText;
    }

    /**
     * Writes two uppercase hex digits per char, taken from its low 8 bits; bits above the low byte
     * are dropped. For example, 'A' (0x41) gives "41".
     */
    public String toHex(String arg) {
        String hex = "0123456789ABCDEF";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < arg.length(); i++) {
            char c = arg.charAt(i);
            sb.append(hex.charAt((c >> 4) % 16));
            sb.append(hex.charAt((c % 16)));
        }
        return sb.toString();
    }

    /**
     * Reverses toHex for 8-bit values: each pair of hex digits becomes one char. For example, "4A"
     * gives 4*16+10 = 74, which is 'J'.
     */
    public static String hexToString(String hexString) throws Exception {
        int l = hexString.length();
        if (l % 2 != 0) {
            throw new Exception("Invalid hex string value");
        }
        int resLen = l >> 1;
        char[] s = new char[resLen];
        // Upper-casing lets lowercase a-f through the ">= 'A'" branch.
        String ss = hexString.toUpperCase();
        for (int i = 0; i < resLen; ++i) {
            int k = (i << 1);

            int k1 = ss.charAt(k);
            if (k1 >= 'A') {
                k1 -= 'A';
                k1 += 10;
            } else {
                k1 -= '0';
            }
            k++;

            int k2 = ss.charAt(k);
            if (k2 >= 'A') {
                k2 -= 'A';
                k2 += 10;
            } else {
                k2 -= '0';
            }
            s[i] = (char) ((k1 << 4) | k2);
        }
        return new String(s);
    }

    /**
     * The ciphertext length is written as one raw char right after the space; decrypt0 reads this
     * marker back. For example, a 24-character ciphertext is preceded by the char with code 24.
     */
    public String createTopupCommand(String iccid, String msisdn, String mpin, int amount, String pwd) {
        String cmd = "RELOAD " + msisdn + " " + mpin + " " + amount;
        String encryptText = encrypt(iccid, cmd);
        char len = (char) encryptText.length();
        return iccid + " " + len + encryptText + "/" + pwd;
    }

    /**
     * Uses the same layout as the five-argument version, with IMSI and language appended as
     * space-separated trailing values when they are non-empty. decrypt0 later hex-encodes each of
     * them.
     */
    public String createTopupCommand(String iccid, String msisdn, String mpin, int amount, String pwd, String IMSI, String language) {
        String cmd = "RELOAD " + msisdn + " " + mpin + " " + amount;
        String encryptText = encrypt(iccid, cmd);
        char len = (char) encryptText.length();
        String cmdTmp = iccid + " " + len + encryptText + "/" + pwd;
        if (IMSI != null && !IMSI.equals("")) {
            cmdTmp = cmdTmp + " " + IMSI;
        }

        if (language != null && !language.equals("")) {
            cmdTmp = cmdTmp + " " + language;
        }

        return cmdTmp.trim();
    }

    public String createCashTransferCommand(String iccid, String msisdn, String mpin, int amount, String pwd) {
        String cmd = "CASHTRANSFER " + msisdn + " " + mpin + " " + amount;
        String encryptText = encrypt(iccid, cmd);
        char len = (char) encryptText.length();
        return iccid + " " + len + encryptText + "/" + pwd;
    }

    public String createReloadTodayCommand(String iccid, String mpin, String pwd) {
        String cmd = "RECHSOLD " + mpin + " TODAY";
        String encryptText = encrypt(iccid, cmd);
        char len = (char) encryptText.length();
        return iccid + " " + len + encryptText + "/" + pwd;
    }

    /**
     * Unlike the other builders, trims the ICCID and the password in the output string, so
     * surrounding spaces do not shift the 20-character ICCID field that decrypt0 checks.
     */
    public String createReportCommand(String iccid, String mpin, String password) {
        String cmd = "RECHSOLD " + mpin + " REPORT";
        String encryptText = encrypt(iccid, cmd);
        char len = (char) encryptText.length();
        return iccid.trim() + " " + len + encryptText + "/" + password.trim();
    }

    public String createInvQueryCommand(String iccid, String mpin, String pwd) {
        String cmd = "BALANCE " + mpin;
        String encryptText = encrypt(iccid, cmd);
        char len = (char) encryptText.length();
        return iccid + " " + len + encryptText + "/" + pwd;
    }

    public String createChangeMPINCommand(String iccid, String oldmpin, String newmpin, String pwd) {
        String cmd = "CHGMPIN " + oldmpin + " " + newmpin;
        String encryptText = encrypt(iccid, cmd);
        char len = (char) encryptText.length();
        return iccid + " " + len + encryptText + "/" + pwd;
    }
}
