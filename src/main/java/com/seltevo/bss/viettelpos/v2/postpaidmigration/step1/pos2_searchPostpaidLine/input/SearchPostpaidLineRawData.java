/*
 * Serializes the postpaid line search into its ws:searchPostpaidLine element. It pairs the
 * session's credentials with the nested number and captcha given through setInput.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step1.pos2_searchPostpaidLine.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_searchPostpaidLine: the session's token and language, and the number searched
 * with the captcha typed (under searchPostpaidLineInput).
 */
@Root(name = "ws:searchPostpaidLine")
@XStreamAlias("ws:searchPostpaidLine")
public class SearchPostpaidLineRawData extends RawData {
    /**
     * Copied from the static Session fields when the object is built, so an instance made before
     * login, or before the token changes, keeps the old value; build it just before sending.
     */
    @Element(name = "token", required = false)
    private String token = Session.token;

    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;

    @Element(name = "searchPostpaidLineInput", required = false)
    private SearchPostpaidLine input;

    public void setInput(SearchPostpaidLine input) {
        this.input = input;
    }
}
