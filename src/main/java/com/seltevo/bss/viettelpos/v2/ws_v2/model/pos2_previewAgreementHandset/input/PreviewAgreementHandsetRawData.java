/*
 * Wraps the handset in the ws:previewAgreementHandset element, with token and location at this
 * level beside previewAgreementHandsetInput rather than inside it.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_previewAgreementHandset.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_previewAgreementHandset: the session's token and language, and the handset
 * under previewAgreementHandsetInput.
 */
@Root(name = "ws:previewAgreementHandset")
@XStreamAlias("ws:previewAgreementHandset")
public class PreviewAgreementHandsetRawData extends RawData {
    /**
     * Both session values are copied from Session when the object is built, so construct it only
     * once the session holds its token. There are no setters, so later session changes are not
     * seen.
     */
    @Element(name = "token", required = false)
    private String token = Session.token;

    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;

    @Element(name = "previewAgreementHandsetInput", required = false)
    private PreviewAgreementHandsetRawInput input;

    /**
     * This is the only constructor. A null input leaves the previewAgreementHandsetInput element
     * out of the XML.
     */
    public PreviewAgreementHandsetRawData(PreviewAgreementHandsetRawInput input) {
        this.input = input;
    }
}
