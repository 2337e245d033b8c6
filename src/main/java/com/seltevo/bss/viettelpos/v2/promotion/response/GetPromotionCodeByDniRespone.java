/*
 * Maps the return element of pos2_getPromotionCodeByDni with XStream. The listPromotion children
 * are collected straight into list with no wrapper element, so callers must check for null before
 * use, as PromotionPresenter does.
 */
package com.seltevo.bss.viettelpos.v2.promotion.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of pos2_getPromotionCodeByDni, read from the whole return element (WS_TYPE.LIST): the
 * promotions of the DNI, one listPromotion element each; null when there is none.
 */
@XStreamAlias("return")
public class GetPromotionCodeByDniRespone implements Serializable {
    @XStreamImplicit(itemFieldName = "listPromotion")
    private List<ListPromotion> list;

    public List<ListPromotion> getList() {
        return list;
    }
}
