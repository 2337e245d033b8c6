/*
 * The root of an outgoing request as Simple XML writes it: Envelope, then Body, then the operation
 * element, then Input.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * The SOAP envelope of a gateway request sent through Retrofit, the same one that
 * BCCSGateway.buildInputGatewayWithRawData writes as text.
 */
@Root(name = "soapenv:Envelope")
@NamespaceList({
        // Element names carry their prefixes as literal text. These declarations on the root
        // therefore bind soapenv, web and ws for the whole request.
        @Namespace(prefix = "soapenv", reference = "http://schemas.xmlsoap.org/soap/envelope/"),
        @Namespace(prefix = "web", reference = "http://webservice.bccsgw.viettel.com/"),
        @Namespace(prefix = "ws", reference = "http://ws.smartphonev2.bss.jalrolix.com/")
})
public class AbstractInputEnvelope {
    @Element(name = "soapenv:Body")
    private InputBody body;

    public AbstractInputEnvelope(InputBody body) {
        this.body = body;
    }
}
