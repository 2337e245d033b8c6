/*
 * XStream reads the leftFinger and rightFinger children of the return element into this object;
 * the setters also let code build one by hand.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getBestFinger.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.io.Serializable;
import java.util.List;

/** Answer of pos2_getBestFinger: the best finger of each hand. */
@XStreamAlias("return")
public class GetBestFingerResponse implements Serializable {
    /**
     * Integer rather than int, so a missing element stays null instead of becoming 0. Unbox only
     * after a null check.
     */
    @XStreamAlias("leftFinger")
    private Integer left;
    @XStreamAlias("rightFinger")
    private Integer right;

    public Integer getLeft() {
        return left;
    }

    public void setLeft(Integer left) {
        this.left = left;
    }

    public Integer getRight() {
        return right;
    }

    public void setRight(Integer right) {
        this.right = right;
    }
}
