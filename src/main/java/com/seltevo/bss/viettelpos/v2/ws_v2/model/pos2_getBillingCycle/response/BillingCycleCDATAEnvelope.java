/*
 * Models a billing-cycle SOAP response envelope for XStream and Simple XML. The SOAP envelope
 * namespace is written as the xmlns:S attribute, and the envelope wraps one BillingCycleBody.
 * getReturn fulfils CDATAInterface by passing through to the body's return map.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getBillingCycle.response;

import com.seltevo.bss.viettelpos.v2.ws_v2.CDATAInterface;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.Map;

import org.simpleframework.xml.Element;

@XStreamAlias("S:Envelope")
public class BillingCycleCDATAEnvelope implements CDATAInterface {
  
    @XStreamAsAttribute
    @XStreamAlias("xmlns:S")
    final String soapNamespace = "http://schemas.xmlsoap.org/soap/envelope/";
    
    @Element(name = "Body", required = false)
    @XStreamAlias("S:Body")
    protected BillingCycleBody body;
    
    public BillingCycleBody getBody() {
        return body;
    }

    public void setBody(BillingCycleBody body) {
        this.body = body;
    }

    /**
     * Reads body directly, so body must already be set, by parsing or by setBody, before this is
     * called.
     */
    @Override
    public Map<String, String> getReturn() {
        return getBody().getReturn();
    }
    
    public String getS() {
        return soapNamespace;
    }
}
