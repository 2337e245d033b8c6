/*
 * Wraps the plan list read from the productResults element; implementing IProductResults lets it
 * stand wherever that type is expected.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_getListProductForChangeProduct.response;

import com.seltevo.bss.viettelpos.v2.pretopost.IProductResults;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of pos2_getListProductForChangeProduct (WS_TYPE.OBJECT: the productResults element inside
 * the return element): the plans the postpaid line may change to, one lstProduct element each;
 * null when there is none.
 */
@XStreamAlias("productResults")
public class ProductResults implements IProductResults, Serializable {
    /**
     * Each lstProduct child becomes one entry, in document order; with no child the field stays
     * null rather than empty.
     */
    @XStreamImplicit(itemFieldName = "lstProduct")
    private List<ProductResult> productResults;

    public List<ProductResult> getProductResults() {
        return productResults;
    }
}
