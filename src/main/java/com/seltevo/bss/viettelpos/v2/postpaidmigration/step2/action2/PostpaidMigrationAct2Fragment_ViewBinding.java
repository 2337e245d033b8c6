/*
 * Extends the Act3 binding so that super binds the inherited fields first, then adds the one row
 * view this subclass declares.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.action2;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.action3.PostpaidMigrationAct3Fragment_ViewBinding;

public class PostpaidMigrationAct2Fragment_ViewBinding extends PostpaidMigrationAct3Fragment_ViewBinding {
  private PostpaidMigrationAct2Fragment target;

  @UiThread
  public PostpaidMigrationAct2Fragment_ViewBinding(PostpaidMigrationAct2Fragment target,
      View source) {
    super(target, source);
    this.target = target;

    // findRequiredView accepts any View type, so no cast is checked for this field.
    target.trDateOfChange = Utils.findRequiredView(source, R.id.tr_date_of_change, "field 'trDateOfChange'");
  }

  @Override
  public void unbind() {
    PostpaidMigrationAct2Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The subclass field is cleared before super.unbind, which then clears the inherited fields
    // and nulls the parent binding's own target.
    target.trDateOfChange = null;

    super.unbind();
  }
}
