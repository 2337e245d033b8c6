/*
 * Gives the parsed S:Body of the prepaid-to-postpaid migration answer a single getReturn, so
 * callers read the answer as a string map without knowing the response element's own type.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_migratePrepaidToPostPaid.response;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.response.Body;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The S:Body of the answer of pos2_migratePrepaidToPostPaid: its response element holds the
 * return map (an empty map when the element is absent).
 */
@Root(name = "Body", strict = false)
@XStreamAlias("S:Body")
public class MigratePrepaidToPostPaidBody extends Body {
    /**
     * Simple XML reads this element under its plain name and XStream under the ns2 prefix. Because
     * the root has strict=false, unknown elements are skipped instead of failing the parse.
     */
    @Element(name = "migratePrepaidToPostPaidResponse", required = false)
    @XStreamAlias("ns2:migratePrepaidToPostPaidResponse")
    viewContractMigrationResponse migratePrepaidToPostPaidResponse;

    @Override
    public Map<String, String> getReturn() {
        if (migratePrepaidToPostPaidResponse != null)
            return migratePrepaidToPostPaidResponse.getReturn();
        else return new HashMap<>();
    }
}
