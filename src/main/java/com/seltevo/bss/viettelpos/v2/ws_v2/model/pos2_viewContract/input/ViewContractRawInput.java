/*
 * Request fields for the contract-view call, written by XStream as viewContractInput and also
 * mapped for Simple XML. Every annotated element is optional, so unset strings are left out, while
 * the three boolean flags are primitives that always hold a value, false by default.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContract.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Request input for viewing a contract; a prepaid contract (mnpPrepaid) is asked with no PortingRequestId.
 */
@XStreamAlias(value = "viewContractInput")
@Root(name = "viewContractInput")
public class ViewContractRawInput extends RawData {
    /**
     * The element name is capitalised, unlike the field name, and the element name is what goes on
     * the wire.
     */
    @Element(name = "PortingRequestId", required = false)
    private String portingRequestId;

    @Element(name = "cellId", required = false)
    private String cellId;

    private String orderId;

    @Element(name = "promotionId", required = false)
    private String promotionId;

    @Element(name = "couponCode", required = false)
    private String couponCode;

    /**
     * A primitive, so Simple XML still writes it even though required is false, and a missing
     * element on reading leaves it false.
     */
    @Element(name = "receiveAdsSeltevo", required = false)
    private boolean receiveAdsSeltevo;

    @Element(name = "receiveAdsOther", required = false)
    private boolean receiveAdsOther;

    @Element(name = "productCode", required = false)
    private String productCode;

    /**
     * Like the other flags, false unless set, so an input built without setMnpPrepaid is written
     * with false here.
     */
    @Element(name = "mnpPrepaid", required = false)
    private boolean mnpPrepaid;

    @Element(name = "traceCode", required = false)
    private String traceCode;

    public String getPortingRequestId() {
        return portingRequestId;
    }

    /**
     * A null value leaves the PortingRequestId element out of the written XML.
     */
    public void setPortingRequestId(String portingRequestId) {
        this.portingRequestId = portingRequestId;
    }

    public String getCellId() {
        return cellId;
    }

    public void setCellId(String cellId) {
        this.cellId = cellId;
    }

    /**
     * Overrides the RawData accessors so they use this class's own traceCode field, which is the
     * one mapped to the traceCode element.
     */
    @Override
    public String getTraceCode() {
        return traceCode;
    }

    @Override
    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public boolean isReceiveAdsSeltevo() {
        return receiveAdsSeltevo;
    }

    public void setReceiveAdsSeltevo(boolean receiveAdsSeltevo) {
        this.receiveAdsSeltevo = receiveAdsSeltevo;
    }

    public boolean isReceiveAdsOther() {
        return receiveAdsOther;
    }

    public void setReceiveAdsOther(boolean receiveAdsOther) {
        this.receiveAdsOther = receiveAdsOther;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public boolean isMnpPrepaid() {
        return mnpPrepaid;
    }

    public void setMnpPrepaid(boolean mnpPrepaid) {
        this.mnpPrepaid = mnpPrepaid;
    }
}
