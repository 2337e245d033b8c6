/*
 * Is the concrete type the activity's updateProduct casts IProductResults to. The plans keep the
 * order of the answer and are placed after the spinner's leading select row, so spinner position 1
 * is the first plan answered.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_getListProductForTransfer.response;

import com.seltevo.bss.viettelpos.v2.pretopost.IProductResults;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * Answer of pos2_getListProductForTransfer, read from the whole return element (WS_TYPE.LIST):
 * the postpaid plans the prepaid line may move to, one lstProduct element each; null when there
 * is none.
 */
@XStreamAlias("return")
public class ProductPrepaidResults implements IProductResults {
    /**
     * Callers must test for null before adding the list, as updateProduct does.
     */
    @XStreamImplicit(itemFieldName = "lstProduct")
    private List<ProductPrepaidResult> productPrepaidResults;

    public List<ProductPrepaidResult> getProductPrepaidResults() {
        return productPrepaidResults;
    }
}
