/*
 * Request for the plan list, with its service code fixed by the constructor. The three extra
 * fields are written as Simple XML elements when this object is serialized inside other raw data.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

import org.simpleframework.xml.Element;

/**
 * Request of the plans a number ported in may take (pos2_getListProductMnp). The migration of a
 * postpaid line also sends it inside its own raw data, with the kind of change, the subscriber and
 * the trace code (null ones are left out).
 */
public class ListProductInput extends Input {
    /**
     * Each field has only a setter; one left unset stays null, so its element is omitted.
     */
    @Element(name = "changeType", required = false)
    private String changeType;

    @Element(name = "subId", required = false)
    private String subId;

    @Element(name = "traceCode", required = false)
    private String traceCode;

    public ListProductInput() {
        super();
        setWscode("pos2_getListProductMnp");
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }
}
