/*
 * Build one instance per call. The constructor sets the web service code after super() returns, so
 * it replaces any code the base constructor may set, and nothing else here changes it.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_previewAgreementHandset.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/**
 * Request of the agreement of a handset sold with a line, whose web service code is fixed to
 * "pos2_previewAgreementHandset" at construction.
 */
public class PreviewAgreementHandsetInput extends Input {
    public PreviewAgreementHandsetInput() {
        super();
        setWscode("pos2_previewAgreementHandset");
    }
}
