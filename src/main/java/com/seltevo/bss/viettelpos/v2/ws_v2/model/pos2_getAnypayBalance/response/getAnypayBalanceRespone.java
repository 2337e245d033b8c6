/*
 * Represents the ns2:getAnypayBalanceResponse element. XStream turns its return child into a
 * string map via MapEntryConverter and adds the fixed xmlns:ns2 attribute, and the getter and
 * setter read or replace that map.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAnypayBalance.response;

import com.seltevo.bss.viettelpos.v2.ws_v2.converter.MapEntryConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.util.Map;

import org.simpleframework.xml.Element;

@XStreamAlias(value = "ns2:getAnypayBalanceResponse")
public class getAnypayBalanceRespone {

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

    /**
     * Replaces the map as a whole; no copy is made here.
     */
    public void setReturn(Map<String, String> map) {
        Return = map;
    }
}
