/*
 * Models the SOAP envelope of a contract-list response. The SOAP namespace goes out as the xmlns:S
 * attribute, and S:Body maps to a ListContractRequestBody. getReturn satisfies CDATAInterface by
 * forwarding to the body's result map.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListContract.response;

import com.seltevo.bss.viettelpos.v2.ws_v2.CDATAInterface;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.Map;

import org.simpleframework.xml.Element;

@XStreamAlias("S:Envelope")
public class ListContractRequestCDATAEnvelope implements CDATAInterface {
  
    @XStreamAsAttribute
    @XStreamAlias("xmlns:S")
    final String soapNamespace = "http://schemas.xmlsoap.org/soap/envelope/";
    
    @Element(name = "Body", required = false)
    @XStreamAlias("S:Body")
    protected ListContractRequestBody body;
    
    public ListContractRequestBody getBody() {
        return body;
    }

    public void setBody(ListContractRequestBody aBody) {
        this.body = aBody;
    }

    /**
     * No null check is made on body, so this may only be called once body is set, by parsing or by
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
