/*
 * Connects CheckVerifyDocumentFragment's view fields to views found in a layout and sends clicks
 * on next and prev to onClickNext and onClickPrev. The constructor looks up each id in the source
 * view; a missing view or one of the wrong type throws, naming the field. It keeps the two
 * clickable views so unbind can detach their listeners. unbind clears the fields and listeners and
 * may run only once.
 */
package com.seltevo.bss.viettelpos.v2.saleaddon.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.github.barteksc.pdfviewer.PDFView;

public class CheckVerifyDocumentFragment_ViewBinding implements Unbinder {
  private CheckVerifyDocumentFragment target;

  /**
   * Keeps the btnNext view so unbind can remove its listener after the field is cleared.
   */
  private View view2131296406;

  /**
   * Same as above, for btnPrev.
   */
  private View view2131296411;

  @UiThread
  public CheckVerifyDocumentFragment_ViewBinding(final CheckVerifyDocumentFragment target,
      View source) {
    this.target = target;

    View view;
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onClickNext'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", TextView.class);
    view2131296406 = view;
    // DebouncingOnClickListener ignores repeated clicks until it re-enables itself, so a quick
    // double tap does not advance two pages.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPrev, "field 'btnPrev' and method 'onClickPrev'");
    target.btnPrev = Utils.castView(view, R.id.btnPrev, "field 'btnPrev'", TextView.class);
    view2131296411 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrev();
      }
    });
    target.tvPageNumber = Utils.findRequiredViewAsType(source, R.id.tvPageNumber, "field 'tvPageNumber'", TextView.class);
    target.acceptContractButton = Utils.findRequiredViewAsType(source, R.id.btnAcceptContract, "field 'acceptContractButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckVerifyDocumentFragment target = this.target;
    // target is set to null on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pdfView = null;
    target.btnNext = null;
    target.btnPrev = null;
    target.tvPageNumber = null;
    target.acceptContractButton = null;

    // The listeners are removed through the saved views, because the target's fields were already
    // set to null above.
    view2131296406.setOnClickListener(null);
    view2131296406 = null;
    view2131296411.setOnClickListener(null);
    view2131296411 = null;
  }
}
