/*
 * Reads a single portingRequestId from the reply's return element. The getter returns null when
 * the reply lacks that element, so callers must check it before using the id.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.consultant.pos2_updateOrderConsulta.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.io.Serializable;
import java.util.List;

/** Answer of pos2_updateOrderConsulta: the port-in request opened for the order. */
@XStreamAlias("return")
public class UpdateOrderResponse implements Serializable {
    @XStreamAlias("portingRequestId")
    private String portingRequestId;

    public String getPortingRequestId() {
        return portingRequestId;
    }

    public void setPortingRequestId(String portingRequestId) {
        this.portingRequestId = portingRequestId;
    }
}
