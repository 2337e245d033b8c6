/*
 * Extends the parent contract screen's bindings with the accept button of
 * DigitalCommitmentActivity. The parent constructor binds its own views first; this one then
 * assigns btnContract and routes its debounced clicks to onClickAcceptContract. unbind reverses
 * the subclass part first and then delegates to the parent's unbind.
 */
package com.seltevo.bss.viettelpos.v2.channel.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.portability.activities.ViewContractActivity_ViewBinding;

public class DigitalCommitmentActivity_ViewBinding extends ViewContractActivity_ViewBinding {
    /**
     * Kept apart from the parent's own reference so each level can check and clear its own
     * binding.
     */
    private DigitalCommitmentActivity target;

    private View acceptContractView;

    @UiThread
    public DigitalCommitmentActivity_ViewBinding(DigitalCommitmentActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DigitalCommitmentActivity_ViewBinding(final DigitalCommitmentActivity target, View source) {
        // Parent views are bound before the button, so a view missing from the parent's bindings
        // fails before this lookup.
        super(target, source);

        this.target = target;

        View view = Utils.findRequiredView(source, R.id.btnAcceptContract, "field 'btnContract' and method 'onClickAcceptContract'");
        target.btnContract = Utils.castView(view, R.id.btnAcceptContract, "field 'btnContract'", Button.class);
        this.acceptContractView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAcceptContract();
            }
        });
    }

    @Override
    public void unbind() {
        DigitalCommitmentActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.btnContract = null;

        acceptContractView.setOnClickListener(null);
        acceptContractView = null;

        // Called last, after this level's field and listener are cleared; a second unbind throws
        // above, before it reaches the parent.
        super.unbind();
    }
}
