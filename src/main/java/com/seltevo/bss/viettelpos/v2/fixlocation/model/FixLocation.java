/*
 * Holds one shop or sale-plan row: its id, code, name, an optional start date, its address and its
 * locations. It has no setters, but items is kept and returned as the same list, so adding to
 * getItems() changes this row. The five-argument constructor passes a null startDate to the full
 * one.
 */
package com.seltevo.bss.viettelpos.v2.fixlocation.model;

import java.util.ArrayList;

/** A shop (or a sale plan) whose locations the staff fixes, with the locations it has. */
public class FixLocation {
    private long id;
    private String code;
    private String name;
    private String startDate;
    private String address;
    private ArrayList<SubFixLocation> items;

    public FixLocation(long id, String code, String name, String address, ArrayList<SubFixLocation> items) {
        this(id, code, name, null, address, items);
    }

    public FixLocation(long id, String code, String name, String startDate, String address, ArrayList<SubFixLocation> items) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.startDate = startDate;
        this.address = address;
        this.items = items;
    }

    public long getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getAddress() {
        return address;
    }

    public ArrayList<SubFixLocation> getItems() {
        return items;
    }
}
