/*
 * Simple XML writes the fields below as child elements of searchIsdnRechargeInput. Token and
 * location are fixed when the object is built, while the other three are filled through setters
 * before sending.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_searchIsdnRecharge.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The number to look up, with the key of the captcha the back office issued and the text the
 * user read from it; the session's token and language go with them.
 */
@Root(name = "searchIsdnRechargeInput")
@XStreamAlias("searchIsdnRechargeInput")
public class SearchIsdnRechargeRawInput {
    /**
     * Copied from Session.token at construction and never updated, so build a fresh object for
     * each lookup after sign-in.
     */
    @Element(name = "token", required = false)
    private String token = Session.token;

    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;

    @Element(name = "isdn", required = false)
    private String isdn;

    @Element(name = "captchaKey", required = false)
    private String captchaKey;

    /**
     * The captcha text is sent as the user typed it; nothing here trims it or changes its case.
     */
    @Element(name = "captchaText", required = false)
    private String captchaText;

    public String getIsdn() {
        return isdn;
    }

    public void setIsdn(String isdn) {
        this.isdn = isdn;
    }

    public String getCaptchaKey() {
        return captchaKey;
    }

    public void setCaptchaKey(String captchaKey) {
        this.captchaKey = captchaKey;
    }

    public String getCaptchaText() {
        return captchaText;
    }

    public void setCaptchaText(String captchaText) {
        this.captchaText = captchaText;
    }
}
