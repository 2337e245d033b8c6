/*
 * Envelope for the Anypay balance reply. XStream maps S:Envelope to this class and S:Body to an
 * AnypayBalanceBody, and getReturn reaches the reply's return map as strings through that body.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAnypayBalance.response;

import com.seltevo.bss.viettelpos.v2.ws_v2.CDATAInterface;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.Map;

import org.simpleframework.xml.Element;

@XStreamAlias(value = "S:Envelope")
public class GetAnypayBalanceCDATAEnvelope implements CDATAInterface {

    @XStreamAlias(value = "S:Body")
    @Element(name = "Body", required = false)
    protected AnypayBalanceBody body;

    @XStreamAsAttribute
    @XStreamAlias(value = "xmlns:S")
    final String soapNamespace = "http://schemas.xmlsoap.org/soap/envelope/";

    public AnypayBalanceBody getBody() {
        return body;
    }

    public void setBody(AnypayBalanceBody body) {
        this.body = body;
    }

    /**
     * Reads through the body with no null check, so it needs a body from parsing or from setBody.
     */
    @Override
    public Map<String, String> getReturn() {
        return getBody().getReturn();
    }

    public String getS() {
        return soapNamespace;
    }

}
