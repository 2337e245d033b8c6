/*
 * Builds the body of the lock call: session token and language, plus the one nested input set
 * through setInput.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_lockResourceTransfer.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_lockResourceTransfer: the session's token and language, and what the line is
 * migrated with under lockResourceTransferInput.
 */
@Root(name = "ws:lockResourceTransfer")
@XStreamAlias("ws:lockResourceTransfer")
public class LockResourceTransferRawData extends RawData {
    /**
     * Read from Session when the object is built, so create it just before sending to carry the
     * current token.
     */
    @Element(name = "token", required = false)
    private String token = Session.token;

    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;

    @Element(name = "lockResourceTransferInput", required = false)
    private LockResourceTransferRawInput input;

    public void setInput(LockResourceTransferRawInput input) {
        this.input = input;
    }
}
