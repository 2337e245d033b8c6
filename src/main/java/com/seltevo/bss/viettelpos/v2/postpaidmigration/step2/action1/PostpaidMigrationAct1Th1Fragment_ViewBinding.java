/*
 * Binds the fragment's five views by id into its fields and clears them again on unbind; the field
 * writes work because the fields are protected and this class shares the fragment's package.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.action1;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class PostpaidMigrationAct1Th1Fragment_ViewBinding implements Unbinder {
    private PostpaidMigrationAct1Th1Fragment target;

    @UiThread
    public PostpaidMigrationAct1Th1Fragment_ViewBinding(PostpaidMigrationAct1Th1Fragment target, View source) {
        this.target = target;

        // Each lookup fails with an exception if the view is missing from the layout or has
        // another type, so the layout must contain all five ids.
        target.tvTotalPay = Utils.findRequiredViewAsType(source, R.id.tv_total_pay, "field 'tvTotalPay'", TextView.class);
        target.tvBpunto = Utils.findRequiredViewAsType(source, R.id.tv_bpunto, "field 'tvBpunto'", EditText.class);
        target.tvAdvancePayement = Utils.findRequiredViewAsType(source, R.id.tv_advance_payment, "field 'tvAdvancePayement'", TextView.class);
        target.tvDateOfChange = Utils.findRequiredViewAsType(source, R.id.tv_date_of_change, "field 'tvDateOfChange'", TextView.class);
        target.etBPuntoS = Utils.findRequiredViewAsType(source, R.id.tv_bpunto_s, "field 'etBPuntoS'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PostpaidMigrationAct1Th1Fragment target = this.target;
        // A second unbind throws, because clearing target on the first call marks the bindings as
        // released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields makes the fragment's update skip the views through its null checks
        // after unbinding.
        target.tvTotalPay = null;
        target.tvBpunto = null;
        target.tvAdvancePayement = null;
        target.tvDateOfChange = null;
        target.etBPuntoS = null;
    }
}
