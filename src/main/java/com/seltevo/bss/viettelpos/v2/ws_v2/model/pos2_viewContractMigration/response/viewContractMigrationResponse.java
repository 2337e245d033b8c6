/*
 * Innermost response element. Under XStream, MapEntryConverter reads its return child into a
 * String map, and Simple XML marks that child optional. The class alias is
 * ns2:validatePortingRequest, while ViewContractMigrationBody maps its field through the alias
 * ns2:viewContractMigrationResponse.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContractMigration.response;

import com.seltevo.bss.viettelpos.v2.ws_v2.converter.MapEntryConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.util.Map;

import org.simpleframework.xml.Element;

@XStreamAlias("ns2:validatePortingRequest")
public class viewContractMigrationResponse {
    @Element(name = "return", required = false)
    @XStreamConverter(value = MapEntryConverter.class)
    @XStreamAlias(value = "return", impl = Map.class)
    Map<String, String> Return;

    public viewContractMigrationResponse() {
    }

    public Map<String, String> getReturn() {
        // This stays null when no return element was read, and ViewContractMigrationBody passes
        // that null on unchanged.
        return Return;
    }

    public void setReturn(Map<String, String> aReturn) {
        Return = aReturn;
    }

    /**
     * Written as the xmlns:ns2 attribute whenever XStream serializes this object.
     */
    @XStreamAlias("xmlns:ns2")
    @XStreamAsAttribute
    final String ns2Namespace = "http://ws.smartphonev2.bss.jalrolix.com/";
}
