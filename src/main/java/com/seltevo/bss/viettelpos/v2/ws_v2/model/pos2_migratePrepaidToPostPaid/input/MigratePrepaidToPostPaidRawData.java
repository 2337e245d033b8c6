/*
 * Token and language are copied from Session when the body is constructed, so a body built before
 * Session holds them sends the old values. The input has only a setter; without a call to
 * setInput, the body goes out with just token and location.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_migratePrepaidToPostPaid.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_migratePrepaidToPostPaid: the session's token and language, and the migration
 * under migratePrepaidToPostPaidInput.
 */
@Root(name = "ws:migratePrepaidToPostPaid")
@XStreamAlias("ws:migratePrepaidToPostPaid")
public class MigratePrepaidToPostPaidRawData extends RawData {
    @Element(name = "token", required = false)
    private String token = Session.token;

    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;

    @Element(name = "migratePrepaidToPostPaidInput", required = false)
    private MigratePrepaidToPostPaidRawInput input;

    public void setInput(MigratePrepaidToPostPaidRawInput input) {
        this.input = input;
    }
}
