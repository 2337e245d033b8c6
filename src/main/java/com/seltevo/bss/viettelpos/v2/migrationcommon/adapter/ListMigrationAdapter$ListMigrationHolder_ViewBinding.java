/*
 * Binds the text view of one migration row to its holder, using the row's inflated view as the
 * root, and clears the field on unbind.
 */
package com.seltevo.bss.viettelpos.v2.migrationcommon.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class ListMigrationAdapter$ListMigrationHolder_ViewBinding implements Unbinder {
    private ListMigrationAdapter.ListMigrationHolder target;

    @UiThread
    public ListMigrationAdapter$ListMigrationHolder_ViewBinding(ListMigrationAdapter.ListMigrationHolder target, View source) {
        this.target = target;

        target.tvMigration = Utils.findRequiredViewAsType(source, R.id.tv_migration, "field 'tvMigration'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ListMigrationAdapter.ListMigrationHolder target = this.target;
        // A second unbind throws, so each holder's binding is released once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvMigration = null;
    }
}
