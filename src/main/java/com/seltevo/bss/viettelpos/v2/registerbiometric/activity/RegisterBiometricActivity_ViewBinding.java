/*
 * Connects RegisterBiometricActivity's annotated fields to the views found by id under a root
 * view. It also wires the update button and the add image to onUpdateClick and onAddClick through
 * debouncing click listeners. unbind nulls those fields, detaches both listeners and clears the
 * target, so a second call throws.
 */
package com.seltevo.bss.viettelpos.v2.registerbiometric.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class RegisterBiometricActivity_ViewBinding implements Unbinder {
  private RegisterBiometricActivity target;

  private View updateButtonView;
  private View addImageView;

  @UiThread
  public RegisterBiometricActivity_ViewBinding(RegisterBiometricActivity target) {
    // Uses the window's decor view as the root under which every id is looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterBiometricActivity_ViewBinding(final RegisterBiometricActivity target, View source) {
    this.target = target;

    View view;
    target.codeText = Utils.findRequiredViewAsType(source, R.id.codeText, "field 'codeText'", TextView.class);
    target.listBiometricLayout = Utils.findRequiredViewAsType(source, R.id.listBiometricLayout, "field 'listBiometricLayout'", LinearLayout.class);
    target.registerBiometricLayout = Utils.findRequiredViewAsType(source, R.id.registerBiometricLayout, "field 'registerBiometricLayout'", LinearLayout.class);
    target.listBankCodeRV = Utils.findRequiredViewAsType(source, R.id.listBankCodeRV, "field 'listBankCodeRV'", RecyclerView.class);
    target.serialEdiText = Utils.findRequiredViewAsType(source, R.id.serialEdiText, "field 'serialEdiText'", EditText.class);
    // The update button is looked up once and serves as both the field and the click source. The
    // description names both so that a failure to find the view says which binding needed it.
    view = Utils.findRequiredView(source, R.id.updateButton, "field 'updateButton' and method 'onUpdateClick'");
    target.updateButton = Utils.castView(view, R.id.updateButton, "field 'updateButton'", Button.class);
    // Kept so that unbind can detach the listener even after the activity field has been nulled.
    updateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateClick();
      }
    });
    // The add image gets only a click handler and no field, so just its view is kept.
    view = Utils.findRequiredView(source, R.id.addImage, "method 'onAddClick'");
    addImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterBiometricActivity target = this.target;
    // Clearing target first makes a second unbind fail here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.codeText = null;
    target.listBiometricLayout = null;
    target.registerBiometricLayout = null;
    target.listBankCodeRV = null;
    target.serialEdiText = null;
    target.updateButton = null;

    updateButtonView.setOnClickListener(null);
    updateButtonView = null;
    addImageView.setOnClickListener(null);
    addImageView = null;
  }
}
