/*
 * Connects a ConfirmScanInformationActivity to its layout. The constructor finds each required
 * view under a root view and stores it in the activity's fields. It also attaches debounced click
 * listeners that forward taps on the confirm and camera buttons to the activity's handler methods.
 * unbind reverses this by nulling the fields and detaching both listeners, and it can succeed only
 * once per binding object.
 */
package com.seltevo.bss.viettelpos.v2.createcustomer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class ConfirmScanInformationActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the activity's fields; set to null by unbind, which is how a second
   * unbind call is detected.
   */
  private ConfirmScanInformationActivity target;

  /**
   * Confirm button view, kept so unbind can remove its click listener after the activity field is
   * cleared.
   */
  private View view2131296445;

  private View view2131297196;

  @UiThread
  public ConfirmScanInformationActivity_ViewBinding(ConfirmScanInformationActivity target) {
    // The window's decor view is the lookup root, so any view in the activity's content hierarchy
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfirmScanInformationActivity_ViewBinding(final ConfirmScanInformationActivity target,
      View source) {
    this.target = target;

    target.documentTypeText = Utils.findRequiredViewAsType(source, R.id.documentTypeText, "field 'documentTypeText'", TextView.class);
    target.documentNumberText = Utils.findRequiredViewAsType(source, R.id.documentNumberText, "field 'documentNumberText'", TextView.class);
    target.surnamesText = Utils.findRequiredViewAsType(source, R.id.surnamesText, "field 'surnamesText'", TextView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.nameText, "field 'nameText'", TextView.class);
    target.nationalText = Utils.findRequiredViewAsType(source, R.id.nationalText, "field 'nationalText'", TextView.class);
    target.genderText = Utils.findRequiredViewAsType(source, R.id.genderText, "field 'genderText'", TextView.class);
    target.birthdayText = Utils.findRequiredViewAsType(source, R.id.brithdayText, "field 'birthdayText'", TextView.class);
    target.expirationDateText = Utils.findRequiredViewAsType(source, R.id.expirationDateText, "field 'expirationDateText'", TextView.class);
    target.previewImageView = Utils.findRequiredViewAsType(source, R.id.previewImageView, "field 'previewImageView'", ImageView.class);
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.imageLayout, "field 'imageLayout'", LinearLayout.class);
    // One lookup serves both the field and the click handler, so the description names both uses
    // for the error raised when the view is missing; the Button cast is done separately.
    view2131296445 = Utils.findRequiredView(source, R.id.confirmInfoButton, "field 'confirmInfoButton' and method 'onClickConfirmScanInfo'");
    target.confirmInfoButton = Utils.castView(view2131296445, R.id.confirmInfoButton, "field 'confirmInfoButton'", Button.class);
    // The debouncing listener drops a tap that arrives while an earlier one is still being
    // dispatched, so a quick double tap triggers onClickConfirmScanInfo only once.
    view2131296445.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickConfirmScanInfo();
      }
    });
    // The camera button has no field on the activity; only its click is bound, and the view is
    // kept solely for unbind.
    view2131297196 = Utils.findRequiredView(source, R.id.cameraButton, "method 'cameraClick'");
    view2131297196.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cameraClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmScanInformationActivity target = this.target;
    // A repeated unbind fails loudly instead of quietly touching an activity that was already
    // released.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.documentTypeText = null;
    target.documentNumberText = null;
    target.surnamesText = null;
    target.nameText = null;
    target.nationalText = null;
    target.genderText = null;
    target.birthdayText = null;
    target.expirationDateText = null;
    target.previewImageView = null;
    target.imageLayout = null;
    target.confirmInfoButton = null;

    // Removing the listeners drops the anonymous classes' reference to the activity, so the views
    // no longer keep it reachable.
    view2131296445.setOnClickListener(null);
    view2131296445 = null;
    view2131297196.setOnClickListener(null);
    view2131297196 = null;
  }
}
