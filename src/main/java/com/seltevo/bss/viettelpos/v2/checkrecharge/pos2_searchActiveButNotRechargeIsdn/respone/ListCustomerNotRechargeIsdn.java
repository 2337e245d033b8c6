/*
 * A new instance starts with an empty list, and getList returns that same list object, so changes
 * made through it alter this instance.
 */
package com.seltevo.bss.viettelpos.v2.checkrecharge.pos2_searchActiveButNotRechargeIsdn.respone;

import java.util.ArrayList;
import java.util.List;

/**
 * The lstNumber elements of the answer, read as the implicit collection "list".
 */
public class ListCustomerNotRechargeIsdn {
    private List<CustomerNotRechargeIsdn> list = new ArrayList<>();

    public List<CustomerNotRechargeIsdn> getList() {
        return list;
    }
}
