/*
 * Immutable pair built by GetMaxOraRowScnDal.getListSyn; the row change is kept as text and is "0"
 * when the table must be fetched whole.
 */
package com.seltevo.bss.viettelpos.v2.synchronization;

/**
 * One table to synchronise: its name and the highest row change (ora_rowscn) the local copy has.
 */
public class OjectSyn {
    private String table_name;
    private String max_ora_rowscn;

    public OjectSyn(String table_name, String max_ora_rowscn) {
        this.table_name = table_name;
        this.max_ora_rowscn = max_ora_rowscn;
    }

    public String getTable_name() {
        return table_name;
    }

    public String getMax_ora_rowscn() {
        return max_ora_rowscn;
    }
}
