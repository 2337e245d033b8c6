/*
 * Connects SearchContractActivity's annotated fields to views found in its layout, and wires the
 * barcode image and the search button to onBarCodeClick and onClickSearch. The single-argument
 * constructor uses the window's decor view as the search root, so setContentView must have run
 * first. unbind reverses all of this: it clears the fields, removes the two click listeners and
 * drops the stored views.
 */
package com.seltevo.bss.viettelpos.v2.confirmcontract.step1_search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class SearchContractActivity_ViewBinding implements Unbinder {
  private SearchContractActivity target;

  /**
   * Holds the barcode view so unbind can remove its click listener.
   */
  private View view2131297115;

  /**
   * Holds the search button for the same reason.
   */
  private View view2131296419;

  @UiThread
  public SearchContractActivity_ViewBinding(SearchContractActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchContractActivity_ViewBinding(final SearchContractActivity target, View source) {
    this.target = target;

    View view;
    target.dni = Utils.findRequiredViewAsType(source, R.id.etDni, "field 'dni'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ivBarcode, "field 'barcode' and method 'onBarCodeClick'");
    target.barcode = Utils.castView(view, R.id.ivBarcode, "field 'barcode'", ImageView.class);
    view2131297115 = view;
    // DebouncingOnClickListener ignores a click that arrives right after another, so a double tap
    // does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBarCodeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSearch, "field 'search' and method 'onClickSearch'");
    target.search = Utils.castView(view, R.id.btnSearch, "field 'search'", Button.class);
    view2131296419 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearch();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rcContractList, "field 'recyclerView'", RecyclerView.class);
    target.noResult = Utils.findRequiredView(source, R.id.noResult, "field 'noResult'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchContractActivity target = this.target;
    // Calling unbind twice throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dni = null;
    target.barcode = null;
    target.search = null;
    target.recyclerView = null;
    target.noResult = null;

    view2131297115.setOnClickListener(null);
    view2131297115 = null;
    view2131296419.setOnClickListener(null);
    view2131296419 = null;
  }
}
