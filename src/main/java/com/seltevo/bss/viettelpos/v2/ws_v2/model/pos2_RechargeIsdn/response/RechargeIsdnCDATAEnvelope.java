/*
 * The top of the recharge answer as XStream reads it; it passes its body's return map out through
 * CDATAInterface.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_RechargeIsdn.response;

import com.seltevo.bss.viettelpos.v2.ws_v2.CDATAInterface;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.Map;

/**
 * Maps the SOAP envelope root of a recharge reply; its "S" prefix is bound by the xmlnsS
 * attribute.
 */
@XStreamAlias("S:Envelope")
public class RechargeIsdnCDATAEnvelope implements CDATAInterface {

    @XStreamAlias("S:Body")
    protected RechargeIsdnBody body;

    @XStreamAlias("xmlns:S")
    @XStreamAsAttribute
    final String xmlnsS = "http://schemas.xmlsoap.org/soap/envelope/";

    public RechargeIsdnBody getBody() {
        return body;
    }

    @Override
    public Map<String, String> getReturn() {
        // Throws NullPointerException when the envelope had no S:Body. A body without a response
        // element still yields an empty map.
        return getBody().getReturn();
    }
}
