package com.seltevo.bss.viettelpos.v2.ws_v2.model.base.response;

import org.simpleframework.xml.Root;

/**
 * The gateway's answer envelope, the same as ws_v3 reads: its Result holds the gateway's error code
 * and, in original, the operation's own answer (read by CDATAParser into the operation's CDATA
 * envelope).
 */
@Root(name = "Envelope", strict = false)
public class ResponseEnevelope extends com.seltevo.bss.viettelpos.v2.ws_v3.model.base.response.ResponseEnevelope {
}
