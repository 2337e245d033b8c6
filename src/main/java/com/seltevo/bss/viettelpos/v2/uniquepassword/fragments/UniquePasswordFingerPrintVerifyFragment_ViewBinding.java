/*
 * Binds lblEmail to the TextView with id lblEmail in the given root view; findRequiredViewAsType
 * is used, so a missing or wrongly typed view fails at bind time. unbind clears the field and the
 * target, so a second call throws IllegalStateException.
 */
package com.seltevo.bss.viettelpos.v2.uniquepassword.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class UniquePasswordFingerPrintVerifyFragment_ViewBinding implements Unbinder {
    private UniquePasswordFingerPrintVerifyFragment target;

    @UiThread
    public UniquePasswordFingerPrintVerifyFragment_ViewBinding(UniquePasswordFingerPrintVerifyFragment target, View source) {
        this.target = target;

        target.lblEmail = Utils.findRequiredViewAsType(source, R.id.lblEmail, "field 'lblEmail'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UniquePasswordFingerPrintVerifyFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lblEmail = null;
    }
}
