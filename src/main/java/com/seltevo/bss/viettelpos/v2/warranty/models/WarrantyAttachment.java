/*
 * One accessory row. The server gives the id and name, and the selected flag lives only on the
 * device.
 */
package com.seltevo.bss.viettelpos.v2.warranty.models;

/**
 * An accessory that may come with a handset left for warranty (charger, box, ...), of the list
 * pos2_getWarrantyAttachments answers; selected when it came with the handset.
 */
public class WarrantyAttachment {
    private Long id;
    private String name;
    /**
     * Starts false; clickSelect is the only code that changes it.
     */
    private boolean selected;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    /** A tap on the row: selects it, or unselects it when it was selected. */
    public void clickSelect() {
        selected = !selected;
    }
}
