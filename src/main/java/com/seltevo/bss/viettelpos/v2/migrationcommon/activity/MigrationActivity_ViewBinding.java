/*
 * Finds the migration list RecyclerView under a root view, stores it in the activity's field, and
 * clears it again on unbind.
 */
package com.seltevo.bss.viettelpos.v2.migrationcommon.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class MigrationActivity_ViewBinding implements Unbinder {
    private MigrationActivity target;

    @UiThread
    public MigrationActivity_ViewBinding(MigrationActivity target) {
        // The decor view is the root, so the lookup searches the whole activity hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MigrationActivity_ViewBinding(MigrationActivity target, View source) {
        this.target = target;

        // A required lookup: it throws if the layout lacks this id, so the activity's layout must
        // be set before binding.
        target.rcvMigration = Utils.findRequiredViewAsType(source, R.id.rcv_list_migration, "field 'rcvMigration'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MigrationActivity target = this.target;
        // A second unbind throws instead of silently clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rcvMigration = null;
    }
}
