/*
 * The operation element of a recharge request, given the same name under Simple XML and XStream so
 * both write it alike.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_RechargeIsdn.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_RechargeIsdn: the recharge of a number, under RechargeIsdnInput.
 */
@Root(name = "ws:RechargeIsdn")
@XStreamAlias("ws:RechargeIsdn")
public class RechargeIsdnRawData extends RawData {
    /**
     * Optional: with no input set, the operation element is written with no children.
     */
    @Element(name = "RechargeIsdnInput", required = false)
    private RechargeIsdnRawInput input;

    public RechargeIsdnRawInput getInput() {
        return input;
    }

    public void setInput(RechargeIsdnRawInput input) {
        this.input = input;
    }
}
