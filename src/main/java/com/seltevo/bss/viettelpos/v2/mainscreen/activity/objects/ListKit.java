/*
 * Fills listKit while a SAX parser reads the answer. BaseHandler opens a Kit at each lstKit start
 * tag, passes each child's end tag to setField, and hands the finished kit to addItem, so the kits
 * keep the order of the answer.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the answer of pos2_getListKitInStock: one lstKit element (stockModelName, serial,
 * priceBought, dateBought) per kit.
 */
public class ListKit extends BaseHandler<Kit> {
    /**
     * Never cleared here, so a handler used for a second answer would keep the first answer's kits
     * as well.
     */
    private final List<Kit> listKit = new ArrayList<>();

    public List<Kit> getListKit() {
        return listKit;
    }

    @Override
    protected String getItemName() {
        return "lstKit";
    }

    @Override
    protected Kit newItem() {
        return new Kit();
    }

    @Override
    protected void setField(Kit kit, String name, String value) {
        // Child names not listed here are ignored, and a repeated child overwrites the earlier
        // value.
        if ("stockModelName".equals(name)) {
            kit.setStockModelName(value);
        } else if ("serial".equals(name)) {
            kit.setSerial(value);
        } else if ("priceBought".equals(name)) {
            kit.setPriceBought(value);
        } else if ("dateBought".equals(name)) {
            kit.setDateBought(value);
        }
    }

    @Override
    protected void addItem(Kit kit) {
        // Called at the lstKit end tag, after all of the kit's fields have been set.
        listKit.add(kit);
    }
}
