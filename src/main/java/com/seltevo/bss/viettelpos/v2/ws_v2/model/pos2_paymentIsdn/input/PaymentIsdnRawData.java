/*
 * Wraps the payment fields in the ws:paymentIsdn element that Simple XML writes as the request's
 * raw data. The wrapper holds no token itself; PaymentIsdnRawInput carries token and location
 * inside paymentIsdnInput.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_paymentIsdn.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_paymentIsdn: the payment of a number's debt, under paymentIsdnInput.
 */
@Root(name = "ws:paymentIsdn")
@XStreamAlias("ws:paymentIsdn")
public class PaymentIsdnRawData extends RawData {
    /**
     * When this is null, Simple XML leaves the whole paymentIsdnInput element out.
     */
    @Element(name = "paymentIsdnInput", required = false)
    private PaymentIsdnRawInput input;

    public PaymentIsdnRawInput getInput() {
        return input;
    }

    public void setInput(PaymentIsdnRawInput input) {
        this.input = input;
    }
}
