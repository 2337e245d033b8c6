/*
 * Routes clicks on the capture button to onClickCapture; a layout without btnCapture makes the
 * binding throw.
 */
package com.seltevo.bss.viettelpos.v2.portability.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import com.seltevo.bss.viettelpos.v2.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the capture button of BaseFingerPrint; the screens' own bindings extend it.
 */
public class BaseFingerPrint_ViewBinding implements Unbinder {
  private BaseFingerPrint target;

  /**
   * Kept so unbind can remove the listener.
   */
  private View btnCaptureView;

  @UiThread
  public BaseFingerPrint_ViewBinding(final BaseFingerPrint target, View source) {
    this.target = target;

    btnCaptureView = Utils.findRequiredView(source, R.id.btnCapture, "method 'onClickCapture'");
    btnCaptureView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCapture();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnCaptureView.setOnClickListener(null);
    btnCaptureView = null;
  }
}
