/*
 * Attaches ViewContractActivity's paging controls, page label, accept button and confirmation
 * checkbox to its fields by id. It also routes clicks on the next and previous controls to
 * onClickNext and onClickPrev. The accept button's click is wired by the activity itself, so it is
 * not handled here. unbind clears those fields and detaches the two click listeners, and it can
 * run only once.
 */
package com.seltevo.bss.viettelpos.v2.portability.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.github.barteksc.pdfviewer.PDFView;

public class ViewContractActivity_ViewBinding implements Unbinder {
  private ViewContractActivity target;

  private View btnNextView;
  private View btnPrevView;

  @UiThread
  public ViewContractActivity_ViewBinding(ViewContractActivity target) {
    // Searches from the window's decor view, so any matching id in the activity's window is found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ViewContractActivity_ViewBinding(final ViewContractActivity target, View source) {
    this.target = target;

    View view;
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
    // Throws if the layout has no such id; the description names the field and the handler for the
    // error message.
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onClickNext'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", TextView.class);
    // Kept so unbind can remove this listener; btnPrevView serves the same role below.
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPrev, "field 'btnPrev' and method 'onClickPrev'");
    target.btnPrev = Utils.castView(view, R.id.btnPrev, "field 'btnPrev'", TextView.class);
    btnPrevView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrev();
      }
    });
    target.tvPageNumber = Utils.findRequiredViewAsType(source, R.id.tvPageNumber, "field 'tvPageNumber'", TextView.class);
    target.acceptContractButton = Utils.findRequiredViewAsType(source, R.id.btnAcceptContract, "field 'acceptContractButton'", Button.class);
    target.confirmCheckbox = Utils.findRequiredViewAsType(source, R.id.confirm_checkbox, "field 'confirmCheckbox'", AppCompatCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewContractActivity target = this.target;
    // A second call throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pdfView = null;
    target.btnNext = null;
    target.btnPrev = null;
    target.tvPageNumber = null;
    target.acceptContractButton = null;
    target.confirmCheckbox = null;

    // Only the next and previous views had listeners set, so only they are detached.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    btnPrevView.setOnClickListener(null);
    btnPrevView = null;
  }
}
