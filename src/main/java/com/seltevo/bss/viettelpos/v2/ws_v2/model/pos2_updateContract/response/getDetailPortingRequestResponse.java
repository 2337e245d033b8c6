/*
 * Holds the ns2:getDetailPortingRequestResponse element of a SOAP reply. MapEntryConverter turns
 * its return child into a string map, and the fixed n2 value is written as the xmlns:ns2
 * attribute.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_updateContract.response;

import com.seltevo.bss.viettelpos.v2.ws_v2.converter.MapEntryConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.util.Map;

import org.simpleframework.xml.Element;

@XStreamAlias("ns2:getDetailPortingRequestResponse")
public class getDetailPortingRequestResponse {

    @XStreamAlias(value = "return", impl = Map.class)
    @XStreamConverter(MapEntryConverter.class)
    @Element(name = "return", required = false)
    Map<String, String> Return;

    @XStreamAlias("xmlns:ns2")
    @XStreamAsAttribute
    final String n2;

    public getDetailPortingRequestResponse() {
        this.n2 = "http://ws.smartphonev2.bss.jalrolix.com/";
    }

    public Map<String, String> getReturn() {
        return Return;
    }

    /**
     * Keeps the caller's map itself, not a copy, so later changes to that map show up in
     * getReturn.
     */
    public void setReturn(Map<String, String> aReturn) {
        Return = aReturn;
    }
}
