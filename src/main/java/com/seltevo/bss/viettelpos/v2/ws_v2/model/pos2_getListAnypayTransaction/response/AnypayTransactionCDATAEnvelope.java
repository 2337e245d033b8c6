/*
 * Top of the transaction list reply as XStream reads it. The S:Envelope element holds an S:Body
 * mapped to AnypayTransactionBody, and getReturn reaches through that body to the return map
 * exposed through CDATAInterface.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListAnypayTransaction.response;

import com.seltevo.bss.viettelpos.v2.ws_v2.CDATAInterface;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.Map;

import org.simpleframework.xml.Element;

/**
 * Root of the Anypay transactions SOAP reply; the "S:" prefix must match the xmlns:S attribute declared
 * on this element.
 */
@XStreamAlias("S:Envelope")
public class AnypayTransactionCDATAEnvelope implements CDATAInterface {
  
    /**
     * Written as the xmlns:S attribute of the envelope, and getS returns the same value.
     */
    @XStreamAsAttribute
    @XStreamAlias("xmlns:S")
    final String soapNamespace = "http://schemas.xmlsoap.org/soap/envelope/";
    
    /**
     * Carries both a Simple XML element name and an XStream alias, so each library maps this field
     * under its own name.
     */
    @Element(name = "Body", required = false)
    @XStreamAlias("S:Body")
    protected AnypayTransactionBody body;
    
    public AnypayTransactionBody getBody() {
        return body;
    }

    public void setBody(AnypayTransactionBody aBody) {
        this.body = aBody;
    }

    @Override
    public Map<String, String> getReturn() {
        // Throws NullPointerException if Body was absent, since body is optional and this
        // delegation does not check it.
        return getBody().getReturn();
    }
    
    public String getS() {
        return soapNamespace;
    }
}
