/*
 * Maps the SOAP body of the price answer and exposes its return values as a map that is never
 * null.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getProductPrice.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.HashMap;
import java.util.Map;

/**
 * The S:Body of the product price answer; an empty map when the response element is absent.
 */
@XStreamAlias("S:Body")
public class ProductPriceBody {
    @XStreamAlias("ns2:getProductPriceResponse")
    private getProductPriceResponse response;

    /**
     * When there is no response element or no return map, a new empty HashMap is built on every
     * call, so entries put into it are lost.
     */
    public Map<String, String> getReturn() {
        return response != null && response.getReturn() != null ? response.getReturn() : new HashMap<String, String>();
    }
}
