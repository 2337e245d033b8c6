/*
 * Maps the return element of pos2_fingerprintStorage with XStream, keeping only the fingerprint
 * count check; callers read it through the getter.
 */
package com.seltevo.bss.viettelpos.v2.promoter.fingerprint.pos2_fingerprintStorage.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Answer of pos2_fingerprintStorage, read from the whole return element (WS_TYPE.LIST).
 */
@XStreamAlias("return")
public class FingerPrintStorageResponse {
    /**
     * 1 when enough fingerprints are stored; 0 when the element is missing.
     */
    @XStreamAlias("resultCheckEnoughFingerprint")
    private int resultCheckEnoughFingerprint;

    public int getResultCheckEnoughFingerprint() {
        return resultCheckEnoughFingerprint;
    }
}
