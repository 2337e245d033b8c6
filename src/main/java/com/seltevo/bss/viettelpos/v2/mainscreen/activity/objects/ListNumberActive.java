/*
 * Turns each lstNumber element of the answer into a NumberActive and keeps them in one list, in
 * the order they arrive. The overrides give BaseHandler four things: the item element name, a
 * fresh item for each element, how a child's text lands on a field, and where a finished item
 * goes.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the answer of pos2_getListNumberActive: one lstNumber element (isdn, custName, activeDate)
 * per line.
 */
public class ListNumberActive extends BaseHandler<NumberActive> {
    private final List<NumberActive> list = new ArrayList<>();

    public List<NumberActive> getList() {
        return list;
    }

    @Override
    protected String getItemName() {
        return "lstNumber";
    }

    @Override
    protected NumberActive newItem() {
        return new NumberActive();
    }

    @Override
    protected void setField(NumberActive item, String name, String value) {
        // Children other than isdn, custName and activeDate are ignored, and that field keeps its
        // default.
        if ("isdn".equals(name)) {
            item.setIsdn(value);
        } else if ("custName".equals(name)) {
            item.setCustName(value);
        } else if ("activeDate".equals(name)) {
            item.setActiveDate(value);
        }
    }

    @Override
    protected void addItem(NumberActive item) {
        list.add(item);
    }
}
