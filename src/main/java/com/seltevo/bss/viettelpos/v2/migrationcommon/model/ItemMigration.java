/*
 * An immutable value for one migration menu entry: the constructor fixes the id, role key and
 * display name once, and the getters only read them back.
 */
package com.seltevo.bss.viettelpos.v2.migrationcommon.model;

/**
 * A kind of migration the migration menu offers: its id (what a tap opens), the function key of
 * the saved menu that allows it, and its name as the list shows it.
 */
public class ItemMigration {
    private final int migrationId;
    /**
     * Stored exactly as given; this class does not check it, and null is possible.
     */
    private final String migrationRole;
    private final String migrationName;

    public ItemMigration(int migrationId, String migrationRole, String migrationName) {
        this.migrationId = migrationId;
        this.migrationRole = migrationRole;
        this.migrationName = migrationName;
    }

    public int getMigrationId() {
        return migrationId;
    }

    public String getMigrationRole() {
        return migrationRole;
    }

    public String getMigrationName() {
        return migrationName;
    }
}
