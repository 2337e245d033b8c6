/*
 * Binds the layout's birth-date view to the activity's tvBirthDate field, on top of the parent's
 * bindings, and clears it again on unbind.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.step2;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.portability.activities.InputCustomerInforActivity_ViewBinding;

public class PreToPostInputCusInforActivity_ViewBinding extends InputCustomerInforActivity_ViewBinding {
  private PreToPostInputCusInforActivity target;

  @UiThread
  public PreToPostInputCusInforActivity_ViewBinding(PreToPostInputCusInforActivity target) {
    // Binds against the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreToPostInputCusInforActivity_ViewBinding(PreToPostInputCusInforActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.tvBirthDate = Utils.findRequiredViewAsType(source, R.id.tv_birth_date, "field 'tvBirthDate'", TextView.class);
  }

  @Override
  public void unbind() {
    PreToPostInputCusInforActivity target = this.target;
    // A second unbind throws, since the first one clears target; this field is nulled before the
    // parent releases its own.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBirthDate = null;

    super.unbind();
  }
}
