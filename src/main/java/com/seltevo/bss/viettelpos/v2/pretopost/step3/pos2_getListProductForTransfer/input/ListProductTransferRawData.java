/*
 * Builds the body element of the plan-list call. Token and language come from Session, and the
 * caller sets the line, promotion and coupon through the setters. Both Simple XML and XStream
 * annotations give each field the same element name, so either serializer writes the same XML.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_getListProductForTransfer.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_getListProductForTransfer: the session's token and language, the line being
 * migrated (its trace code, under changeSimInput) and the promotion and coupon the customer has.
 */
@Root(name = "ws:getListProductForTransfer")
@XStreamAlias("ws:getListProductForTransfer")
public class ListProductTransferRawData extends RawData {
    /**
     * Session is read by the field initializers when the object is built, so a token or language
     * that changes afterwards is not seen by an instance already made; build it right before the
     * call.
     */
    @Element(name = "token", required = false)
    private String token = Session.token;

    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;

    @Element(name = "changeSimInput", required = false)
    private ChangeSimInput input;

    @Element(name = "promotionId", required = false)
    private String promotionId;

    @Element(name = "couponCode", required = false)
    private String couponCode;

    public void setInput(ChangeSimInput input) {
        this.input = input;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }
}
