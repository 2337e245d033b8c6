/*
 * Models the SOAP envelope of a customer-information response. The SOAP namespace is written as
 * the xmlns:S attribute, and S:Body maps to a CustInformationBody. getReturn implements
 * CDATAInterface by returning that body's result map.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getCustInformation.response;

import com.seltevo.bss.viettelpos.v2.ws_v2.CDATAInterface;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.Map;

import org.simpleframework.xml.Element;

@XStreamAlias("S:Envelope")
public class CustInformationCDATAEnvelope implements CDATAInterface {
  
    @XStreamAsAttribute
    @XStreamAlias("xmlns:S")
    final String soapNamespace = "http://schemas.xmlsoap.org/soap/envelope/";
    
    @Element(name = "Body", required = false)
    @XStreamAlias("S:Body")
    protected CustInformationBody body;
    
    public CustInformationBody getBody() {
        return body;
    }

    public void setBody(CustInformationBody aBody) {
        this.body = aBody;
    }

    /**
     * Delegates straight to the body, so this needs a non-null body, either parsed or set through
     * setBody.
     */
    @Override
    public Map<String, String> getReturn() {
        return getBody().getReturn();
    }
    
    public String getS() {
        return soapNamespace;
    }
}
