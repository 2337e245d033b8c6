/*
 * Holds the fields of one SIM SMS message (base id, counter, ICCID bytes, language code, length
 * and content) with plain getters and setters and no validation.
 */
package com.jalrolix.security.common;

public class SimSms {
    String baseID;
    int counter;
    /**
     * The setter stores the caller's array as is, so later changes to that array show through
     * getIccid.
     */
    byte[] iccid;
    int language;
    /**
     * Set separately through setLength; nothing here derives it from msgContent.
     */
    int length;
    String msgContent;

    /**
     * Values intended for the language field. setLanguage accepts any int and does not check
     * against them.
     */
    public static final int VIETNAMES =48;
    public static final int ENGLISH =49;
    public void setBaseID(String baseID) {
        this.baseID = baseID;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void setIccid(byte[] iccid) {
        this.iccid = iccid;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public String getBaseID() {
        return baseID;
    }

    public int getCounter() {
        return counter;
    }

    public byte[] getIccid() {
        return iccid;
    }

    public int getLanguage() {
        return language;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int pLength) {
        length = pLength;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String pMsgContent) {
        msgContent = pMsgContent;
    }
}
