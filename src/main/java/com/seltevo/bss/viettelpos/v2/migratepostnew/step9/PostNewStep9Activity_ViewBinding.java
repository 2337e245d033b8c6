/*
 * Binds the step nine progress bar on top of the parent screen's bindings, and on unbind clears it
 * before handing off to the parent's own unbind.
 */
package com.seltevo.bss.viettelpos.v2.migratepostnew.step9;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.portability.activities.ViewContractActivity_ViewBinding;
import com.seltevo.bss.viettelpos.v2.view.PostNewProgressBar;

public class PostNewStep9Activity_ViewBinding extends ViewContractActivity_ViewBinding {
    private PostNewStep9Activity target;

    @UiThread
    public PostNewStep9Activity_ViewBinding(PostNewStep9Activity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PostNewStep9Activity_ViewBinding(PostNewStep9Activity target, View source) {
        // The parent's bindings run first, so the fields the parent binds are set before this
        // class adds its own.
        super(target, source);

        this.target = target;

        target.stateProgressBar = Utils.findRequiredViewAsType(source, R.id.stateProgressBar, "field 'stateProgressBar'", PostNewProgressBar.class);
    }

    @Override
    public void unbind() {
        PostNewStep9Activity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.stateProgressBar = null;

        // The child field is cleared first and the parent then releases its bindings. A repeated
        // call throws above, before it reaches the parent.
        super.unbind();
    }
}
