/*
 * Response Body element, matched by Simple XML as Body while ignoring unknown children
 * (strict=false) and by XStream as S:Body; it exposes the return map of the nested response.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContractMigration.response;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.response.Body;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Body", strict = false)
@XStreamAlias("S:Body")
public class ViewContractMigrationBody extends Body {
    @Element(name = "viewContractMigrationResponse", required = false)
    @XStreamAlias("ns2:viewContractMigrationResponse")
    viewContractMigrationResponse viewContractMigrationResponse;

    @Override
    public Map<String, String> getReturn() {
        // When the response element is absent, a new empty HashMap is returned, so this method
        // itself never returns null.
        if (viewContractMigrationResponse != null)
            return viewContractMigrationResponse.getReturn();
        else return new HashMap<>();
    }
}
