/*
 * Wraps the single trace code sent as the changeSimInput element of the plan-list request.
 * ListProductTransferRawData holds one of these, and the setter is the only way in, since there is
 * no getter.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_getListProductForTransfer.input;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The line whose plans are asked for: the trace code the search of the prepaid line answered
 * with, by which the back office knows the line.
 */
@Root(name = "changeSimInput")
@XStreamAlias("changeSimInput")
public class ChangeSimInput {
    @Element(name = "traceCode", required = false)
    private String traceCode;

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }
}
