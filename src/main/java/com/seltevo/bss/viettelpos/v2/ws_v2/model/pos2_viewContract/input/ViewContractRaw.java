package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContract.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_viewContract: the session's token and language, and the contract asked for
 * under viewContractInput.
 */
@Root(name = "ws:viewContract")
@XStreamAlias("ws:viewContract")
public class ViewContractRaw extends RawData {
    @Element(name = "token", required = false)
    private String token = Session.token;

    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;

    @Element(name = "viewContractInput", required = false)
    private ViewContractRawInput input;

    public ViewContractRawInput getInput() {
        return input;
    }

    public void setInput(ViewContractRawInput input) {
        this.input = input;
    }
}
