/*
 * Maps the return element of the order search answer; each lstRequest child becomes one
 * LstRequest, with no element wrapping the list.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.io.Serializable;
import java.util.List;

/** Answer of pos2_searchOrder: the orders found. */
@XStreamAlias("return")
public class SearchOrderResponse implements Serializable {
    /**
     * An implicit collection: when the answer has no lstRequest children, XStream leaves this null
     * rather than making an empty list.
     */
    @XStreamImplicit(itemFieldName = "lstRequest")
    private List<LstRequest> lstRequest;

    public List<LstRequest> getLstRequest() {
        return lstRequest;
    }

    public void setLstRequest(List<LstRequest> lstRequest) {
        this.lstRequest = lstRequest;
    }
}
