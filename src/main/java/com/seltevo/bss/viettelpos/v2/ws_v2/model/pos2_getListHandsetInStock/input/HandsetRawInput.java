/*
 * Inner block of the handsets-in-stock request with only the session's token and language.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListHandsetInStock.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Whose handsets in stock are asked for: the session's token tells the staff member; the language of the
 * answer's messages goes with it.
 */
@Root(name = "getListHandsetInStockInput")
@XStreamAlias("getListHandsetInStockInput")
public class HandsetRawInput {
    /**
     * Both fields take Session's values at construction time, so an instance made before sign-in
     * keeps the earlier token.
     */
    @Element(name = "token", required = false)
    private String token = Session.token;

    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;
}
