/*
 * Serializes the final change request into ws:changeProduct. The ChangeProductRawInput given
 * through setGetPaymentDetailInput goes under changeProductInput, whatever the field's own name
 * says.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_changeProduct.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_changeProduct: the session's token and language, and the change asked for (under
 * changeProductInput).
 */
@Root(name = "ws:changeProduct")
@XStreamAlias("ws:changeProduct")
public class ChangeProductRaw extends RawData {
    /**
     * Read from the static Session fields at construction, so build this object after the token is
     * current; a later token change does not reach it.
     */
    @Element(name = "token", required = false)
    private String token = Session.token;

    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;

    @Element(name = "changeProductInput", required = false)
    private ChangeProductRawInput getPaymentDetailInput;

    public void setGetPaymentDetailInput(ChangeProductRawInput getPaymentDetailInput) {
        this.getPaymentDetailInput = getPaymentDetailInput;
    }
}
