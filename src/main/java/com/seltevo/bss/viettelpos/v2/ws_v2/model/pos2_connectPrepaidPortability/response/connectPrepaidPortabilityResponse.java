/*
 * Holds the ns2:connectPrepaidPortabilityResponse element. Its return child becomes a string map
 * through MapEntryConverter, and a fixed ns2 namespace attribute is written alongside it.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_connectPrepaidPortability.response;

import com.seltevo.bss.viettelpos.v2.ws_v2.converter.MapEntryConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.util.Map;

import org.simpleframework.xml.Element;

@XStreamAlias(value = "ns2:connectPrepaidPortabilityResponse")
public class connectPrepaidPortabilityResponse {

    /**
     * XStream builds this map with MapEntryConverter instead of its default handling. For Simple
     * XML the element is optional, so the field can stay null.
     */
    @XStreamAlias(value = "return" ,impl = Map.class)
    @XStreamConverter(value = MapEntryConverter.class)
    @Element(name = "return", required = false)
    Map<String, String> Return;


    @XStreamAsAttribute
    @XStreamAlias(value = "xmlns:ns2")
    final String ns2Namespace = "http://ws.smartphonev2.bss.jalrolix.com/";

    public Map<String, String> getReturn() {
        return Return;
    }

    public void setReturn(Map<String, String> aReturn) {
        Return = aReturn;
    }

}
