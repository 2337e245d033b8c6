/*
 * Fixes the web service code at construction, so callers only need to attach a
 * FingerprintStorageRawData before sending.
 */
package com.seltevo.bss.viettelpos.v2.promoter.fingerprint.pos2_fingerprintStorage.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/**
 * Request whose web service code is fixed to "pos2_fingerprintStorage" at construction.
 */
public class FingerprintStorageRawInput extends Input {
    public FingerprintStorageRawInput() {
        super();
        setWscode("pos2_fingerprintStorage");
    }
}
