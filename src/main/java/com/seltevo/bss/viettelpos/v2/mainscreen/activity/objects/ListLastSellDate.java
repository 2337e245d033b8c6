/*
 * Fills listLastSellDate while a SAX parser reads the answer. Each lstActive element becomes a
 * LastSellDate, with its serviceType, total and lastSellDate children set through setField. The
 * list keeps the order of the answer.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the answer of pos2_totalActiveOnAccount: one lstActive element (serviceType, total,
 * lastSellDate) per service type.
 */
public class ListLastSellDate extends BaseHandler<LastSellDate> {
    /**
     * Never cleared here, so use one handler per answer.
     */
    private final List<LastSellDate> listLastSellDate = new ArrayList<>();

    public List<LastSellDate> getListLastSellDate() {
        return listLastSellDate;
    }

    @Override
    protected String getItemName() {
        return "lstActive";
    }

    @Override
    protected LastSellDate newItem() {
        return new LastSellDate();
    }

    @Override
    protected void setField(LastSellDate item, String name, String value) {
        // For example, an lstActive with serviceType Prepaid and total 12 but no lastSellDate
        // gives an item of type Prepaid, total 12 and an empty date; other children are ignored.
        if ("serviceType".equals(name)) {
            item.setServiceType(value);
        } else if ("total".equals(name)) {
            item.setTotal(value);
        } else if ("lastSellDate".equals(name)) {
            item.setLastSellDate(value);
        }
    }

    @Override
    protected void addItem(LastSellDate item) {
        // Called by BaseHandler at the lstActive end tag, after all of the item's fields are set.
        listLastSellDate.add(item);
    }
}
