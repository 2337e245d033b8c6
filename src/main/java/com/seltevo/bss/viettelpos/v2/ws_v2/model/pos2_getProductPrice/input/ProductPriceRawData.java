/*
 * Wraps a ProductPriceRawInput as the ws:getProductPrice body; the token and language travel
 * inside that input rather than as elements of this body.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getProductPrice.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_getProductPrice: the line to price under productPriceInput.
 */
@Root(name = "ws:getProductPrice")
@XStreamAlias("ws:getProductPrice")
public class ProductPriceRawData extends RawData {
    /**
     * Optional, so a body whose input was never set is written without a productPriceInput
     * element.
     */
    @Element(name = "productPriceInput", required = false)
    private ProductPriceRawInput input;

    public ProductPriceRawInput getInput() {
        return input;
    }

    public void setInput(ProductPriceRawInput input) {
        this.input = input;
    }
}
