/*
 * Butter Knife view binding for the step 2 activity. The constructor finds each of the ten
 * annotated views by id under the given root and assigns it to the matching activity field;
 * Utils.findRequiredViewAsType fails if a view is missing or of the wrong type. unbind later sets
 * those fields back to null. The one-argument constructor uses the window's decor view as the
 * root.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.kofigyan.stateprogressbar.StateProgressBar;

public class ActivePrepaidForeignerStep2Activity_ViewBinding implements
		Unbinder {
	/**
	 * Set by the constructor and cleared by unbind; null means the bindings are already released.
	 */
	private ActivePrepaidForeignerStep2Activity target;

	@UiThread
	public ActivePrepaidForeignerStep2Activity_ViewBinding(ActivePrepaidForeignerStep2Activity target) {
		// setContentView must have run first, since every lookup searches this decor view.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public ActivePrepaidForeignerStep2Activity_ViewBinding(ActivePrepaidForeignerStep2Activity target,
														   View source) {
		this.target = target;

		target.stateProgressBar = Utils.findRequiredViewAsType(source,
				R.id.stateProgressBar,
				"field 'stateProgressBar'",
				StateProgressBar.class);
		target.edtName = Utils.findRequiredViewAsType(source,
				R.id.edt_name,
				"field 'edtName'",
				EditText.class);
		target.edtMotherName = Utils.findRequiredViewAsType(source,
				R.id.edt_mother_name,
				"field 'edtMotherName'",
				EditText.class);
		target.edtFatherName = Utils.findRequiredViewAsType(source,
				R.id.edt_father_name,
				"field 'edtFatherName'",
				EditText.class);
		target.spNational = Utils.findRequiredViewAsType(source,
				R.id.sp_national,
				"field 'spNational'",
				Spinner.class);
		target.spSex = Utils.findRequiredViewAsType(source,
				R.id.sp_sex,
				"field 'spSex'",
				Spinner.class);
		target.edtBirthday = Utils.findRequiredViewAsType(source,
				R.id.edt_birthday,
				"field 'edtBirthday'",
				EditText.class);
		target.edtDateOfIssue = Utils.findRequiredViewAsType(source,
				R.id.edt_date_of_issue,
				"field 'edtDateOfIssue'",
				EditText.class);
		target.edtExpirationDate = Utils.findRequiredViewAsType(source,
				R.id.edt_expiration_date,
				"field 'edtExpirationDate'",
				EditText.class);
		target.btnNext = Utils.findRequiredViewAsType(source,
				R.id.btn_next,
				"field 'btnNext'",
				Button.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		ActivePrepaidForeignerStep2Activity target = this.target;
		// A second unbind throws, because target is nulled just below.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulling each field drops the activity's references to its views.
		target.stateProgressBar = null;
		target.edtName = null;
		target.edtMotherName = null;
		target.edtFatherName = null;
		target.spNational = null;
		target.spSex = null;
		target.edtBirthday = null;
		target.edtDateOfIssue = null;
		target.edtExpirationDate = null;
		target.btnNext = null;
	}
}
