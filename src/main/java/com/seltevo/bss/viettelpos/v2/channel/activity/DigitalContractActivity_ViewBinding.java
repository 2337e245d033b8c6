/*
 * Attaches DigitalContractActivity's accept button and its click handler on top of the bindings
 * inherited from ViewContractActivity_ViewBinding. The constructor finds the required view, casts
 * it into btnContract and sets a debouncing listener that calls onClickAcceptContract. unbind
 * reverses these steps and then calls the parent unbind.
 */
package com.seltevo.bss.viettelpos.v2.channel.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.portability.activities.ViewContractActivity_ViewBinding;

public class DigitalContractActivity_ViewBinding extends ViewContractActivity_ViewBinding {
    private DigitalContractActivity target;

    private View view2131296375;

    @UiThread
    public DigitalContractActivity_ViewBinding(DigitalContractActivity target) {
        // With no source view given, the window's decor view is used as the root for the lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DigitalContractActivity_ViewBinding(final DigitalContractActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btnAcceptContract, "field 'btnContract' and method 'onClickAcceptContract'");
        target.btnContract = Utils.castView(view, R.id.btnAcceptContract, "field 'btnContract'", Button.class);
        // The view is kept so that unbind can remove the listener it gets here.
        view2131296375 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAcceptContract();
            }
        });
    }

    @Override
    public void unbind() {
        DigitalContractActivity target = this.target;
        // Clearing target before releasing anything means a second unbind call throws instead of
        // running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnContract = null;

        view2131296375.setOnClickListener(null);
        view2131296375 = null;

        super.unbind();
    }
}
