/*
 * Binds the customer-information screen's views to fields of InputCustomerInforActivity and wires
 * its next button, on top of the three-spinner bindings that the parent binding sets up. The
 * constructor looks up each view by id under a source view, stores it in the activity, and keeps
 * the button so its listener can be removed later. unbind reverses this exactly once: it clears
 * the activity's fields, detaches the listener and then runs the parent's unbind.
 */
package com.seltevo.bss.viettelpos.v2.portability.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.ThreeSpinnerActivity_ViewBinding;

public class InputCustomerInforActivity_ViewBinding extends ThreeSpinnerActivity_ViewBinding {
    /**
     * Activity being bound. unbind sets it to null, which also marks the binding as spent.
     */
    private InputCustomerInforActivity target;

    /**
     * Button kept only so unbind can detach the click listener it was given.
     */
    private View view2131296406;

    @UiThread
    public InputCustomerInforActivity_ViewBinding(InputCustomerInforActivity target) {
        // Uses the window's decor view as the lookup root, so every id below must exist somewhere
        // in the activity's window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InputCustomerInforActivity_ViewBinding(final InputCustomerInforActivity target, View source) {
        // The parent binds its views first, so they are ready before this class binds the
        // screen-specific ones.
        super(target, source);

        this.target = target;

        // Each required lookup throws IllegalStateException, naming the field, if the id is absent
        // under source or the view has the wrong type; the constructor then stops with only some
        // fields set.
        target.tbRucDni = Utils.findRequiredViewAsType(source, R.id.tbRucDni, "field 'tbRucDni'", TableRow.class);
        target.tbNombres = Utils.findRequiredViewAsType(source, R.id.tbNombres, "field 'tbNombres'", TableRow.class);
        // The button is fetched once as a plain View, then cast for the field and reused for the
        // listener, so both refer to the same instance.
        View view = Utils.findRequiredView(source, R.id.btnNext, "field 'next' and method 'sendSubmit'");
        target.next = Utils.castView(view, R.id.btnNext, "field 'next'", Button.class);
        this.view2131296406 = view;
        // The debouncing listener ignores further clicks until the re-enable it posts has run, so
        // a quick double tap does not call sendSubmit twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendSubmit();
            }
        });

        target.editPopCenter = Utils.findRequiredViewAsType(source, R.id.editPopCenter, "field 'editPopCenter'", EditText.class);
        target.coverageTv = Utils.findRequiredViewAsType(source, R.id.activity_input_customer_infor_coverage_tv, "field 'coverageTv'", TextView.class);
        target.cbOne = Utils.findRequiredViewAsType(source, R.id.cbHaveCoverage, "field 'cbOne'", CheckBox.class);
        target.cbTwo = Utils.findRequiredViewAsType(source, R.id.cbBuyService, "field 'cbTwo'", CheckBox.class);
        target.emailContainer = Utils.findRequiredViewAsType(source, R.id.mail_container, "field 'emailContainer'", TableRow.class);
        target.telContainer = Utils.findRequiredViewAsType(source, R.id.telephone_container, "field 'telContainer'", TableRow.class);
        target.tbBirthDate = Utils.findRequiredViewAsType(source, R.id.tb_birth_date, "field 'tbBirthDate'", TableRow.class);
        target.etEmail = Utils.findRequiredViewAsType(source, R.id.editCustEmail, "field 'etEmail'", EditText.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
        target.sDepartment = Utils.findRequiredViewAsType(source, R.id.spinnerDepartment, "field 'sDepartment'", Spinner.class);
        target.sProvince = Utils.findRequiredViewAsType(source, R.id.spinnerProvince, "field 'sProvince'", Spinner.class);
        target.sDistrict = Utils.findRequiredViewAsType(source, R.id.spinnerDistrict, "field 'sDistrict'", Spinner.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.editAddress, "field 'address'", EditText.class);
        target.tvDni = Utils.findRequiredViewAsType(source, R.id.tvDni, "field 'tvDni'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    }

    @Override
    public void unbind() {
        InputCustomerInforActivity target = this.target;
        // A binding can be unbound only once; a second call fails here before anything is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tbRucDni = null;
        target.tbNombres = null;
        target.next = null;
        target.editPopCenter = null;
        target.coverageTv = null;
        target.cbOne = null;
        target.cbTwo = null;
        target.emailContainer = null;
        target.telContainer = null;
        target.tbBirthDate = null;
        target.etEmail = null;
        target.etPhone = null;
        target.sDepartment = null;
        target.sProvince = null;
        target.sDistrict = null;
        target.address = null;
        target.tvDni = null;
        target.tvName = null;

        // Detaching the listener drops the anonymous class's hold on the activity through the
        // button.
        this.view2131296406.setOnClickListener(null);
        this.view2131296406 = null;

        // The parent unbind runs last, after this class has cleared its own references.
        super.unbind();
    }
}
