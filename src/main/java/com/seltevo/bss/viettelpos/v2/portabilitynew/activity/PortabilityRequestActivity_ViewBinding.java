/*
 * Adds the PDF view field and the accept-contract click to the bindings of ViewContractActivity.
 * The parent constructor binds its own views first, then this class binds its own. unbind clears
 * this class's field and listener, then calls the parent so it clears its own bindings.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.portability.activities.ViewContractActivity_ViewBinding;
import com.github.barteksc.pdfviewer.PDFView;

public class PortabilityRequestActivity_ViewBinding extends ViewContractActivity_ViewBinding {
  /**
   * Kept apart from the parent's target so a second unbind throws here before the parent is
   * touched.
   */
  private PortabilityRequestActivity target;

  private View acceptContractButtonView;

  @UiThread
  public PortabilityRequestActivity_ViewBinding(PortabilityRequestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PortabilityRequestActivity_ViewBinding(PortabilityRequestActivity target, View source) {
    // Parent bindings come first, so this binding adds to the parent's fields and does not replace
    // them.
    super(target, source);

    this.target = target;

    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnAcceptContract, "method 'onClickAcceptContract'");
    acceptContractButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAcceptContract();
      }
    });
  }

  @Override
  public void unbind() {
    PortabilityRequestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pdfView = null;

    acceptContractButtonView.setOnClickListener(null);
    acceptContractButtonView = null;

    // Called last so the parent clears its bindings only after this class has cleared its own.
    super.unbind();
  }
}
