/*
 * Builds the body of the payment call. The session fields are fixed when the object is made, and
 * the caller supplies only the nested GetPaymentDetailRawInput through its setter.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_getPaymentDetail.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_getPaymentDetail: the session's token and language, and the plan, reason and
 * handset chosen under getPaymentDetailInput.
 */
@Root(name = "ws:getPaymentDetail")
@XStreamAlias("ws:getPaymentDetail")
public class GetPaymentDetaiRaw extends RawData {
    /**
     * Captured from Session at construction, so make the object right before it is sent.
     */
    @Element(name = "token", required = false)
    private String token = Session.token;

    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;

    @Element(name = "getPaymentDetailInput", required = false)
    private GetPaymentDetailRawInput getPaymentDetailInput;

    public void setGetPaymentDetailInput(GetPaymentDetailRawInput getPaymentDetailInput) {
        this.getPaymentDetailInput = getPaymentDetailInput;
    }
}
