package com.seltevo.bss.viettelpos.v2.promoter.common;

/**
 * What the promoter fingerprint screen asks of its presenter: store the captured finger of a
 * person (pos2_fingerprintStorage).
 */
public interface IFingerPrintPromoter {
    /**
     * @param specificKey the object type of the person ("1" the user, "2" a promoter)
     * @param idNo        the document number
     * @param idType      the document type
     * @param fullName    the person's name
     * @param docNo       the person's phone number
     */
    void fingerprintStorage(String specificKey, String idNo, String idType, String fullName, String docNo);
}
