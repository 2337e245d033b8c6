/*
 * Holds the body element of a porting-request validation reply, aliased
 * ns2:validatePortingRequest. MapEntryConverter turns the return child into a string map, and n2
 * supplies the xmlns:ns2 attribute.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_validatePortingRequest.response;

import com.seltevo.bss.viettelpos.v2.ws_v2.converter.MapEntryConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.util.Map;

import org.simpleframework.xml.Element;

@XStreamAlias("ns2:validatePortingRequest")
public class validatePortingRequestResponse {

    /**
     * Simple XML leaves this null when the return element is absent, because required is false.
     */
    @XStreamAlias(value = "return", impl = Map.class)
    @XStreamConverter(MapEntryConverter.class)
    @Element(name = "return", required = false)
    Map<String, String> Return;

    @XStreamAlias("xmlns:ns2")
    @XStreamAsAttribute
    final String n2;

    public validatePortingRequestResponse() {

        this.n2 = "http://ws.smartphonev2.bss.jalrolix.com/";
    }

    /**
     * Hands back the stored map itself.
     */
    public Map<String, String> getReturn() {
        return Return;
    }

    public void setReturn(Map<String, String> aReturn) {
        Return = aReturn;
    }
}
