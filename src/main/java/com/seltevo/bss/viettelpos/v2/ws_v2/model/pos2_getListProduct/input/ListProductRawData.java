/*
 * Request body of the plan list call, named ws:getListProductMnp for both Simple XML and XStream.
 * Token and location are taken from Session at construction. The caller fills traceCode,
 * serviceType and the porting request id or order id through the setters before sending.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_getListProductMnp: the kind of line (serviceType "Prepaid"/"Prepago" or
 * "Postpaid"/"Postpago") and the port-in request (portingRequestSmId) or order it is for, with the
 * session's token and language. A null field is left out.
 */
@Root(name = "ws:getListProductMnp")
@XStreamAlias("ws:getListProductMnp")
public class ListProductRawData extends RawData {
    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;

    @Element(name = "token", required = false)
    private String token = Session.token;

    @Element(name = "traceCode", required = false)
    private String traceCode;

    @Element(name = "serviceType", required = false)
    private String serviceType;

    @Element(name = "portingRequestSmId", required = false)
    private String portingRequestSmId;

    @Element(name = "orderId", required = false)
    private String orderId;

    /**
     * Overrides RawData's trace code accessors, so the value is kept in this class's annotated
     * field and written as the traceCode element.
     */
    @Override
    public String getTraceCode() {
        return traceCode;
    }

    @Override
    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getPortingRequestSmId() {
        return portingRequestSmId;
    }

    public void setPortingRequestSmId(String portingRequestSmId) {
        this.portingRequestSmId = portingRequestSmId;
    }

    /**
     * orderId has no getter in this class; set it before serializing if the request concerns an
     * order.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
