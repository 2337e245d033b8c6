/*
 * XStream maps the delivery element onto this object and its isdn child onto the single field;
 * setIsdn lets code build one by hand.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_deliveryCode.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.io.Serializable;
import java.util.List;

/**
 * Answer of pos2_deliveryCode: the number connected. Read with WS_TYPE.OBJECT (the return tags
 * stripped), so the answer holds these fields inside one delivery element.
 */
@XStreamAlias("delivery")
public class DeliveryCodeResponse implements Serializable {
    /**
     * Stays null when the answer has no isdn element, so check it before showing it.
     */
    @XStreamAlias("isdn")
    private String isdn;

    public String getIsdn() {
        return isdn;
    }

    public void setIsdn(String isdn) {
        this.isdn = isdn;
    }
}
