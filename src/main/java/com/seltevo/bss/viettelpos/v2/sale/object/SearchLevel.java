/*
 * Immutable pair of a search reach's code and label. The constructor fixes both final fields, and
 * the getters only read them.
 */
package com.seltevo.bss.viettelpos.v2.sale.object;

/**
 * How far a search reaches (the user's own shop, or with the shops below it): its code and its
 * label.
 */
public class SearchLevel {
    private final String levelCode;
    private final String levelName;

    public SearchLevel(String levelCode, String levelName) {
        this.levelCode = levelCode;
        this.levelName = levelName;
    }

    public String getLevelCode() {
        return levelCode;
    }

    public String getLevelName() {
        return levelName;
    }
}
