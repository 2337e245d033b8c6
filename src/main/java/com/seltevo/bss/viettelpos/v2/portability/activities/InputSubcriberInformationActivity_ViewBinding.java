/*
 * Binds the subscriber-information screen's views to fields of InputSubcriberInformationActivity
 * and routes five clickable views to handler methods on it. Unlike the two bindings above it, it
 * extends no parent binding and implements Unbinder directly, so every lookup and every cleanup
 * the screen needs happens here. The constructor finds each view by id under a source view, stores
 * it in the activity, and keeps each clicked view in a field. unbind then nulls the activity's
 * fields and detaches the five listeners; it can succeed only once per binding.
 */
package com.seltevo.bss.viettelpos.v2.portability.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

/**
 * Implements Unbinder itself, so no inherited bindings are applied before or released after its
 * own.
 */
public class InputSubcriberInformationActivity_ViewBinding implements Unbinder {
    /**
     * Bound activity; set to null by unbind, which also makes any later unbind fail.
     */
    private InputSubcriberInformationActivity target;

    /**
     * The five kept views each hold one click listener. unbind needs these references to remove
     * the listeners again.
     */
    private View view2131296433;

    private View view2131296427;

    private View view2131296486;

    private View view2131296487;

    private View view2131296326;

    @UiThread
    public InputSubcriberInformationActivity_ViewBinding(InputSubcriberInformationActivity target) {
        // Looks views up under the window's decor view, so every required id must be present in
        // the activity's window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InputSubcriberInformationActivity_ViewBinding(final InputSubcriberInformationActivity target, View source) {
        // With no parent binding to call, storing the target is the first step.
        this.target = target;

        // A missing id or wrong view type throws IllegalStateException naming the field and
        // method, so a layout without this button fails here at bind time.
        View view = Utils.findRequiredView(source, R.id.btnViewContract, "field 'viewContract' and method 'showContract'");
        target.viewContract = Utils.castView(view, R.id.btnViewContract, "field 'viewContract'", Button.class);
        this.view2131296433 = view;
        // The debouncing listener ignores clicks until its posted re-enable has run, so one quick
        // double tap opens the contract once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showContract();
            }
        });

        // The local view variable is reused for each clickable view. Its earlier value is already
        // saved in a field, so overwriting it loses nothing.
        view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'submit' and method 'onSubmit'");
        target.submit = Utils.castView(view, R.id.btnSubmit, "field 'submit'", Button.class);
        this.view2131296427 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSubmit();
            }
        });

        // Plain required lookups: the view is cast to the given type and stored, with no listener.
        target.sPlan = Utils.findRequiredViewAsType(source, R.id.spinner_plan, "field 'sPlan'", Spinner.class);
        target.sReason = Utils.findRequiredViewAsType(source, R.id.spinner_reason, "field 'sReason'", Spinner.class);
        target.sPromotion = Utils.findRequiredViewAsType(source, R.id.spinner_promotion, "field 'sPromotion'", Spinner.class);
        target.checkBox_accept_useSensitiveData = Utils.findRequiredViewAsType(source, R.id.checkBox_accept_useSensitiveData, "field 'checkBox_accept_useSensitiveData'", CheckBox.class);
        target.checkBox_not_accept_useSensitiveData = Utils.findRequiredViewAsType(source, R.id.checkBox_not_accept_useSensitiveData, "field 'checkBox_not_accept_useSensitiveData'", CheckBox.class);
        target.checkBox_accept_receiveAdsFromSeltevo = Utils.findRequiredViewAsType(source, R.id.checkBox_accept_receiveAdsFromSeltevo, "field 'checkBox_accept_receiveAdsFromSeltevo'", CheckBox.class);
        target.checkBox_not_accept_receiveAdsFromSeltevo = Utils.findRequiredViewAsType(source, R.id.checkBox_not_accept_receiveAdsFromSeltevo, "field 'checkBox_not_accept_receiveAdsFromSeltevo'", CheckBox.class);
        target.checkBox_accept_receiveAdsFromOthers = Utils.findRequiredViewAsType(source, R.id.checkBox_accept_receiveAdsFromOthers, "field 'checkBox_accept_receiveAdsFromOthers'", CheckBox.class);
        target.checkBox_not_accept_receiveAdsFromOthers = Utils.findRequiredViewAsType(source, R.id.checkBox_not_accept_receiveAdsFromOthers, "field 'checkBox_not_accept_receiveAdsFromOthers'", CheckBox.class);
        target.checkBox_accept_receiveByEmail = Utils.findRequiredViewAsType(source, R.id.checkBox_accept_receiveByEmail, "field 'checkBox_accept_receiveByEmail'", CheckBox.class);
        target.checkBox_not_accept_receiveByEmail = Utils.findRequiredViewAsType(source, R.id.checkBox_not_accept_receiveByEmail, "field 'checkBox_not_accept_receiveByEmail'", CheckBox.class);
        target.serialSim = Utils.findRequiredViewAsType(source, R.id.edit_serial_sim, "field 'serialSim'", EditText.class);
        target.serial = Utils.findRequiredViewAsType(source, R.id.edit_serial, "field 'serial'", EditText.class);
        // The image view is both stored in the activity and kept here for unbind, and both refer
        // to the same instance.
        view = Utils.findRequiredView(source, R.id.btn_serial, "field 'ivSerial' and method 'onClickSerial'");
        target.ivSerial = Utils.castView(view, R.id.btn_serial, "field 'ivSerial'", ImageView.class);
        this.view2131296486 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSerial();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_serial_sim, "field 'ivSerialSim' and method 'onClickSerialSim'");
        target.ivSerialSim = Utils.castView(view, R.id.btn_serial_sim, "field 'ivSerialSim'", ImageView.class);
        this.view2131296487 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSerialSim();
            }
        });

        target.totalValue = Utils.findRequiredViewAsType(source, R.id.tv_totalValue, "field 'totalValue'", TextView.class);
        target.paymentValues = Utils.findRequiredViewAsType(source, R.id.tv_paymentValues, "field 'paymentValues'", TextView.class);
        target.equipment = Utils.findRequiredViewAsType(source, R.id.tv_equipmentValues, "field 'equipment'", TextView.class);
        // These three views are bound as plain View with no type check, because their fields are
        // declared as View.
        target.viewSerrialHandset = Utils.findRequiredView(source, R.id.tv_serrial_handset, "field 'viewSerrialHandset'");
        target.viewSerrialHandset_ = Utils.findRequiredView(source, R.id.tv_serrial_handset_, "field 'viewSerrialHandset_'");
        target.trPromotion = Utils.findRequiredView(source, R.id.tr_promotion, "field 'trPromotion'");
        target.timeUsedValuePost = Utils.findRequiredViewAsType(source, R.id.time_used_value_post, "field 'timeUsedValuePost'", TextView.class);
        // Only the list view itself is bound here. No adapter or layout manager is set by this
        // binding.
        target.lstPaymentDetail = Utils.findRequiredViewAsType(source, R.id.lst_payment_detail, "field 'lstPaymentDetail'", RecyclerView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
        // This view is bound only for its click handler. It gets no activity field, so unbind has
        // nothing to clear for it beyond the listener.
        view = Utils.findRequiredView(source, R.id.allowReceiveWebProtectionText, "method 'onClickAllowReceiveWeb'");
        this.view2131296326 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAllowReceiveWeb();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        InputSubcriberInformationActivity target = this.target;
        // Rejects a second unbind before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewContract = null;
        target.submit = null;
        target.sPlan = null;
        target.sReason = null;
        target.sPromotion = null;
        target.checkBox_accept_useSensitiveData = null;
        target.checkBox_not_accept_useSensitiveData = null;
        target.checkBox_accept_receiveAdsFromSeltevo = null;
        target.checkBox_not_accept_receiveAdsFromSeltevo = null;
        target.checkBox_accept_receiveAdsFromOthers = null;
        target.checkBox_not_accept_receiveAdsFromOthers = null;
        target.checkBox_accept_receiveByEmail = null;
        target.checkBox_not_accept_receiveByEmail = null;
        target.serialSim = null;
        target.serial = null;
        target.ivSerial = null;
        target.ivSerialSim = null;
        target.totalValue = null;
        target.paymentValues = null;
        target.equipment = null;
        target.viewSerrialHandset = null;
        target.viewSerrialHandset_ = null;
        target.trPromotion = null;
        target.timeUsedValuePost = null;
        target.lstPaymentDetail = null;
        target.scrollView = null;

        // Detaching each listener drops the hold the anonymous classes have on the activity, and
        // nulling the kept view drops this binding's own reference.
        this.view2131296433.setOnClickListener(null);
        this.view2131296433 = null;
        this.view2131296427.setOnClickListener(null);
        this.view2131296427 = null;
        this.view2131296486.setOnClickListener(null);
        this.view2131296486 = null;
        this.view2131296487.setOnClickListener(null);
        this.view2131296487 = null;
        this.view2131296326.setOnClickListener(null);
        this.view2131296326 = null;
    }
}
