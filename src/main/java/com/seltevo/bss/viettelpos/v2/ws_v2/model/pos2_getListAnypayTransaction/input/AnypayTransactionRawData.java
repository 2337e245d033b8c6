/*
 * Outer element of the transaction list request. Simple XML writes it as
 * ws:getListAnypayTransaction with the session block nested inside, and the XStream alias gives
 * the same name when XStream handles it.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListAnypayTransaction.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_getListAnypayTransaction: the signed-in staff member's session, under getListAnypayTransactionInput.
 */
@Root(name = "ws:getListAnypayTransaction")
@XStreamAlias("ws:getListAnypayTransaction")
public class AnypayTransactionRawData extends RawData {
    /**
     * Not required, so when input was never set Simple XML leaves the inner element out instead of
     * failing serialization.
     */
    @Element(name = "getListAnypayTransactionInput", required = false)
    private AnypayTransactionRawInput input;

    public AnypayTransactionRawInput getInput() {
        return input;
    }

    public void setInput(AnypayTransactionRawInput input) {
        this.input = input;
    }
}
