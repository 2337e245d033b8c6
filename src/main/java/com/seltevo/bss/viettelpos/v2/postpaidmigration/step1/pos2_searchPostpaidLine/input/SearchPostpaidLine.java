/*
 * Input payload for a postpaid-line search, mapped to the XML element searchPostpaidLineInput for
 * both XStream and Simple XML, carrying the isdn value plus an optional captcha key and text on
 * top of whatever RawData holds.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step1.pos2_searchPostpaidLine.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@XStreamAlias("searchPostpaidLineInput")
@Root(name = "searchPostpaidLineInput")
public class SearchPostpaidLine extends RawData {

    /**
     * Simple XML treats isdn as required, while both captcha elements may be absent.
     */
    @Element(name = "isdn", required = true)
    private String isdn;

    @Element(name = "captchaKey", required = false)
    private String captchaKey;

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
