/*
 * Builds the body of the last call: session token and language, the locked transaction, and the
 * nested signature element.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.step5.pos2_transferToPostPaiSubscriber.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_transferToPostPaiSubscriber: the session's token and language, the transaction
 * the resources were locked in (transId) and the customer's signature under renicInput.
 */
@Root(name = "ws:transferToPostPaiSubscriber")
@XStreamAlias("ws:transferToPostPaiSubscriber")
public class TransToPostPaidSubRaw extends RawData {
    /**
     * Taken from Session at construction, so make the object just before the call.
     */
    @Element(name = "token", required = false)
    private String token = Session.token;

    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;

    /**
     * Takes the transId that LockResource returned; the activity hands the same value on as the
     * contract screen's PORTING_REQUEST extra.
     */
    @Element(name = "transId", required = false)
    private String transId;

    @Element(name = "renicInput", required = false)
    private RenicInputRawInput input;

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public void setInput(RenicInputRawInput input) {
        this.input = input;
    }
}
