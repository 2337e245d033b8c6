/*
 * Carries the choice whose price is asked. It is filled field by field through write-only setters
 * and nested under GetPaymentDetaiRaw, and each value goes out as the element its annotation
 * names.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_getPaymentDetail.input;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * What the payment is asked for: the line being migrated (its trace code), the owner's document,
 * the postpaid plan (productCode) and reason chosen, the serial of the handset sold with it, and
 * the customer's promotion and coupon. A null field is left out.
 */
@Root(name = "getPaymentDetailInput")
@XStreamAlias("getPaymentDetailInput")
public class GetPaymentDetailRawInput {
    @Element(name = "traceCode", required = false)
    private String traceCode;

    @Element(name = "idNo", required = false)
    private String idNo;

    /**
     * The plan code. In the plan-list answer the same code is a plan's nodeId, which is what the
     * activity passes on as the plan.
     */
    @Element(name = "productCode", required = false)
    private String productCode;

    @Element(name = "reasonId", required = false)
    private String reasonId;

    /**
     * The activity sends a handset serial only for a reason that sells one; for any other reason
     * the value stays null and no deviceSerial element is written.
     */
    @Element(name = "deviceSerial", required = false)
    private String deviceSerial;

    @Element(name = "promotionId", required = false)
    private String promotionId;

    @Element(name = "couponCode", required = false)
    private String couponCode;

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setReasonId(String reasonId) {
        this.reasonId = reasonId;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }
}
