/*
 * Serializes the quote request into ws:getAdvancePaymentForChangeProduct. The
 * GetAdvancePaymentRawInput given through setGetPaymentDetailInput goes under
 * getAdvancePaymentInput; apart from these element names it mirrors ChangeProductRaw.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_getAdvancePaymentForChangeProduct.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_getAdvancePaymentForChangeProduct: the session's token and language, and the change asked for (under
 * getAdvancePaymentInput).
 */
@Root(name = "ws:getAdvancePaymentForChangeProduct")
@XStreamAlias("ws:getAdvancePaymentForChangeProduct")
public class GetAdvancePaymentRaw extends RawData {
    /**
     * Snapshot of the static Session fields taken when the object is built; a token refreshed
     * afterwards is not seen, so create it right before the call.
     */
    @Element(name = "token", required = false)
    private String token = Session.token;

    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;

    @Element(name = "getAdvancePaymentInput", required = false)
    private GetAdvancePaymentRawInput getPaymentDetailInput;

    public void setGetPaymentDetailInput(GetAdvancePaymentRawInput getPaymentDetailInput) {
        this.getPaymentDetailInput = getPaymentDetailInput;
    }
}
