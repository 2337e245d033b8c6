/*
 * Outer element of the handsets-in-stock request, named ws:getListHandsetInStock for both Simple
 * XML and XStream, wrapping the session block.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListHandsetInStock.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_getListHandsetInStock: the signed-in staff member's session, under getListHandsetInStockInput.
 */
@Root(name = "ws:getListHandsetInStock")
@XStreamAlias("ws:getListHandsetInStock")
public class HandsetRawData extends RawData {
    /**
     * Not required, so Simple XML leaves this element out while input is null; call setInput
     * before serializing if the session block must be sent.
     */
    @Element(name = "getListHandsetInStockInput", required = false)
    private HandsetRawInput input;

    public HandsetRawInput getInput() {
        return input;
    }

    public void setInput(HandsetRawInput input) {
        this.input = input;
    }
}
