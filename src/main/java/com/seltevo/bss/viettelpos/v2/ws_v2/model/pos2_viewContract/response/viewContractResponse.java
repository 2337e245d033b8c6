/*
 * Holds the ns2:viewContractResponse element of a contract-view reply. It turns the return child
 * into a string map with MapEntryConverter and writes n2 as the xmlns:ns2 attribute.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContract.response;

import com.seltevo.bss.viettelpos.v2.ws_v2.converter.MapEntryConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.util.Map;

import org.simpleframework.xml.Element;

@XStreamAlias("ns2:viewContractResponse")
public class viewContractResponse {

    @XStreamAlias(value = "return", impl = Map.class)
    @XStreamConverter(MapEntryConverter.class)
    @Element(name = "return", required = false)
    Map<String, String> Return;

    @XStreamAlias("xmlns:ns2")
    @XStreamAsAttribute
    final String n2;

    /**
     * n2 is final, so this constructor is where its namespace value is fixed for every instance.
     */
    public viewContractResponse() {

        this.n2 = "http://ws.smartphonev2.bss.jalrolix.com/";
    }

    public Map<String, String> getReturn() {
        return Return;
    }

    public void setReturn(Map<String, String> aReturn) {
        Return = aReturn;
    }
}
