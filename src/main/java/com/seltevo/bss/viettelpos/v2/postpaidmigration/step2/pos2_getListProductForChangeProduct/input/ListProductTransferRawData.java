/*
 * Serializes the plan list request into ws:getListProductForChangeProduct, with the line and
 * change kind from setInput nested under listProductInput.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_getListProductForChangeProduct.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_getListProductForChangeProduct: the session's token and language, and the line
 * and the kind of change (under listProductInput).
 */
@Root(name = "ws:getListProductForChangeProduct")
@XStreamAlias("ws:getListProductForChangeProduct")
public class ListProductTransferRawData extends RawData {
    /**
     * Copied from Session when the object is built; build it after login so the current token and
     * language are sent, since later changes to Session do not reach it.
     */
    @Element(name = "token", required = false)
    private String token = Session.token;

    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;

    @Element(name = "listProductInput", required = false)
    private ListProductInput input;

    public void setInput(ListProductInput input) {
        this.input = input;
    }
}
