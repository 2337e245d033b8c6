/*
 * Attaches ChangeOrderInformationActivity's view fields and its two click handlers to the views of
 * a layout, and removes them again in unbind. The constructor first runs the base OTP binding,
 * then finds each view by id and stores it in the activity's field. It also attaches listeners
 * that call onUpdateRequest and openCamera, keeping the two clickable views so unbind can detach
 * their listeners.
 */
package com.seltevo.bss.viettelpos.v2.order.ecormmercer.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.otp.activity.BaseOtpActivity_ViewBinding;

public class ChangeOrderInformationActivity_ViewBinding extends BaseOtpActivity_ViewBinding {
  private ChangeOrderInformationActivity target;

  private View viewBtnUpdate;

  private View viewBtnCamera;


  @UiThread
  public ChangeOrderInformationActivity_ViewBinding(ChangeOrderInformationActivity target) {
    // The activity form binds against the window's decor view, so setContentView must already have
    // run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeOrderInformationActivity_ViewBinding(final ChangeOrderInformationActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.etDni = Utils.findRequiredViewAsType(source, R.id.et_dni, "field 'etDni'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etNumber = Utils.findRequiredViewAsType(source, R.id.et_number, "field 'etNumber'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    target.tvOrderCode = Utils.findRequiredViewAsType(source, R.id.tv_order_code, "field 'tvOrderCode'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_contact, "field 'tvNumber'", TextView.class);
    target.tvIdNo = Utils.findRequiredViewAsType(source, R.id.tv_id_no, "field 'tvIdNo'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_update, "field 'btnUpdate' and method 'onUpdateRequest'");
    target.btnUpdate = Utils.castView(view, R.id.btn_update, "field 'btnUpdate'", Button.class);
    viewBtnUpdate = view;
    // The debouncing listener drops further clicks until the current one has been handled, so a
    // quick double tap triggers one update attempt.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateRequest();
      }
    });
    target.ivClient = Utils.findRequiredViewAsType(source, R.id.iv_client, "field 'ivClient'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_camera, "method 'openCamera'");
    viewBtnCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openCamera();
      }
    });
  }

  @Override
  public void unbind() {
    ChangeOrderInformationActivity target = this.target;
    // A second unbind throws, because target is cleared to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etDni = null;
    target.etName = null;
    target.etNumber = null;
    target.etEmail = null;
    target.tvOrderCode = null;
    target.tvNumber = null;
    target.tvIdNo = null;
    target.tvName = null;
    target.btnUpdate = null;
    target.ivClient = null;

    viewBtnUpdate.setOnClickListener(null);
    viewBtnUpdate = null;
    viewBtnCamera.setOnClickListener(null);
    viewBtnCamera = null;

    // This class's fields and listeners are cleared before the base OTP bindings.
    super.unbind();
  }
}
