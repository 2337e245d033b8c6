/*
 * Connects a ScanDocumentActivity to its layout. The constructor stores the spinner and preview
 * image in the activity's fields and forwards debounced scan button taps to onClickScanDocument.
 * unbind clears those fields and the listener, and it can succeed only once per binding object.
 */
package com.seltevo.bss.viettelpos.v2.createcustomer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class ScanDocumentActivity_ViewBinding implements Unbinder {
  private ScanDocumentActivity target;

  /**
   * Scan button view, kept only so unbind can detach its click listener.
   */
  private View view2131297637;

  @UiThread
  public ScanDocumentActivity_ViewBinding(ScanDocumentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanDocumentActivity_ViewBinding(final ScanDocumentActivity target, View source) {
    this.target = target;

    target.documentSpinner = Utils.findRequiredViewAsType(source, R.id.documentSpinner, "field 'documentSpinner'", Spinner.class);
    target.previewImage = Utils.findRequiredViewAsType(source, R.id.previewImage, "field 'previewImage'", ImageView.class);
    // Only the click is bound for the scan button; the activity has no field for it.
    view2131297637 = Utils.findRequiredView(source, R.id.scanButton, "method 'onClickScanDocument'");
    view2131297637.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickScanDocument();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanDocumentActivity target = this.target;
    // A second unbind throws, because target was already set to null by the first call.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.documentSpinner = null;
    target.previewImage = null;

    view2131297637.setOnClickListener(null);
    view2131297637 = null;
  }
}
