/*
 * Binds the SOAP reply of the product listing call, with the class mapped to S:Envelope and the
 * body to S:Body. The prefix constant is written as an attribute, and getReturn hands back the
 * body's result map through the shared interface.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response;

import com.seltevo.bss.viettelpos.v2.ws_v2.CDATAInterface;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.Map;

import org.simpleframework.xml.Element;

@XStreamAlias("S:Envelope")
public class ListProductResponseCDATAEnvelope implements CDATAInterface {

    /**
     * Optional on Simple XML reads, so an absent Body leaves this field null.
     */
    @XStreamAlias(value = "S:Body")
    @Element(name = "Body", required = false)
    protected ListProductBody body;
    @XStreamAlias("xmlns:S")
    @XStreamAsAttribute
    final  String xmlnsS = "http://schemas.xmlsoap.org/soap/envelope/";

    public ListProductBody getBody() {
        return body;
    }

    public void setBody(ListProductBody value) {
        this.body = value;
    }

    /**
     * Relies on body being set; a null body stops the call before any map is returned.
     */
    @Override
    public Map<String, String> getReturn() {
        return getBody().getReturn();
    }

    public String getS() {
        return xmlnsS;
    }
}
