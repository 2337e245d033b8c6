/*
 * Maps a SOAP response envelope. XStream reads an S:Envelope root into this class and its S:Body
 * into the body field, and getReturn passes the body's return map out through CDATAInterface.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_changeSim.response;

import com.seltevo.bss.viettelpos.v2.ws_v2.CDATAInterface;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.Map;

import org.simpleframework.xml.Element;

@XStreamAlias(value = "S:Envelope")
public class ChangeSimCDATAEnvelope implements CDATAInterface {

    @XStreamAlias(value = "S:Body")
    @Element(name = "Body", required = false)
    protected ChangeSimBody body;

    @XStreamAsAttribute
    @XStreamAlias(value = "xmlns:S")
    final String soapNamespace = "http://schemas.xmlsoap.org/soap/envelope/";

    public ChangeSimBody getBody() {
        return body;
    }

    public void setBody(ChangeSimBody body) {
        this.body = body;
    }

    /**
     * Delegates to the body, so the body must be set first. If there was no Body element, body
     * stays null and this call throws NullPointerException.
     */
    @Override
    public Map<String, String> getReturn() {
        return getBody().getReturn();
    }


    public String getS() {
        return soapNamespace;
    }

}
