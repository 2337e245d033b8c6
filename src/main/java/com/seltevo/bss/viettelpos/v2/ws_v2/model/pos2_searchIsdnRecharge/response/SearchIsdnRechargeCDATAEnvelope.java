/*
 * Maps the recharge search reply to an S:Envelope root holding an S:Body element. The prefix
 * constant is written as the xmlns:S attribute, and getReturn forwards the body's result map so
 * callers can work through the shared interface.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_searchIsdnRecharge.response;

import com.seltevo.bss.viettelpos.v2.ws_v2.CDATAInterface;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.Map;

import org.simpleframework.xml.Element;

@XStreamAlias("S:Envelope")
public class SearchIsdnRechargeCDATAEnvelope implements CDATAInterface {

    /**
     * Since Body is optional for Simple XML, a reply without it leaves this null.
     */
    @XStreamAlias(value = "S:Body")
    @Element(name = "Body", required = false)
    protected SearchIsdnRechargeBody body;
    @XStreamAlias("xmlns:S")
    @XStreamAsAttribute
    final String xmlnsS = "http://schemas.xmlsoap.org/soap/envelope/";

    public SearchIsdnRechargeBody getBody() {
        return body;
    }

    public void setBody(SearchIsdnRechargeBody value) {
        this.body = value;
    }

    /**
     * Assumes a bound body; it reads the body's map directly with no null guard.
     */
    @Override
    public Map<String, String> getReturn() {
        return getBody().getReturn();
    }

    public String getS() {
        return xmlnsS;
    }
}
