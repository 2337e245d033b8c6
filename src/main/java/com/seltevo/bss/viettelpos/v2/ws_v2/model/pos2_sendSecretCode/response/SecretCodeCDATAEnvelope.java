/*
 * Wraps a SOAP reply for the secret-code call: XStream maps S:Envelope onto this class and S:Body
 * onto a SecretCodeBody, and getReturn passes that body's return map on to callers that use
 * CDATAInterface.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_sendSecretCode.response;

import com.seltevo.bss.viettelpos.v2.ws_v2.CDATAInterface;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.Map;

import org.simpleframework.xml.Element;

@XStreamAlias("S:Envelope")
public class SecretCodeCDATAEnvelope implements CDATAInterface {
    @XStreamAlias("S:Body")
    @Element(name = "Body", required = false)
    protected SecretCodeBody body;


    /**
     * Emitted as the xmlns:S attribute, which binds the S: prefix used on the element names.
     */
    @XStreamAlias("xmlns:S")
    @XStreamAsAttribute
    final String s;


    public SecretCodeCDATAEnvelope() {
        this.s = "http://schemas.xmlsoap.org/soap/envelope/";
    }

    public SecretCodeBody getBody() {
        return body;
    }

    public void setBody(SecretCodeBody body) {
        this.body = body;
    }

    /**
     * Reads straight through the body, so an envelope with no body set throws a
     * NullPointerException.
     */
    @Override
    public Map<String, String> getReturn() {
        return getBody().getReturn();
    }

    public String getS() {
        return "http://schemas.xmlsoap.org/soap/envelope/";
    }
}
