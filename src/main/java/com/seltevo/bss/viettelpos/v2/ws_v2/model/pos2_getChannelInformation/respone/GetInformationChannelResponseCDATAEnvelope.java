/*
 * Models the SOAP envelope of a channel-information response. The constant SOAP namespace becomes
 * the xmlns:S attribute, and S:Body holds a GetInformationChannelResponseBody. Callers that see
 * only CDATAInterface get the result through getReturn, which reaches through the body.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getChannelInformation.respone;

import com.seltevo.bss.viettelpos.v2.ws_v2.CDATAInterface;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.Map;

import org.simpleframework.xml.Element;

@XStreamAlias("S:Envelope")
public class GetInformationChannelResponseCDATAEnvelope implements CDATAInterface {

    @XStreamAsAttribute
    @XStreamAlias("xmlns:S")
    final String soapNamespace = "http://schemas.xmlsoap.org/soap/envelope/";
    
    /**
     * Body is optional for Simple XML, so after parsing this field may be null.
     */
    @Element(name = "Body", required = false)
    @XStreamAlias("S:Body")
    protected GetInformationChannelResponseBody body;
    
    public GetInformationChannelResponseBody getBody() {
        return body;
    }

    public void setBody(GetInformationChannelResponseBody body) {
        this.body = body;
    }

    /**
     * Calls getBody() with no null check, so body must be set before this runs.
     */
    @Override
    public Map<String, String> getReturn() {
        return getBody().getReturn();
    }
    
    public String getS() {
        return soapNamespace;
    }
}
