/*
 * Ties RegisterFingerActivity's view fields to the views of its layout and hooks the two bottom
 * buttons to captureFinger and saveOrSubmit; unbind reverses all of it. The constructor must run
 * after the layout is set, because every lookup is required and fails on a missing id. unbind may
 * run only once: it clears every field it set and removes the two click listeners.
 */
package com.seltevo.bss.viettelpos.v2.fingerprint.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

/**
 * Binds the views and the capture and next/send clicks of RegisterFingerActivity.
 */
public class RegisterFingerActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the activity. It is nulled there, which marks the binding as cleared.
   */
  private RegisterFingerActivity target;

  /**
   * The button views are held here as well as in the activity so their listeners can still be
   * removed after the activity's fields are nulled.
   */
  private View button_rightView;
  private View button_leftView;

  @UiThread
  public RegisterFingerActivity_ViewBinding(RegisterFingerActivity target) {
    // Views are looked up from the window's decor view, which contains whatever setContentView
    // installed.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterFingerActivity_ViewBinding(final RegisterFingerActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the quoted field, when the id is absent or the view has
    // another type. A layout change that breaks a field therefore fails here at once.
    target.radioFinger = Utils.findRequiredViewAsType(source, R.id.radio_finger, "field 'radioFinger'", RadioGroup.class);
    target.pulgarCb = Utils.findRequiredViewAsType(source, R.id.pulgar_cb, "field 'pulgarCb'", RadioButton.class);
    target.decoCb = Utils.findRequiredViewAsType(source, R.id.deco_cb, "field 'decoCb'", RadioButton.class);
    target.decoMeniqueCb = Utils.findRequiredViewAsType(source, R.id.deco_menique_cb, "field 'decoMeniqueCb'", RadioButton.class);
    target.decoMedioCb = Utils.findRequiredViewAsType(source, R.id.deco_medio_cb, "field 'decoMedioCb'", RadioButton.class);
    target.penultimoDecoCb = Utils.findRequiredViewAsType(source, R.id.penultimo_deco_cb, "field 'penultimoDecoCb'", RadioButton.class);
    target.fingerImage = Utils.findRequiredViewAsType(source, R.id.finger_image, "field 'fingerImage'", ImageView.class);
    target.bestFinger = Utils.findRequiredViewAsType(source, R.id.best_finger_image, "field 'bestFinger'", ImageView.class);
    target.fingerLayout1 = Utils.findRequiredViewAsType(source, R.id.finger1_layout, "field 'fingerLayout1'", LinearLayout.class);
    target.fingerLayout2 = Utils.findRequiredViewAsType(source, R.id.finger2_layout, "field 'fingerLayout2'", LinearLayout.class);
    target.fingerLayout3 = Utils.findRequiredViewAsType(source, R.id.finger3_layout, "field 'fingerLayout3'", LinearLayout.class);
    target.fingerImage1 = Utils.findRequiredViewAsType(source, R.id.finger1_image, "field 'fingerImage1'", ImageView.class);
    target.fingerImage2 = Utils.findRequiredViewAsType(source, R.id.finger2_image, "field 'fingerImage2'", ImageView.class);
    target.fingerImage3 = Utils.findRequiredViewAsType(source, R.id.finger3_image, "field 'fingerImage3'", ImageView.class);
    target.radioAccount = Utils.findRequiredViewAsType(source, R.id.radio_account, "field 'radioAccount'", RadioGroup.class);
    target.noAccount = Utils.findRequiredViewAsType(source, R.id.no_account_radio, "field 'noAccount'", RadioButton.class);
    target.yourAccount = Utils.findRequiredViewAsType(source, R.id.your_account_radio, "field 'yourAccount'", RadioButton.class);
    target.accountLayout = Utils.findRequiredViewAsType(source, R.id.your_account_layout, "field 'accountLayout'", LinearLayout.class);
    target.noAccountLayout = Utils.findRequiredViewAsType(source, R.id.no_account_layout, "field 'noAccountLayout'", LinearLayout.class);
    // The description names both the field and the method, so a missing view's error says what
    // depends on it.
    view = Utils.findRequiredView(source, R.id.button_left, "field 'buttonLeft' and method 'captureFinger'");
    target.buttonLeft = Utils.castView(view, R.id.button_left, "field 'buttonLeft'", Button.class);
    button_leftView = view;
    // The debouncing listener ignores further clicks until the current one is handled, so a quick
    // double tap calls captureFinger once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.captureFinger();
      }
    });
    // Same pattern as the capture button: the view is found once, cast for the field, kept for
    // unbind, and wired to saveOrSubmit.
    view = Utils.findRequiredView(source, R.id.button_right, "field 'buttonRight' and method 'saveOrSubmit'");
    target.buttonRight = Utils.castView(view, R.id.button_right, "field 'buttonRight'", Button.class);
    button_rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveOrSubmit();
      }
    });
    // resetLink is only bound to its field; no click handler is attached to it here.
    target.resetLink = Utils.findRequiredViewAsType(source, R.id.reset_link, "field 'resetLink'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'tvName'", TextView.class);
    target.tvIdNo = Utils.findRequiredViewAsType(source, R.id.dni_text, "field 'tvIdNo'", TextView.class);
    target.edtDocNo = Utils.findRequiredViewAsType(source, R.id.document_edit_text, "field 'edtDocNo'", EditText.class);
    target.edtName = Utils.findRequiredViewAsType(source, R.id.name_edit_text, "field 'edtName'", EditText.class);
    target.edtNumber = Utils.findRequiredViewAsType(source, R.id.number_edit_text, "field 'edtNumber'", EditText.class);
    target.spinnerDocType = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinnerDocType'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterFingerActivity target = this.target;
    // A second unbind is treated as an error rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later call is caught by the check above.
    this.target = null;

    // Nulling every field drops the activity's references to the views, and any use after unbind
    // fails at once with a null dereference.
    target.radioFinger = null;
    target.pulgarCb = null;
    target.decoCb = null;
    target.decoMeniqueCb = null;
    target.decoMedioCb = null;
    target.penultimoDecoCb = null;
    target.fingerImage = null;
    target.bestFinger = null;
    target.fingerLayout1 = null;
    target.fingerLayout2 = null;
    target.fingerLayout3 = null;
    target.fingerImage1 = null;
    target.fingerImage2 = null;
    target.fingerImage3 = null;
    target.radioAccount = null;
    target.noAccount = null;
    target.yourAccount = null;
    target.accountLayout = null;
    target.noAccountLayout = null;
    target.buttonLeft = null;
    target.buttonRight = null;
    target.resetLink = null;
    target.tvName = null;
    target.tvIdNo = null;
    target.edtDocNo = null;
    target.edtName = null;
    target.edtNumber = null;
    target.spinnerDocType = null;

    // Listeners are removed through the kept views, because the activity's button fields are
    // already null by now.
    button_rightView.setOnClickListener(null);
    button_rightView = null;
    button_leftView.setOnClickListener(null);
    button_leftView = null;
  }
}
