/*
 * Butterknife binding for the prepaid-to-postpaid signing screen. The parent binding wires the
 * inherited views, and this class adds tvIntro; unbind clears tvIntro before handing over to the
 * parent.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.step5;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.portability.activities.SignContractActivity_ViewBinding;

public class PreToPostSignContractActivity_ViewBinding extends SignContractActivity_ViewBinding {
    private PreToPostSignContractActivity target;

    @UiThread
    public PreToPostSignContractActivity_ViewBinding(PreToPostSignContractActivity target) {
        // The activity's decor view serves as the root for all view lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PreToPostSignContractActivity_ViewBinding(PreToPostSignContractActivity target, View source) {
        // The parent fields are bound first, so the parent's views exist before tvIntro is looked
        // up.
        super(target, source);

        this.target = target;

        // Binding fails here if the layout has no TextView with id tvIntro.
        target.tvIntro = Utils.findRequiredViewAsType(source, R.id.tvIntro, "field 'tvIntro'", TextView.class);
    }

    @Override
    public void unbind() {
        PreToPostSignContractActivity target = this.target;
        // A second unbind throws, because target has already been set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvIntro = null;

        // The parent unbinds after this class, so cleanup runs in the reverse order of binding.
        super.unbind();
    }
}
