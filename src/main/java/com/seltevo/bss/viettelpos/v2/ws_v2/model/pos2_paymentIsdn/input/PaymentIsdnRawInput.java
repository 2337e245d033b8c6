/*
 * Collects the debt payment fields that Simple XML writes as the paymentIsdnInput element. Each
 * setter only stores its value, and nothing is checked or formatted before sending.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_paymentIsdn.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The payment of a number's debt: the number and its service type, the amount, the device's IMSI, the OTP (or the bypass
 * marker) with the staff member's phone it was sent to, and the function it was asked for; the
 * session's token and language go with them. A null value is left out.
 */
@Root(name = "paymentIsdnInput")
@XStreamAlias("paymentIsdnInput")
public class PaymentIsdnRawInput {
    /**
     * Copied from Session.token when the object is built, and it has no setter. Build the object
     * after sign-in, because a later change to Session.token never reaches an existing instance.
     */
    @Element(name = "token", required = false)
    private String token = Session.token;

    /**
     * Likewise a copy of Session.codeLanguage taken at construction, sent under the element name
     * location.
     */
    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;

    @Element(name = "isdn", required = false)
    private String isdn;

    @Element(name = "serviceType", required = false)
    private String serviceType;

    /**
     * The amount is text, so the caller chooses its format. For example, String.valueOf(25.5) is
     * sent as 25.5.
     */
    @Element(name = "amount", required = false)
    private String amount;

    @Element(name = "imsi", required = false)
    private String imsi;

    @Element(name = "otpCode", required = false)
    private String otpCode;

    @Element(name = "functionName", required = false)
    private String functionName;

    /**
     * tel and functionName are written exactly as given. Leaving either null drops its element
     * rather than sending an empty one.
     */
    @Element(name = "tel", required = false)
    private String tel;

    public String getIsdn() {
        return isdn;
    }

    public void setIsdn(String isdn) {
        this.isdn = isdn;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getOtpCode() {
        return otpCode;
    }

    public void setOtpCode(String otpCode) {
        this.otpCode = otpCode;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
