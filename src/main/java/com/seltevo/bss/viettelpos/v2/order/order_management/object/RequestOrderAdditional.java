/*
 * Maps one lstReqOrderAdd element in both directions. XStream reads it from replies and Simple XML
 * writes it into requests, under the same element names. Only simSerial has a setter, so the
 * serial scanned for the item is the one value set locally, while id, type and product come from
 * the reply.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.object;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * An additional item of an order (a further plan's SIM or a handset): its id, type, product and
 * the serial given at delivery.
 */
@Root(name = "lstReqOrderAdd")
@XStreamAlias("lstReqOrderAdd")
public class RequestOrderAdditional implements Serializable {
    /**
     * A boxed Long, so an absent id stays null; OrderAdditionListener.scanItem takes the same
     * type.
     */
    @Element(name = "id", required = false)
    private Long id;
    @Element(name = "additionalType", required = false)
    private String additionalType;
    @Element(name = "productCode", required = false)
    private String productCode;
    @Element(name = "simSerial", required = false)
    private String simSerial;

    public Long getId() {
        return id;
    }

    public String getAdditionalType() {
        return additionalType;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getSimSerial() {
        return simSerial;
    }

    public void setSimSerial(String simSerial) {
        this.simSerial = simSerial;
    }
}
