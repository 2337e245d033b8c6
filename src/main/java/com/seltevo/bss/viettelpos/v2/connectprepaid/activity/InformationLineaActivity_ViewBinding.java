/*
 * Binds nine views of the line-information layout into an InformationLineaActivity's fields and
 * releases them. Each constructor resolves every id in a source view and assigns the typed view to
 * the matching field. unbind nulls the same fields and may be called once per binding.
 */
package com.seltevo.bss.viettelpos.v2.connectprepaid.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class InformationLineaActivity_ViewBinding implements Unbinder {
  private InformationLineaActivity target;

  @UiThread
  public InformationLineaActivity_ViewBinding(InformationLineaActivity target) {
    // Without a source view the window's decor view is searched, so setContentView must already
    // have run, as it does in onCreate before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InformationLineaActivity_ViewBinding(InformationLineaActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another class makes construction fail
    // rather than leave a null field.
    target.continueButton = Utils.findRequiredViewAsType(source, R.id.continueButton, "field 'continueButton'", Button.class);
    target.lineaSumText = Utils.findRequiredViewAsType(source, R.id.lineaSum_text, "field 'lineaSumText'", TextView.class);
    target.serialSimBtn = Utils.findRequiredViewAsType(source, R.id.serial_sim_button, "field 'serialSimBtn'", ImageView.class);
    target.serialEditext = Utils.findRequiredViewAsType(source, R.id.serialEditext, "field 'serialEditext'", EditText.class);
    target.imeiHandsetButton = Utils.findRequiredViewAsType(source, R.id.imei_handset_button, "field 'imeiHandsetButton'", ImageView.class);
    target.imeiHandsetInput = Utils.findRequiredViewAsType(source, R.id.imei_handset_input, "field 'imeiHandsetInput'", EditText.class);
    target.spinnerPlan = Utils.findRequiredViewAsType(source, R.id.spinnerPlan, "field 'spinnerPlan'", Spinner.class);
    target.spinnerReason = Utils.findRequiredViewAsType(source, R.id.spinnerReason, "field 'spinnerReason'", Spinner.class);
    target.linearImei = Utils.findRequiredViewAsType(source, R.id.linearImei, "field 'linearImei'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InformationLineaActivity target = this.target;
    // Clearing twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.continueButton = null;
    target.lineaSumText = null;
    target.serialSimBtn = null;
    target.serialEditext = null;
    target.imeiHandsetButton = null;
    target.imeiHandsetInput = null;
    target.spinnerPlan = null;
    target.spinnerReason = null;
    target.linearImei = null;
  }
}
