/*
 * Binds the change-date view by id into the fragment's field and clears it on unbind.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.action1;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;

public class PostpaidMigrationAct1Th2Fragment_ViewBinding implements Unbinder {
  private PostpaidMigrationAct1Th2Fragment target;

  @UiThread
  public PostpaidMigrationAct1Th2Fragment_ViewBinding(PostpaidMigrationAct1Th2Fragment target,
      View source) {
    this.target = target;

    // Fails with an exception if the layout has no view with this id or if the view is not a
    // TextView.
    target.tvDateOfChange = Utils.findRequiredViewAsType(source, R.id.tv_date_of_change, "field 'tvDateOfChange'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostpaidMigrationAct1Th2Fragment target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDateOfChange = null;
  }
}
