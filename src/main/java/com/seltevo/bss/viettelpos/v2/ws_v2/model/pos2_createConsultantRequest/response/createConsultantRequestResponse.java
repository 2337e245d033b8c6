/*
 * Models the ns2:createConsultantRequestResponse element, whose return child MapEntryConverter
 * turns into a string map. The accessors only read and replace that map, and the ns2 namespace is
 * a fixed attribute.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_createConsultantRequest.response;

import com.seltevo.bss.viettelpos.v2.ws_v2.converter.MapEntryConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.util.Map;

import org.simpleframework.xml.Element;

@XStreamAlias(value = "ns2:createConsultantRequestResponse")
public class createConsultantRequestResponse {

    @XStreamAlias(value = "return" ,impl = Map.class)
    @XStreamConverter(value = MapEntryConverter.class)
    @Element(name = "return", required = false)
    Map<String, String> Return;


    /**
     * Emitted as xmlns:ns2 on this element so that the ns2 prefix in its alias is bound; being
     * final, it is never changed.
     */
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
