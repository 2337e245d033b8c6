/*
 * Root of the SOAP response as XStream reads it (S:Envelope). It holds the Body, and getReturn
 * reaches the response's map by delegating through Body. The fixed soapNamespace field is written
 * as the xmlns:S attribute.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContractMigration.response;

import com.seltevo.bss.viettelpos.v2.ws_v2.CDATAInterface;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.Map;

import org.simpleframework.xml.Element;

@XStreamAlias("S:Envelope")
public class ViewContractMigrationCDATAEnvelope implements CDATAInterface {
    @Element(name = "Body", required = false)
    @XStreamAlias("S:Body")
    protected ViewContractMigrationBody body;

    public ViewContractMigrationBody getBody() {
        return body;
    }

    public void setBody(ViewContractMigrationBody body) {
        this.body = body;
    }

    @Override
    public Map<String, String> getReturn() {
        return getBody().getReturn();
    }

    @XStreamAlias("xmlns:S")
    @XStreamAsAttribute
    final String soapNamespace = "http://schemas.xmlsoap.org/soap/envelope/";

    /**
     * Returns the constant SOAP envelope namespace that is emitted as xmlns:S.
     */
    public String getS() {
        return soapNamespace;
    }
}
