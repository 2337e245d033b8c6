/*
 * Serialized under the same element name by both XML libraries, so the two annotations must stay
 * equal. token and location are copied from Session when the object is created, not when it is
 * sent, so a later change to the session does not reach an object already built. Every element is
 * optional, and only the user's input (number and captcha) has setters.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.search.pos2_getPrepaidSubscriberInformationByIsdn.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_getPrepaidSubscriberInformationByIsdn: the session's token and language, the
 * number asked for, and the captcha the user read (the key it was issued under and its text).
 */
@Root(name = "ws:getPrepaidSubscriberInformationByIsdn")
@XStreamAlias("ws:getPrepaidSubscriberInformationByIsdn")
public class PrepaidSubscriberInformationRawData extends RawData {
    @Element(name = "token", required = false)
    private String token = Session.token;

    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;

    @Element(name = "isdn", required = false)
    private String isdn;

    @Element(name = "captchaKey", required = false)
    private String captchaKey;

    @Element(name = "captchaText", required = false)
    private String captchaText;

    public void setIsdn(String isdn) {
        this.isdn = isdn;
    }

    public void setCaptchaKey(String captchaKey) {
        this.captchaKey = captchaKey;
    }

    public void setCaptchaText(String captchaText) {
        this.captchaText = captchaText;
    }
}
