/*
 * Wraps the fingerprint to check as the body of the pos2_validateFingerPrint call, to be set as
 * the raw data of a ValidateFingerprintRawInput; Simple XML writes it under the
 * ws:validateFingerPrint root.
 */
package com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_validateFingerPrint.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_validateFingerPrint: the fingerprint to check, under the element
 * fingerprintInput.
 */
@Root(name = "ws:validateFingerPrint")
@XStreamAlias("ws:validateFingerPrint")
public class ValidateFingerprintRawData extends RawData {
    @Element(name = "fingerprintInput", required = false)
    private ValidateFingerprintInput fingerprintInput;

    /**
     * Until this is called the field stays null, and the optional element is then left out of the
     * body.
     */
    public void setFingerprintInput(ValidateFingerprintInput fingerprintInput) {
        this.fingerprintInput = fingerprintInput;
    }
}
