/*
 * Has no setters, so its values never change after construction. toString returns only the name,
 * so an ArrayAdapter or spinner holding these objects shows the shop's name.
 */
package com.seltevo.bss.viettelpos.v2.channel.object;

import java.io.Serializable;

/** A shop under the user's shop whose channels the user approves (its id, code and name). */
public class ChildrenShop implements Serializable {
    private long shopId;
    private String shopCode;
    private String name;

    public ChildrenShop(long shopId, String shopCode, String name) {
        this.shopId = shopId;
        this.shopCode = shopCode;
        this.name = name;
    }

    public long getShopId() {
        return shopId;
    }

    public String getShopCode() {
        return shopCode;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
