/*
 * Maps each document type to its numeric code and its label. The static getValue looks a code up
 * by scanning values() in declaration order.
 */
package com.seltevo.bss.viettelpos.v2.commons.enums;

/**
 * The identity document types of the back office: the numeric code it keeps (idType) and the short
 * name the screens show (1 DNI, 2 CE, 3 RUC, 4 PP passport, 7 PTP).
 */
public enum DocumentEnum {
    DNI(1, "DNI"),
    CE(2, "CE"),
    RUC(3, "RUC"),
    PP(4, "PP"),
    /**
     * The codes 5 and 6 are not defined, so getValue(5) returns "".
     */
    PTP(7, "PTP");

    private final long idType;
    private final String value;

    DocumentEnum(long idType, String value) {
        this.idType = idType;
        this.value = value;
    }

    public long getIdType() {
        return idType;
    }

    public String getValue() {
        return value;
    }

    /** The short name of the type with that code; "" for a code the back office does not have. */
    public static String getValue(int idType) {
        for (DocumentEnum document : values()) {
            // The int argument widens to long for the comparison, so getValue(7) matches PTP and
            // returns "PTP".
            if (document.idType == idType) {
                return document.value;
            }
        }
        return "";
    }
}
