/*
 * Wraps the SOAP reply of the contract-update call: the S:Envelope root maps onto this class and
 * its S:Body onto an UpdateContractBody, and getReturn passes that body's return map on through
 * CDATAInterface.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_updateContract.response;

import com.seltevo.bss.viettelpos.v2.ws_v2.CDATAInterface;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.Map;

import org.simpleframework.xml.Element;

@XStreamAlias("S:Envelope")
public class UpdateContractCDATAEnvelope implements CDATAInterface {
    @XStreamAlias("S:Body")
    @Element(name = "Body", required = false)
    protected UpdateContractBody body;

    @XStreamAlias("xmlns:S")
    @XStreamAsAttribute
    final String s;


    public UpdateContractCDATAEnvelope() {
        this.s = "http://schemas.xmlsoap.org/soap/envelope/";
    }

    public UpdateContractBody getBody() {
        return body;
    }

    public void setBody(UpdateContractBody body) {
        this.body = body;
    }

    /**
     * Throws a NullPointerException when body is null.
     */
    @Override
    public Map<String, String> getReturn() {
        return getBody().getReturn();
    }

    /**
     * Returns the same literal the constructor stores in s, without reading the field.
     */
    public String getS() {
        return "http://schemas.xmlsoap.org/soap/envelope/";
    }
}
