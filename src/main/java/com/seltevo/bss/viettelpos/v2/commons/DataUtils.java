/*
 * Turns numeric codes of the back office into the short labels the screens show.
 */
package com.seltevo.bss.viettelpos.v2.commons;

/**
 * Labels of the back office's codes.
 */
public class DataUtils {

    /** The short name of an identity document type: 1 DNI, 2 CE, 3 RUC, 4 PP, 7 PTP. */
    public static String getStrIdType(int idType) {
        switch (idType) {
            case 1:
                return "DNI";
            case 2:
                return "CE";
            case 3:
                return "RUC";
            case 4:
                return "PP";
            case 7:
                return "PTP";
            // Any other code, such as 5 or 6, gives "", so a screen shows a blank label rather
            // than failing.
            default:
                return "";
        }
    }
}
