/*
 * Binds PostpaidMigrationActivity's fields to views found by id and wires the change-plan and
 * synthetic buttons to the activity's changePlan and synthetic methods; unbind clears the fields
 * and listeners. A missing id or a view of the wrong type makes the lookup throw, with a message
 * naming the field or method.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class PostpaidMigrationActivity_ViewBinding implements Unbinder {
    private PostpaidMigrationActivity target;

    /**
     * Both clickable views are kept so unbind can remove their listeners.
     */
    private View view2131296382;
    private View view2131296428;

    @UiThread
    public PostpaidMigrationActivity_ViewBinding(PostpaidMigrationActivity target) {
        // Searches from the window's decor view, so any view in the activity's layout can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PostpaidMigrationActivity_ViewBinding(final PostpaidMigrationActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btnChangePlan, "field 'changePlan' and method 'changePlan'");
        target.changePlan = Utils.castView(view, R.id.btnChangePlan, "field 'changePlan'", Button.class);
        view2131296382 = view;
        // The debouncing listener ignores a click arriving before the previous one has been
        // handled, so a double tap does not run changePlan twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changePlan();
            }
        });
        target.sPlan = Utils.findRequiredViewAsType(source, R.id.spinner_plan, "field 'sPlan'", Spinner.class);
        target.sReason = Utils.findRequiredViewAsType(source, R.id.spinner_reason, "field 'sReason'", Spinner.class);
        target.tvDni = Utils.findRequiredViewAsType(source, R.id.tvRucDni, "field 'tvDni'", TextView.class);
        target.tvBpunto = Utils.findRequiredViewAsType(source, R.id.tvBpunto, "field 'tvBpunto'", TextView.class);
        target.tvPlan = Utils.findRequiredViewAsType(source, R.id.tvPlan, "field 'tvPlan'", TextView.class);
        target.trPlan = Utils.findRequiredView(source, R.id.tr_plan, "field 'trPlan'");
        target.trReason = Utils.findRequiredView(source, R.id.tr_reason, "field 'trReason'");
        view = Utils.findRequiredView(source, R.id.btnSynthetic, "method 'synthetic'");
        view2131296428 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.synthetic();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PostpaidMigrationActivity target = this.target;
        // A second unbind throws, because the first sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.changePlan = null;
        target.sPlan = null;
        target.sReason = null;
        target.tvDni = null;
        target.tvBpunto = null;
        target.tvPlan = null;
        target.trPlan = null;
        target.trReason = null;

        // Listeners are removed before the references are dropped, so the views stop calling into
        // the released activity.
        view2131296382.setOnClickListener(null);
        view2131296382 = null;
        view2131296428.setOnClickListener(null);
        view2131296428 = null;
    }
}
