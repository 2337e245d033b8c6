/*
 * Holds one plan of the list, filled through setters, with its reasons nested as ProductReason
 * items that each carry their own promotions. The one-argument constructor makes an entry with
 * only a display text.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListProduct.response;

import java.util.List;

/**
 * A plan of a product list (lstProductReason): its offer, the product code it is sold with and the
 * reasons it may be sold for. Shown by its offer name.
 */
public class ProductResult {
    private String groupProduct;
    private String offerId;
    private String offerName;
    private String productCode;
    private List<ProductReason> productReasons;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public ProductResult() {
    }

    /** An entry that only shows a text (a prompt): no offer behind it. */
    public ProductResult(String offerName) {
        // offerId, productCode and productReasons stay null here, so code that picks the selected
        // plan must tell this entry apart, for example by its null offerId.
        this.offerName = offerName;
    }

    public String getGroupProduct() {
        return groupProduct;
    }

    public void setGroupProduct(String groupProduct) {
        this.groupProduct = groupProduct;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getOfferName() {
        return offerName;
    }

    public void setOfferName(String offerName) {
        this.offerName = offerName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public List<ProductReason> getProductReasons() {
        return productReasons;
    }

    public void setProductReasons(List<ProductReason> productReasons) {
        this.productReasons = productReasons;
    }

    @Override
    public String toString() {
        // An entry without an offer name shows as empty text rather than null.
        return offerName == null ? "" : offerName;
    }
}
