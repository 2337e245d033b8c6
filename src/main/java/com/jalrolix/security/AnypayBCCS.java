/*
 * Builds and parses an SMS frame whose message body is Triple DES encrypted, with an IV derived
 * from a 20-character ICCID. decrypt walks a byte frame from left to right: the ICCID up to the
 * first space, a one- or two-digit hex length, the ciphertext, a slash, then base ID, language and
 * a two-byte counter, and fills a SimSms with them. encrypt produces the same frame as hex text,
 * while encrypt2 produces raw bytes with extra spaces between the trailing fields. Cipher work
 * goes to StkUtil and hex conversion to ConverterUtil, and the class keeps no state beyond its
 * constants.
 */
package com.jalrolix.security;

import com.jalrolix.utils.common.shared.ConverterUtil;
import com.jalrolix.security.common.SimSms;
import com.jalrolix.security.common.StkException;
import com.jalrolix.security.common.StkUtil;

import java.util.UUID;
import java.util.Vector;

public class AnypayBCCS {

    /**
     * Fills the last four bytes of the 24-byte IV, after the 20 ICCID bytes.
     */
    private final static byte PADDING = (byte) 0xFF;
    private final static char SLASH_TERMINAL_TOKEN = '/';
    private final static char SPACE_TERMINAL_TOKEN = ' ';

    /**
     * Returns the first length characters of a random UUID string, so length must be 0 to 36 or
     * substring throws, and position 8 is always a hyphen.
     */
    public static String getRandom(int length) {
        return (UUID.randomUUID().toString().substring(0, length));
    }

    /**
     * SMS Format: ICCID 20 bytes, followed by a space (20H)
     *
     * Len: hex length of the message field (1 or 2 chars), followed by a space
     *
     * Message: content encrypted with Triple DES
     *
     * "/" as a terminal character 2F after the message
     *
     * BaseID 1 byte, Language_Code 1 byte, Counter_ID 2 bytes
     */
    public static SimSms decrypt(String commandString) throws StkException {
        if (commandString == null) {
            throw new StkException("Command String can't be null");
        }

        // The hex text is converted to bytes first, so each hex pair of the command string becomes
        // one byte of the raw frame that the byte overload parses.
        return decrypt(ConverterUtil.hex2byte(commandString.getBytes()));
    }

    public static SimSms decrypt(byte[] sms) throws StkException {


        if (sms == null) {
            throw new StkException("Command String can't be null");
        }

        SimSms simsms = new SimSms();

        //looking for the terminal token of iccid field
        int terminalTokenIccidIndex = 0;
        // The scan stops at the first space; if there is none, the index ends equal to sms.length,
        // which the next check rejects.
        for (; terminalTokenIccidIndex < sms.length; terminalTokenIccidIndex++) {
            if (sms[terminalTokenIccidIndex] == SPACE_TERMINAL_TOKEN) {
                break;
            }
        }

        if (terminalTokenIccidIndex >= sms.length) {
            throw new StkException("Invalid SMS data - iccid field not found !");
        }

        //check if number of chars of iccid is 20 (not include space character);
        if ((terminalTokenIccidIndex) != 20) {
            throw new StkException("Invalid iccid - must have exactly 20 chars !");
        }

        // Keeps only the last 16 of the 20 ICCID characters (positions 4 to 19) and hex-decodes
        // them into the stored ICCID.
        byte iccid[] = new String(sms, terminalTokenIccidIndex - 16, 16).getBytes();
        simsms.setIccid(ConverterUtil.hex2byte(iccid));

        //creating IV array
        byte[] ndriverIV = new byte[24];
        // The IV is the first 20 frame bytes plus four PADDING bytes; encrypt builds the same
        // layout from its iccid argument, and the two must agree for decryption to succeed.
        System.arraycopy(sms, 0, ndriverIV, 0, 20);
        for (int i = 0; i < 4; i++) {
            ndriverIV[i + 20] = PADDING;
        }

        //looking for token of length field 
        int index = terminalTokenIccidIndex;
        if (sms[index] != SPACE_TERMINAL_TOKEN) {
            throw new StkException("Space character after ICCID not found !");
        } else {
            index++;
        }

        //getting length of message content field
        StringBuffer hexLength = new StringBuffer("");
        if (index >= sms.length) {
            throw new StkException("Invalid Data - Len Field not found !");
        }

        // For the field "40 ", this appends '4', and the next step appends '0' because the
        // following byte is not a space.
        hexLength.append((char) sms[index]);
        index++;

        if (index >= sms.length) {
            throw new StkException("Invalid Data - Len Field not found !");
        }

        //second digit of len field, if present
        if (sms[index] != SPACE_TERMINAL_TOKEN) {
            hexLength.append((char) sms[index]);
            index++;
        }

        //get the length of message content field
        int lengthMsgContent = 0;

        try {
            // Parses as base 16, so "40" gives 64 ciphertext bytes.
            lengthMsgContent = Integer.valueOf(hexLength.toString(), 16);
        } catch (NumberFormatException ex) {
            throw new StkException("Invalid Data - Len Field invalid format!");
        }
        // Skips the space that ends the length field in both the one-digit and two-digit cases.
        index++;

        //check invalid length 
        if (index + lengthMsgContent > sms.length) {
            throw new StkException(
                    "invalid content length, current index is " + index + ", message length is " + lengthMsgContent + " while total message length is " + sms.length);
        }

        byte[] msg_content = new byte[lengthMsgContent];
        System.arraycopy(sms, index, msg_content, 0, lengthMsgContent);
        simsms.setMsgContent(new String(StkUtil.decryptTripleDES(msg_content, ndriverIV)));

        index += lengthMsgContent;

        //checking end message content token;
        if (sms[index] != SLASH_TERMINAL_TOKEN) {
            throw new StkException("Incorrect SMS data, didn't endwith slash character");
        }
        index++;

        // Four bytes must remain: base ID, language and two counter bytes.
        if (index + 4 > sms.length) {
            throw new StkException("Based ID, Language, Counter ID fields not found !");
        }

        byte baseIDByte[] = new byte[1];
        System.arraycopy(sms, index, baseIDByte, 0, 1);

        //set Base ID
        simsms.setBaseID(ConverterUtil.hexString(baseIDByte));
        index += 1;

        //set Language
        simsms.setLanguage(sms[index]);
        index++;

        //set Counter
        simsms.setCounter((sms[index] & 0xFF) * 256 + (sms[index + 1] & 0xFF));

        return simsms;
    }

    /**
     * Builds the frame as hex text, where "20" and "2F" are the hex codes of space and slash;
     * baseID is appended unchanged, so the caller must already supply it as hex.
     */
    public static String encrypt(byte[] iccid, String content, String baseID, int language, int counter) throws
            StkException {
        StringBuilder builder = new StringBuilder();
        if (iccid == null || iccid.length != 20) {
            throw new StkException("Iccid null or not enough 20 chars");
        }
        builder.append(ConverterUtil.hexString(iccid)).append("20");

        //encryption iv
        byte[] ndriverIV = new byte[24];
        System.arraycopy(iccid, 0, ndriverIV, 0, 20);
        for (int i = 0; i < 4; i++) {
            ndriverIV[i + 20] = PADDING;
        }
        //encryption content
        byte[] encryptMsg = StkUtil.encryptTripleDES(content.getBytes(), ndriverIV);

        //convert format to string hex length message
        String str = Integer.toString(encryptMsg.length, 16);
        if (str.length() == 1) {
            str = "0" + str;
        }

        //convert format to string hex message
        return builder
                .append(ConverterUtil.hexString(str.getBytes()))
                .append("20")
                .append(ConverterUtil.hexString(encryptMsg))
                .append("2F")
                .append(baseID)
                .append(ConverterUtil.hexString(new byte[]{(byte) language}))
                .append(ConverterUtil.hexString(
                new byte[]{(byte) ((counter & 0xFF00) >> 8), (byte) (counter & 0xFF)}))
                .toString();
    }

    /**
     * Builds the same frame as raw bytes instead of hex text, collecting them in a Vector before
     * copying them to an array.
     */
    public static byte[] encrypt2(byte[] iccid, String content, byte baseID, int language, int counter) throws
            StkException {
        if (iccid == null || iccid.length != 20) {
            throw new StkException("Iccid null or not enough 20 chars");
        }
        //UID
        Vector msgFormat2 = new Vector();
        for (int i = 0; i < iccid.length; i++) {
            msgFormat2.add(iccid[i]);
        }
        msgFormat2.add((byte) 0x20);

        //encryption iv
        byte[] ndriverIV = new byte[24];
        System.arraycopy(iccid, 0, ndriverIV, 0, 20);
        for (int i = 0; i < 4; i++) {

            ndriverIV[i + 20] = PADDING;

        }
        //encryption content
        byte[] encryptMsg = StkUtil.encryptTripleDES(content.getBytes(), ndriverIV);

        //convert format to string hex length message
        String str = Integer.toString(encryptMsg.length, 16);
        if (str.length() == 1) {
            str = "0" + str;
        }
        //text length
        msgFormat2.add(str.getBytes()[0]);
        msgFormat2.add(str.getBytes()[1]);

        //txt
        for (int i = 0; i < encryptMsg.length; i++) {
            msgFormat2.add(encryptMsg[i]);
        }

        //slash terminal
        msgFormat2.add((byte) 0x2F);

        //base id
        msgFormat2.add(baseID);

        //space var  
        msgFormat2.add((byte) 0x20);

        //language     
        msgFormat2.add((byte) language);

        //space var
        msgFormat2.add((byte) 0x20);


        byte[] arrConvert = new byte[]{(byte) ((counter & 0xFF00) >> 8), (byte) (counter & 0xFF)};
        for (int i = 0; i < arrConvert.length; i++) {

            msgFormat2.add(arrConvert[i]);

        }
        //convert format to byte array
        byte[] arrRes = new byte[msgFormat2.size()];
        for (int i = 0; i < msgFormat2.size(); i++) {

            // The Vector holds boxed Byte objects, which the cast unboxes back to primitive bytes.
            arrRes[i] = (Byte) msgFormat2.get(i);

        }

        return arrRes;
    }

    /**
     * Runs a sample decrypt and an encrypt2 call; printing the array with toString shows the
     * array's identity text, not its contents.
     */
    public static void main(String[] args) throws StkException,
            Exception {
        SimSms simSms = decrypt("38393834303433333939303039303031393131302034302F364632344339383832413537354633413535304634433931383336463341394646344531374245353543314336343832304542454230423336464638353637302F33353839393230313234393036332031312031344433");
        System.out.println(simSms.getMsgContent());
        byte[] encrypt = encrypt2("89840000000000000001".getBytes(), "RELOAD 123456 0900000000 10000", (byte) 48, 0, 0);
        System.out.println(encrypt.toString());
    }

    /**
     * Uppercases the input and rejects odd lengths, then combines each pair of digits as
     * high*16+low through their positions in hexDigit and the Hex2Byte table; a non-hex character
     * makes indexOf return -1, and the table lookup then throws ArrayIndexOutOfBoundsException.
     */
    public static byte[] convertHexToByte(String hex) throws Exception {
        String hexValue = hex.toUpperCase();
        if (hexValue.length() % 2 != 0) {
            throw new Exception("Invalid length");
        }
        byte abyte[] = new byte[hexValue.length() / 2];
        String hexDigit = "0123456789ABCDEF";

        for (int i = 0; i < abyte.length; i++) {
            int index1 = hexDigit.indexOf(hexValue.charAt(i * 2));
            int index2 = hexDigit.indexOf(hexValue.charAt(i * 2 + 1));
            byte b1 = Hex2Byte[index1];
            byte b2 = Hex2Byte[index2];
            Byte B1 = new Byte(b1);
            Byte B2 = new Byte(b2);
            int number = B1.intValue() * 16 + B2.intValue();
            abyte[i] = (byte) number;
        }
        return abyte;
    }
    /**
     * Indexed by a digit's position in hexDigit, so it has one entry for each of the 16 positions.
     */
    public static final byte[] Hex2Byte = {
        (byte) 0x00, (byte) 0x01, (byte) 0x02, (byte) 0x03, (byte) 0x04, (byte) 0x05, (byte) 0x06, (byte) 0x07, (byte) 0x08, (byte) 0x09,
        (byte) 0x0A, (byte) 0x0B, (byte) 0x0C, (byte) 0x0D, (byte) 0x0E, (byte) 0x0F};
}
