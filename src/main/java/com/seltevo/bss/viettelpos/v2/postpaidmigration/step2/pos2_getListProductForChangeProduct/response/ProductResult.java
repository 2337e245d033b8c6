/*
 * Holds one plan of the plan list answer with its reasons, or a placeholder row whose only value
 * is the name given to the constructor.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_getListProductForChangeProduct.response;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.io.Serializable;
import java.util.List;

/**
 * A plan the line may change to: its offer id (nodeId, sent as the new offer), its name (nodeName,
 * what the plan spinner shows), its product code (code, compared with the line's current plan) and
 * the reasons it is sold for, one lstReason element each. The spinner's "select" row is one with a
 * name only.
 */
public class ProductResult implements Serializable {
    private String nodeId;
    private String nodeName;
    private String code;
    /**
     * Implicit list: each lstReason child becomes one entry; a plan with no such child leaves it
     * unset, so callers check for null before iterating.
     */
    @XStreamImplicit(itemFieldName = "lstReason")
    private List<ProductReason> productReasons;

    public ProductResult(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getCode() {
        return code;
    }

    public List<ProductReason> getProductReasons() {
        return productReasons;
    }

    /**
     * Gives the spinner its row label; null when the answer carries no nodeName.
     */
    @Override
    public String toString() {
        return nodeName;
    }
}
