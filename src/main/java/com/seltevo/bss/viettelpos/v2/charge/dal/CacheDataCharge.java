/*
 * A lazily created single instance. getInstance is synchronized, so concurrent first calls still
 * create only one. The setters replace the stored references without copying the lists.
 */
package com.seltevo.bss.viettelpos.v2.charge.dal;

import java.util.ArrayList;

/**
 * The lists the chargeable screens keep while the user moves between them; leaving a screen by the
 * action bar's back clears them (FragmentCommon).
 */
public class CacheDataCharge {
    private static CacheDataCharge instance;
    private ArrayList<?> lisArrayList;
    private ArrayList<?> lisArrayListRe;

    public static synchronized CacheDataCharge getInstance() {
        if (instance == null) {
            instance = new CacheDataCharge();
        }
        return instance;
    }

    public void setLisArrayList(ArrayList<?> lisArrayList) {
        this.lisArrayList = lisArrayList;
    }

    public void setLisArrayListRe(ArrayList<?> lisArrayListRe) {
        this.lisArrayListRe = lisArrayListRe;
    }
}
