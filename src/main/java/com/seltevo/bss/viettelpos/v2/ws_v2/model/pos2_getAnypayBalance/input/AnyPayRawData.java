/*
 * Wraps an AnyPayRawInput so Simple XML writes it under ws:getAnypayBalance, with the same element
 * name registered for XStream.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAnypayBalance.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_getAnypayBalance: the signed-in staff member's session, under
 * getAnypayBalanceInput.
 */
@Root(name = "ws:getAnypayBalance")
@XStreamAlias("ws:getAnypayBalance")
public class AnyPayRawData extends RawData {
    /**
     * Null by default. Without setInput the request goes out with no getAnypayBalanceInput
     * element, and so with no token.
     */
    @Element(name = "getAnypayBalanceInput", required = false)
    private AnyPayRawInput input;

    public AnyPayRawInput getInput() {
        return input;
    }

    public void setInput(AnyPayRawInput input) {
        this.input = input;
    }
}
