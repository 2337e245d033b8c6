/*
 * Maps the SOAP reply for the porting-request listing onto objects, with the root bound to
 * S:Envelope and its single child to S:Body. getReturn forwards the body's result map, so code
 * holding the interface type never touches the body class directly.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.response;

import com.seltevo.bss.viettelpos.v2.ws_v2.CDATAInterface;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.Map;

import org.simpleframework.xml.Element;

@XStreamAlias("S:Envelope")
public class PortingRequestCDATAEnvelope implements CDATAInterface {


    /**
     * Marked optional for Simple XML, so a reply without Body still binds and leaves this null.
     */
    @XStreamAlias(value = "S:Body")
    @Element(name = "Body", required = false)
            protected PortingRequestBody body;

    @XStreamAlias("xmlns:S")
    @XStreamAsAttribute
    final  String xmlnsS = "http://schemas.xmlsoap.org/soap/envelope/";


    public PortingRequestBody getBody() {
        return body;
    }

    public void setBody(PortingRequestBody value) {
        this.body = value;
    }


    /**
     * Needs a bound body; with none, getBody() yields null and the map cannot be reached.
     */
    @Override
    public Map<String, String> getReturn() {
        return getBody().getReturn();
    }


    public String getS() {
        return xmlnsS;
    }
}
