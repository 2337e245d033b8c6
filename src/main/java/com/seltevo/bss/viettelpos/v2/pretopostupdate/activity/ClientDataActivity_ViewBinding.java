package com.seltevo.bss.viettelpos.v2.pretopostupdate.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.sim.view.CustomAutoCompleteTextView;

/**
 * Butterknife binding for ClientDataActivity. The constructor assigns each view field from the
 * layout and connects the continue button's click to onBtnContinueClick. unbind reverses this: it
 * nulls every field and removes the click listener. A binding can only be unbound once.
 */
public class ClientDataActivity_ViewBinding implements Unbinder {
    private ClientDataActivity target;

    private View continueButtonView;
    @UiThread
    public ClientDataActivity_ViewBinding(ClientDataActivity target) {
        // The activity's decor view serves as the root for all lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ClientDataActivity_ViewBinding(final ClientDataActivity target, View source) {
        this.target = target;

        // Each required lookup makes binding fail if the id is missing from the layout or the view
        // has a different type.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvDni = Utils.findRequiredViewAsType(source, R.id.tvDni, "field 'tvDni'", TextView.class);
        target.cbAtHome = Utils.findRequiredViewAsType(source, R.id.cb_at_home, "field 'cbAtHome'", AppCompatCheckBox.class);
        target.cbEmail = Utils.findRequiredViewAsType(source, R.id.cb_email, "field 'cbEmail'", AppCompatCheckBox.class);
        target.cbSMS = Utils.findRequiredViewAsType(source, R.id.cb_sms, "field 'cbSMS'", AppCompatCheckBox.class);
        target.districtoAutoComplete = Utils.findRequiredViewAsType(source, R.id.districtoAutoComplete, "field 'districtoAutoComplete'", CustomAutoCompleteTextView.class);
        target.directionEditext = Utils.findRequiredViewAsType(source, R.id.text_input_direction, "field 'directionEditext'", TextInputEditText.class);
        target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edtEmail, "field 'edtEmail'", TextInputEditText.class);
        target.numeroEditext = Utils.findRequiredViewAsType(source, R.id.numeroEditext, "field 'numeroEditext'", EditText.class);
        target.numeroContactEditext = Utils.findRequiredViewAsType(source, R.id.numeroContactEditext, "field 'numeroContactEditext'", EditText.class);
        // The continue button is looked up once as a plain View and kept in a field, so unbind can
        // detach its listener later.
        continueButtonView = Utils.findRequiredView(source, R.id.continueButton, "field 'continueButton' and method 'onBtnContinueClick'");
        // The same button view is then cast to Button for the activity's continueButton field.
        target.continueButton = Utils.castView(continueButtonView, R.id.continueButton, "field 'continueButton'", Button.class);
        // The debouncing listener drops clicks that arrive in quick succession, so one tap cannot
        // start TownCenterAdvertisingActivity twice.
        continueButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnContinueClick();
            }
        });
        target.emailText = Utils.findRequiredViewAsType(source, R.id.emailText, "field 'emailText'", TextView.class);
        target.numeroText = Utils.findRequiredViewAsType(source, R.id.numeroText, "field 'numeroText'", TextView.class);
        target.llEmail = Utils.findRequiredViewAsType(source, R.id.ll_email, "field 'llEmail'", LinearLayout.class);
        target.llIsdn = Utils.findRequiredViewAsType(source, R.id.ll_isdn, "field 'llIsdn'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ClientDataActivity target = this.target;
        // Unbinding twice throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
        target.tvDni = null;
        target.cbAtHome = null;
        target.cbEmail = null;
        target.cbSMS = null;
        target.districtoAutoComplete = null;
        target.directionEditext = null;
        target.edtEmail = null;
        target.numeroEditext = null;
        target.numeroContactEditext = null;
        target.continueButton = null;
        target.emailText = null;
        target.numeroText = null;
        target.llEmail = null;
        target.llIsdn = null;

        // The listener is removed from the kept view, because the activity's continueButton field
        // has already been nulled above.
        continueButtonView.setOnClickListener(null);
        continueButtonView = null;
    }
}
