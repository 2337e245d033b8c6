/*
 * Holds one promotion as XStream reads it from a listPromotion item, plus the screen's own
 * selection state, which is never read from or written to the answer.
 */
package com.seltevo.bss.viettelpos.v2.promotion.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * A promotion the customer of a DNI may take (an item listPromotion of pos2_getPromotionCodeByDni):
 * its id, code, name and description; isCoupon "1" when it needs a coupon code. select is the
 * choice on the screen.
 */
@XStreamAlias("listPromotion")
public class ListPromotion implements Serializable {
    @XStreamAlias("promotionId")
    private String promotionId;

    @XStreamAlias("promotionCode")
    private String promotionCode;

    @XStreamAlias("promotionName")
    private String promotionName;

    @XStreamAlias("des")
    private String des;

    @XStreamAlias("isCoupon")
    private String isCoupon;

    /**
     * Because it is transient, XStream and Java serialization both skip it, so it is false on
     * every parsed or deserialized item.
     */
    private transient boolean select;

    public String getPromotionId() {
        return promotionId;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public String getDes() {
        return des;
    }

    public String getIsCoupon() {
        return isCoupon;
    }

    /**
     * This is the only setter for a parsed field, letting the coupon flag be changed after
     * parsing.
     */
    public void setIsCoupon(String isCoupon) {
        this.isCoupon = isCoupon;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
