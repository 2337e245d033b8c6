/*
 * Wraps a FingerprintInput as the body of the pos2_fingerprintStorage call, to be set as the raw
 * data of a FingerprintStorageRawInput.
 */
package com.seltevo.bss.viettelpos.v2.promoter.fingerprint.pos2_fingerprintStorage.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_fingerprintStorage: the fingerprint to store, under the element
 * fingerprintInput.
 */
@Root(name = "ws:fingerprintStorage")
@XStreamAlias("ws:fingerprintStorage")
public class FingerprintStorageRawData extends RawData {
    @Element(name = "fingerprintInput", required = false)
    private FingerprintInput fingerprintInput;

    /**
     * Until this is called the optional element is null and left out of the body.
     */
    public void setFingerprintInput(FingerprintInput fingerprintInput) {
        this.fingerprintInput = fingerprintInput;
    }
}
