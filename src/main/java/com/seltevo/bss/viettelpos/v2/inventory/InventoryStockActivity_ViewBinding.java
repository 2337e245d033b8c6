/*
 * Connects the activity's annotated fields and handlers to its layout. The constructor looks up
 * each view by id, assigns it to the activity, and attaches listeners that forward focus changes
 * and clicks to the activity's methods. unbind then nulls those fields and detaches the listeners.
 * Four views are kept in fields so unbind can reach them after lookup.
 */
package com.seltevo.bss.viettelpos.v2.inventory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class InventoryStockActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here marks the bindings as already cleared.
   */
  private InventoryStockActivity target;

  /**
   * These hold the views that received listeners, so unbind can remove those listeners again.
   */
  private View view2131296610;
  private View view2131296427;
  private View view2131296802;
  private View view2131297126;

  @UiThread
  public InventoryStockActivity_ViewBinding(InventoryStockActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InventoryStockActivity_ViewBinding(final InventoryStockActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type; the quoted text names
    // the field in that error.
    target.unitText = Utils.findRequiredViewAsType(source, R.id.etUnit, "field 'unitText'", EditText.class);
    target.typeText = Utils.findRequiredViewAsType(source, R.id.typeText, "field 'typeText'", EditText.class);
    target.staffText = Utils.findRequiredViewAsType(source, R.id.staffText, "field 'staffText'", EditText.class);
    target.goodText = Utils.findRequiredViewAsType(source, R.id.goodText, "field 'goodText'", EditText.class);
    target.lGoods = Utils.findRequiredViewAsType(source, R.id.lv_goods, "field 'lGoods'", RecyclerView.class);
    target.hidenContent = Utils.findRequiredViewAsType(source, R.id.checkStockShowHideContent, "field 'hidenContent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.edit_serial_imei, "field 'editTextSerialImei' and method 'onSerialImeiFocusChange'");
    target.editTextSerialImei = Utils.castView(view, R.id.edit_serial_imei, "field 'editTextSerialImei'", EditText.class);
    view2131296802 = view;
    // Both arguments are ignored; onSerialImeiFocusChange queries the field's focus itself.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onSerialImeiFocusChange();
      }
    });
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.cbConfirm, "field 'checkBox'", CheckBox.class);
    target.tblConfirm = Utils.findRequiredViewAsType(source, R.id.tblConfirm, "field 'tblConfirm'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onButtonSubmitClick'");
    target.btnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    view2131296427 = view;
    // The debouncing listener drops a repeat click that arrives before it re-enables, so a quick
    // double tap starts only one submit task.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonSubmitClick();
      }
    });
    // The check button has no field; only its click handler is bound.
    view = Utils.findRequiredView(source, R.id.checkButton, "method 'onClickButtonCheck'");
    view2131296610 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonCheck();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSerialImei, "method 'onSerialSImeiClick'");
    view2131297126 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSerialSImeiClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InventoryStockActivity target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding views after unbinding.
    target.unitText = null;
    target.typeText = null;
    target.staffText = null;
    target.goodText = null;
    target.lGoods = null;
    target.hidenContent = null;
    target.editTextSerialImei = null;
    target.checkBox = null;
    target.tblConfirm = null;
    target.btnSubmit = null;

    // Detaching the listeners stops the views from keeping the activity reachable through the
    // anonymous listener classes.
    view2131296802.setOnFocusChangeListener(null);
    view2131296802 = null;
    view2131296427.setOnClickListener(null);
    view2131296427 = null;
    view2131296610.setOnClickListener(null);
    view2131296610 = null;
    view2131297126.setOnClickListener(null);
    view2131297126 = null;
  }
}
