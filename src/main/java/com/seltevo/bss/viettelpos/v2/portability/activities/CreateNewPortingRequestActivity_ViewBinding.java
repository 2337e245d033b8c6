/*
 * Binds the activity's ButterKnife-annotated fields to views found under a root view and forwards
 * three clicks to it: the DNI icon to onClickRucDni, the OTP button to getOtp and the submit
 * button to onClickSubmit. Each click goes through DebouncingOnClickListener, which drops rapid
 * repeated clicks. unbind reverses the binding: it nulls the fields and removes the listeners, and
 * it can run only once.
 */
package com.seltevo.bss.viettelpos.v2.portability.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.seltevo.bss.viettelpos.v2.R;

public class CreateNewPortingRequestActivity_ViewBinding implements Unbinder {
    /**
     * Held only between construction and unbind. A null value marks the bindings as already
     * cleared.
     */
    private CreateNewPortingRequestActivity target;

    /**
     * Clickable views kept so unbind can remove their listeners. The submit button has no field in
     * the activity, so only this reference reaches it.
     */
    private View rucDniView;
    private View getOtpView;
    private View submitView;

    @UiThread
    public CreateNewPortingRequestActivity_ViewBinding(CreateNewPortingRequestActivity target) {
        // For an activity, the root is the window's decor view, so every id is looked up across
        // the whole inflated layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CreateNewPortingRequestActivity_ViewBinding(final CreateNewPortingRequestActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or has a different view type, so the
        // layout must contain each of these views.
        target.etRucDni = Utils.findRequiredViewAsType(source, R.id.etRucDni, "field 'etRucDni'", EditText.class);
        // The view is looked up once and then used both for the field and for the click listener,
        // after castView checks its type.
        View view2 = Utils.findRequiredView(source, R.id.ivRucDni, "field 'ivRucDni' and method 'onClickRucDni'");
        target.ivRucDni = Utils.castView(view2, R.id.ivRucDni, "field 'ivRucDni'", ImageView.class);
        rucDniView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRucDni();
            }
        });
        target.spnOperator = Utils.findRequiredViewAsType(source, R.id.spnOperator, "field 'spnOperator'", Spinner.class);
        target.spnPaidType = Utils.findRequiredViewAsType(source, R.id.spnPayment, "field 'spnPaidType'", Spinner.class);
        target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
        target.etPortNumber = Utils.findRequiredViewAsType(source, R.id.etPortNumber, "field 'etPortNumber'", EditText.class);
        target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
        target.trEmail = Utils.findRequiredView(source, R.id.tr_email, "field 'trEmail'");
        target.trName = Utils.findRequiredView(source, R.id.tr_name, "field 'trName'");
        target.spPrePaidSeltevo = Utils.findRequiredViewAsType(source, R.id.spPrePaidSeltevo, "field 'spPrePaidSeltevo'", Spinner.class);
        target.pinEntry = Utils.findRequiredViewAsType(source, R.id.txt_pin_entry, "field 'pinEntry'", PinEntryEditText.class);
        View view3 = Utils.findRequiredView(source, R.id.btnGetOtp, "field 'btnGetOtp' and method 'getOtp'");
        target.btnGetOtp = Utils.castView(view3, R.id.btnGetOtp, "field 'btnGetOtp'", Button.class);
        getOtpView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getOtp();
            }
        });
        target.trPhone = Utils.findRequiredView(source, R.id.tr_phone, "field 'trPhone'");
        View view4 = Utils.findRequiredView(source, R.id.btnSubmit, "method 'onClickSubmit'");
        submitView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSubmit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CreateNewPortingRequestActivity target = this.target;
        // A second call fails here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etRucDni = null;
        target.ivRucDni = null;
        target.spnOperator = null;
        target.spnPaidType = null;
        target.etEmail = null;
        target.etPhone = null;
        target.etPortNumber = null;
        target.etName = null;
        target.trEmail = null;
        target.trName = null;
        target.spPrePaidSeltevo = null;
        target.pinEntry = null;
        target.btnGetOtp = null;
        target.trPhone = null;

        // Removing the listeners stops them from calling into the activity after it is released.
        rucDniView.setOnClickListener(null);
        rucDniView = null;
        getOtpView.setOnClickListener(null);
        getOtpView = null;
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
