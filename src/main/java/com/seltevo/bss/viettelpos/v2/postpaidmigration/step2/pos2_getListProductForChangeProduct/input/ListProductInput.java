/*
 * Describes the line whose plans are listed, nested inside ListProductTransferRawData through its
 * setInput; only the fields the caller sets reach the XML.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_getListProductForChangeProduct.input;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The line whose plans are asked for: its subscription (subId), the kind of change ("1" plan,
 * "2" device, "3" both) and the trace code of the change, when one was answered. A null field is
 * left out.
 */
@Root(name = "listProductInput")
@XStreamAlias("listProductInput")
public class ListProductInput {
    @Element(name = "traceCode", required = false)
    private String traceCode;

    /**
     * Sent as given; the kinds of change are not checked, so an unknown code goes to the service
     * unchanged.
     */
    @Element(name = "changeType", required = false)
    private String changeType;

    @Element(name = "subId", required = false)
    private String subId;

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }
}
