/*
 * Connects DetailPortingRequestActivity's fields to views in the ButterKnife binding pattern. The
 * constructor looks up each required TextView by id inside a source view and stores it in the
 * activity's package-visible field. It also attaches a debounced listener to the back button that
 * calls onClickBack. unbind reverses this: it nulls the fields, detaches the listener and drops
 * the target, so a second call throws.
 */
package com.seltevo.bss.viettelpos.v2.portability.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class DetailPortingRequestActivity_ViewBinding implements Unbinder {
    private DetailPortingRequestActivity target;

    private View btnBackView;

    @UiThread
    public DetailPortingRequestActivity_ViewBinding(DetailPortingRequestActivity target) {
        // By default the decor view is the source, so lookups cover the whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DetailPortingRequestActivity_ViewBinding(final DetailPortingRequestActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted text names the field in that error.
        target.dniVal = Utils.findRequiredViewAsType(source, R.id.tvDniValues, "field 'dniVal'", TextView.class);
        target.custNameVal = Utils.findRequiredViewAsType(source, R.id.tvCusNameValues , "field 'custNameVal'", TextView.class);
        target.emailVal = Utils.findRequiredViewAsType(source, R.id.tvEmailValues, "field 'emailVal'", TextView.class);
        target.phoneVal = Utils.findRequiredViewAsType(source, R.id.tvPhoneValues , "field 'phoneVal'", TextView.class);
        target.isdnVal = Utils.findRequiredViewAsType(source, R.id.tvIsdnValue, "field 'isdnVal'", TextView.class);
        target.planVal = Utils.findRequiredViewAsType(source, R.id.tvPlanValues , "field 'planVal'", TextView.class);
        target.reasonVal= Utils.findRequiredViewAsType(source, R.id.tvReasonValues, "field 'reasonVal'", TextView.class);
        target.promoVal =  Utils.findRequiredViewAsType(source, R.id.tvPromotionValues, "field 'promoVal'", TextView.class);
        target.errorVal =  Utils.findRequiredViewAsType(source, R.id.tvErrorMessage, "field 'errorVal'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClickBack'");
        // The button is kept so unbind can later remove its listener.
        btnBackView = view;
        // A debouncing listener ignores clicks that arrive in quick succession, so a fast double
        // tap does not call onClickBack twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DetailPortingRequestActivity target = this.target;
        // A null target means unbind has already run, so a repeated call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dniVal = null;
        target.custNameVal = null;
        target.emailVal= null;
        target.phoneVal= null;
        target.isdnVal= null;
        target.planVal = null;
        target.reasonVal= null;
        target.promoVal=  null;
        target.errorVal=  null;

        // Detaching the listener stops the button from keeping a reference to the activity.
        btnBackView.setOnClickListener(null);
        btnBackView = null;
    }
}
