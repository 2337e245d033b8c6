/*
 * Connects IdentityValidationActivity's fingerPrintVerifyView field to the view with id
 * finger_view and clears it on unbind. It has no parent binding class, so it implements Unbinder
 * directly and owns the only field it sets.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.view.FingerPrintVerifyView;

public class IdentityValidationActivity_ViewBinding implements Unbinder {
    private IdentityValidationActivity target;

    @UiThread
    public IdentityValidationActivity_ViewBinding(IdentityValidationActivity target) {
        // With no source view given, the window's decor view is searched, so any view in the
        // activity's layout can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public IdentityValidationActivity_ViewBinding(IdentityValidationActivity target, View source) {
        this.target = target;

        // Looks up finger_view by id and casts it to FingerPrintVerifyView; because the view is
        // required, the lookup fails instead of leaving the field null.
        target.fingerPrintVerifyView = Utils.findRequiredViewAsType(source, R.id.finger_view, "field 'fingerPrintVerifyView'", FingerPrintVerifyView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IdentityValidationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the field makes a second unbind call throw instead of running
        // twice.
        this.target = null;

        target.fingerPrintVerifyView = null;
    }
}
