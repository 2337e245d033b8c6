/*
 * Holds one menu entry's icon, title, click id and key; all fields are final, so an entry never
 * changes after it is built.
 */
package com.seltevo.bss.viettelpos.v2.main.object;

/**
 * One entry of a menu: its icon, title, the id its screen handles on click and the key
 * ("savemenu" function key, or the menu's own code) that names it.
 */
public class Manager {
    private final int id;
    private final int resIcon;
    private final String name;
    private final String keyMenuName;

    /**
     * Same as the other constructor but with the icon first; both take two ints, so swapping id
     * and icon still compiles and shows up only as a wrong icon or a wrong click.
     */
    public Manager(int resIcon, String name, int id, String keyMenuName) {
        this(id, resIcon, name, keyMenuName);
    }

    public Manager(int id, int resIcon, String name, String keyMenuName) {
        this.id = id;
        this.resIcon = resIcon;
        this.name = name;
        this.keyMenuName = keyMenuName;
    }

    public int getId() {
        return id;
    }

    public int getResIcon() {
        return resIcon;
    }

    public String getName() {
        return name;
    }

    public String getKeyMenuName() {
        return keyMenuName;
    }
}
