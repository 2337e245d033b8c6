/*
 * Connects MotokarActivity's annotated view fields and click methods to its layout. The
 * one-argument constructor uses the window's decor view as the root. The two-argument constructor
 * looks up each view by id, which fails if a view is missing or of the wrong type, and routes the
 * camera and submit buttons through DebouncingOnClickListener to chooseBackSideImage and onSubmit.
 * unbind clears all of this and may be called only once.
 */
package com.seltevo.bss.viettelpos.v2.motokar.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class MotokarActivity_ViewBinding implements Unbinder {
  private MotokarActivity target;

  /**
   * Camera button, kept so unbind can remove its click listener.
   */
  private View view7f0a00f2;

  /**
   * Submit button, kept so unbind can remove its click listener.
   */
  private View view7f0a0112;

  @UiThread
  public MotokarActivity_ViewBinding(MotokarActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MotokarActivity_ViewBinding(final MotokarActivity target, View source) {
    this.target = target;

    View view;
    target.ivBackSide = Utils.findRequiredViewAsType(source, R.id.iv_back_side, "field 'ivBackSide'", ImageView.class);
    target.tvTitular = Utils.findRequiredViewAsType(source, R.id.tv_titular, "field 'tvTitular'", TextView.class);
    target.tvPlate = Utils.findRequiredViewAsType(source, R.id.tv_plate_no, "field 'tvPlate'", TextView.class);
    target.etDni = Utils.findRequiredViewAsType(source, R.id.dni_input, "field 'etDni'", EditText.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_camera, "method 'chooseBackSideImage'");
    view7f0a00f2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseBackSideImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onSubmit'");
    view7f0a0112 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MotokarActivity target = this.target;
    // target is set to null just below, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackSide = null;
    target.tvTitular = null;
    target.tvPlate = null;
    target.etDni = null;
    target.txtError = null;

    // Removing the listeners breaks the link from the buttons back to the activity.
    view7f0a00f2.setOnClickListener(null);
    view7f0a00f2 = null;
    view7f0a0112.setOnClickListener(null);
    view7f0a0112 = null;
  }
}
