/*
 * Models the SOAP envelope of a porting-request-detail response. The xmlns:S attribute carries the
 * constant SOAP namespace, and S:Body maps to a DetailPortingRequestBody. getReturn gives
 * CDATAInterface callers the body's result map.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getDetailPortingRequest.response;

import com.seltevo.bss.viettelpos.v2.ws_v2.CDATAInterface;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.Map;

import org.simpleframework.xml.Element;

@XStreamAlias("S:Envelope")
public class DetailPortingRequestCDATAEnvelope implements CDATAInterface {
  
    @XStreamAsAttribute
    @XStreamAlias("xmlns:S")
    final String soapNamespace = "http://schemas.xmlsoap.org/soap/envelope/";
    
    @Element(name = "Body", required = false)
    @XStreamAlias("S:Body")
    protected DetailPortingRequestBody body;
    
    public DetailPortingRequestBody getBody() {
        return body;
    }

    public void setBody(DetailPortingRequestBody aBody) {
        this.body = aBody;
    }

    /**
     * The result comes from the body without a null check, so body must be populated first.
     */
    @Override
    public Map<String, String> getReturn() {
        return getBody().getReturn();
    }
    
    /**
     * Returns the same constant that is written as the xmlns:S attribute.
     */
    public String getS() {
        return soapNamespace;
    }
}
