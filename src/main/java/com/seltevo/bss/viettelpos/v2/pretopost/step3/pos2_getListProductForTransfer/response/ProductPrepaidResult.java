/*
 * Holds one plan of the answer together with its reasons, so choosing a plan in the spinner is
 * enough to fill the reason spinner without another call.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.step3.pos2_getListProductForTransfer.response;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.io.Serializable;
import java.util.List;

/**
 * A postpaid plan the line may move to: its code (nodeId) and name (nodeName, what the plan
 * spinner shows), and the reasons it is sold for, one lstReason element each. The spinners'
 * "select" row is one with a name only.
 */
public class ProductPrepaidResult implements Serializable {
    private String nodeId;
    private String nodeName;
    /**
     * Implicit list: each lstReason element sits directly inside the plan with no wrapper. A plan
     * with none leaves this null, which the activity's loadReasons treats as a list with no
     * reasons.
     */
    @XStreamImplicit(itemFieldName = "lstReason")
    private List<ProductPrepaidReason> productPrepaidReasons;

    public ProductPrepaidResult(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public List<ProductPrepaidReason> getProductPrepaidReasons() {
        return productPrepaidReasons;
    }

    @Override
    public String toString() {
        return nodeName;
    }
}
