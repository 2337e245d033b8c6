/*
 * Binds the prepaid-information screen's views to InputInformationPrepaidActivity on top of the
 * three-spinner bindings from the parent binding. It also wires three click handlers: two image
 * buttons beside the serial inputs and a finish button. The constructor fills the activity's
 * fields from views found by id under a source view. It keeps each clicked view so unbind can
 * detach its listener. unbind may run once: it nulls the activity's fields and listeners, then
 * calls the parent's unbind, mirroring the constructor in reverse.
 */
package com.seltevo.bss.viettelpos.v2.portability.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.ThreeSpinnerActivity_ViewBinding;

public class InputInformationPrepaidActivity_ViewBinding extends ThreeSpinnerActivity_ViewBinding {
    /**
     * Activity being bound. It is cleared by unbind, and a null value means the binding has
     * already been released.
     */
    private InputInformationPrepaidActivity target;

    /**
     * Each of the three kept views carries one click listener that unbind must remove. The finish
     * button has no activity field, so this reference is the only one that remains for it.
     */
    private View view2131297127;

    private View view2131297125;

    private View view2131296397;

    @UiThread
    public InputInformationPrepaidActivity_ViewBinding(InputInformationPrepaidActivity target) {
        // Defaults the lookup root to the window's decor view, so every id must be present in the
        // activity's whole view tree.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InputInformationPrepaidActivity_ViewBinding(final InputInformationPrepaidActivity target, View source) {
        // The parent bindings are applied before this class's own, so the parent's views are
        // already set when the screen-specific lookups run.
        super(target, source);

        this.target = target;

        // A missing id or a view of another type makes the lookup throw IllegalStateException
        // naming the field, and the binding is left half built.
        target.spPlan = Utils.findRequiredViewAsType(source, R.id.spinnerPlan, "field 'spPlan'", Spinner.class);
        target.editPopCenter = Utils.findRequiredViewAsType(source, R.id.editPopCenter, "field 'editPopCenter'", EditText.class);
        target.coverageTv = Utils.findRequiredViewAsType(source, R.id.activity_input_customer_infor_coverage_tv, "field 'coverageTv'", TextView.class);
        target.cbOne = Utils.findRequiredViewAsType(source, R.id.cbHaveCoverage, "field 'cbOne'", CheckBox.class);
        target.cbTwo = Utils.findRequiredViewAsType(source, R.id.cbBuyService, "field 'cbTwo'", CheckBox.class);
        target.spReason = Utils.findRequiredViewAsType(source, R.id.spinnerReason, "field 'spReason'", Spinner.class);
        target.spPromotion = Utils.findRequiredViewAsType(source, R.id.spinnerPromotion, "field 'spPromotion'", Spinner.class);
        target.spDepartment = Utils.findRequiredViewAsType(source, R.id.spinnerDepartment, "field 'spDepartment'", Spinner.class);
        target.spProvince = Utils.findRequiredViewAsType(source, R.id.spinnerProvince, "field 'spProvince'", Spinner.class);
        target.spDistrict = Utils.findRequiredViewAsType(source, R.id.spinnerDistrict, "field 'spDistrict'", Spinner.class);
        target.mVasCodeSpinner = Utils.findRequiredViewAsType(source, R.id.vas_code_spinner, "field 'mVasCodeSpinner'", Spinner.class);
        target.serialSimInput = Utils.findRequiredViewAsType(source, R.id.etSerialSim, "field 'serialSimInput'", EditText.class);
        target.serialTeamInput = Utils.findRequiredViewAsType(source, R.id.etSerial, "field 'serialTeamInput'", EditText.class);
        // The image view is fetched once as a View, cast into the activity field and also kept for
        // unbind, so the field, the listener and the kept reference share one view.
        View view = Utils.findRequiredView(source, R.id.ivSerialSim, "field 'ivSerialSim' and method 'onClickSerialSim'");
        target.ivSerialSim = Utils.castView(view, R.id.ivSerialSim, "field 'ivSerialSim'", ImageView.class);
        this.view2131297127 = view;
        // The debouncing listener ignores clicks until its posted re-enable has run, so a rapid
        // double tap triggers onClickSerialSim only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSerialSim();
            }
        });

        // Reuses the local view variable for the next clickable view; the earlier one is already
        // saved in its own field.
        view = Utils.findRequiredView(source, R.id.ivSerial, "field 'ivSerial' and method 'onClickSerial'");
        target.ivSerial = Utils.castView(view, R.id.ivSerial, "field 'ivSerial'", ImageView.class);
        this.view2131297125 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSerial();
            }
        });

        // Bound as a plain View with no type check, because the activity field needs only View
        // methods.
        target.viewSerrialHandset = Utils.findRequiredView(source, R.id.tv_serrial_handset, "field 'viewSerrialHandset'");
        target.timeUsedValue = Utils.findRequiredViewAsType(source, R.id.time_used_value, "field 'timeUsedValue'", TextView.class);
        target.anypayBalanceAnnoumentTextView = Utils.findRequiredViewAsType(source, R.id.inform_anypay_balance, "field 'anypayBalanceAnnoumentTextView'", TextView.class);
        target.vasPackageDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_vas, "field 'vasPackageDescriptionTextView'", TextView.class);
        target.checkBoxAcceptReceive_Ads = Utils.findRequiredViewAsType(source, R.id.checkBoxAcceptReceive_Ads, "field 'checkBoxAcceptReceive_Ads'", CheckBox.class);
        target.checkBoxNotAcceptReceive_Ads = Utils.findRequiredViewAsType(source, R.id.checkBoxNotAcceptReceive_Ads, "field 'checkBoxNotAcceptReceive_Ads'", CheckBox.class);
        target.checkBoxAcceptReceive_Other = Utils.findRequiredViewAsType(source, R.id.checkBoxAcceptReceive_Other, "field 'checkBoxAcceptReceive_Other'", CheckBox.class);
        target.checkBoxNotAcceptReceive_Other = Utils.findRequiredViewAsType(source, R.id.checkBoxNotAcceptReceive_Other, "field 'checkBoxNotAcceptReceive_Other'", CheckBox.class);
        // The finish button is found only to attach onClickFinish. No activity field is set, so
        // unbind has no field to clear for it.
        view = Utils.findRequiredView(source, R.id.btnFinish, "method 'onClickFinish'");
        this.view2131296397 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFinish();
            }
        });
    }

    @Override
    public void unbind() {
        InputInformationPrepaidActivity target = this.target;
        // Guards against a second unbind, which would otherwise run against fields already
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.spPlan = null;
        target.editPopCenter = null;
        target.coverageTv = null;
        target.cbOne = null;
        target.cbTwo = null;
        target.spReason = null;
        target.spPromotion = null;
        target.spDepartment = null;
        target.spProvince = null;
        target.spDistrict = null;
        target.mVasCodeSpinner = null;
        target.serialSimInput = null;
        target.serialTeamInput = null;
        target.ivSerialSim = null;
        target.ivSerial = null;
        target.viewSerrialHandset = null;
        target.timeUsedValue = null;
        target.anypayBalanceAnnoumentTextView = null;
        target.vasPackageDescriptionTextView = null;
        target.checkBoxAcceptReceive_Ads = null;
        target.checkBoxNotAcceptReceive_Ads = null;
        target.checkBoxAcceptReceive_Other = null;
        target.checkBoxNotAcceptReceive_Other = null;

        // Listeners are removed so the clicked views no longer reach the activity through the
        // anonymous classes.
        this.view2131297127.setOnClickListener(null);
        this.view2131297127 = null;
        this.view2131297125.setOnClickListener(null);
        this.view2131297125 = null;
        this.view2131296397.setOnClickListener(null);
        this.view2131296397 = null;

        // The parent's unbind runs last, after this class's references are gone.
        super.unbind();
    }
}
