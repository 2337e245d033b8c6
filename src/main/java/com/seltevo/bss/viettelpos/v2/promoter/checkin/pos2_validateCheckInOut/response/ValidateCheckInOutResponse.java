/*
 * Result of the validation call. XStream fills the single flag from the return element, and
 * callers read it through the getter as a raw string, which is null when the element is absent.
 */
package com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_validateCheckInOut.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Answer of pos2_validateCheckInOut, read from the whole return element (WS_TYPE.LIST).
 */
@XStreamAlias("return")
public class ValidateCheckInOutResponse {
    /**
     * "1" when the fingerprint must be validated as well.
     */
    @XStreamAlias("isValidateFingerprintSeltevo")
    private String isValidateFingerprintSeltevo;

    public String getIsValidateFingerprintSeltevo() {
        return isValidateFingerprintSeltevo;
    }
}
