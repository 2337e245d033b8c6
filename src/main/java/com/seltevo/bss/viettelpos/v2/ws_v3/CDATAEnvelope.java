package com.seltevo.bss.viettelpos.v2.ws_v3;

import com.seltevo.bss.viettelpos.v2.ws_v3.model.base.CDATAConverter;
import com.seltevo.bss.viettelpos.v2.ws_v3.model.base.response.ViettelReturn;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

/**
 * An operation's answer (the gateway's original): CDATAConverter reads the return element below
 * S:Body, whatever the operation's response element is called.
 */
@XStreamAlias("S:Envelope")
public class CDATAEnvelope {
    @XStreamAlias("S:Body")
    @XStreamConverter(CDATAConverter.class)
    private ViettelReturn body;

    public ViettelReturn getReturn() {
        return body;
    }
}
