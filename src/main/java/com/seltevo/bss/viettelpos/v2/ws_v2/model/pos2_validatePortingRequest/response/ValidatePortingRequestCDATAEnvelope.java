/*
 * Wraps the SOAP reply of the porting-request validation: S:Envelope maps onto this class and
 * S:Body onto a ValidatePortingRequestBody, from which getReturn takes the result map for
 * CDATAInterface callers.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_validatePortingRequest.response;

import com.seltevo.bss.viettelpos.v2.ws_v2.CDATAInterface;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.Map;

import org.simpleframework.xml.Element;

@XStreamAlias("S:Envelope")
public class ValidatePortingRequestCDATAEnvelope implements CDATAInterface {
    @XStreamAlias("S:Body")
    @Element(name = "Body", required = false)
    protected ValidatePortingRequestBody body;

    /**
     * Final and fixed by the constructor to the SOAP envelope namespace, then written as the
     * xmlns:S attribute.
     */
    @XStreamAlias("xmlns:S")
    @XStreamAsAttribute
    final String s;


    public ValidatePortingRequestCDATAEnvelope() {
        this.s = "http://schemas.xmlsoap.org/soap/envelope/";
    }

    public ValidatePortingRequestBody getBody() {
        return body;
    }

    public void setBody(ValidatePortingRequestBody body) {
        this.body = body;
    }

    @Override
    public Map<String, String> getReturn() {
        // No null check, so a missing body gives a NullPointerException.
        return getBody().getReturn();
    }

    public String getS() {
        return "http://schemas.xmlsoap.org/soap/envelope/";
    }
}
