/*
 * Looks up the step 8 screen's views under a root view, assigns them to the activity's fields, and
 * wires two views to activity methods through debounced click listeners. The constructor must run
 * after the layout is in place, because every lookup is required and throws if its id is absent.
 * unbind undoes this work: it nulls the activity's view fields, detaches both listeners and drops
 * its own references. It may run only once.
 */
package com.seltevo.bss.viettelpos.v2.migratepostnew.step8;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.view.PostNewProgressBar;

public class PostNewStep8Activity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind; null afterwards marks the bindings as cleared.
     */
    private PostNewStep8Activity target;

    private View btnContinueView;
    /**
     * No activity field is set for the protection text view here, so this reference is the only
     * handle unbind has to detach its listener.
     */
    private View allowReceiveWebProtectionTextView;

    @UiThread
    public PostNewStep8Activity_ViewBinding(PostNewStep8Activity target) {
        // Uses the window's decor view as the root, so the lookups search the activity's whole
        // view hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PostNewStep8Activity_ViewBinding(final PostNewStep8Activity target, View source) {
        this.target = target;

        View view;
        // This one view is both cast into a field and given a click listener, which is why the
        // description string names both the field and the method.
        view = Utils.findRequiredView(source, R.id.btnContinue, "field 'btnContinue' and method 'navigateToNextStep'");
        target.btnContinue = Utils.castView(view, R.id.btnContinue, "field 'btnContinue'", Button.class);

        btnContinueView = view;
        // The debouncing listener drops rapid repeat taps, so a double tap does not run
        // navigateToNextStep twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.navigateToNextStep();
            }
        });

        target.stateProgressBar = Utils.findRequiredViewAsType(source, R.id.stateProgressBar, "field 'stateProgressBar'", PostNewProgressBar.class);

        target.trHasConnection = Utils.findRequiredView(source, R.id.tr_has_connection, "field 'trHasConnection'");

        target.ivHasCoverage = Utils.findRequiredViewAsType(source, R.id.iv_has_coverage, "field 'ivHasCoverage'", ImageView.class);

        target.tvHasCoverageTitle = Utils.findRequiredViewAsType(source, R.id.tv_has_coverage_title, "field 'tvHasCoverageTitle'", TextView.class);

        target.checkBoxAcceptAllowReceiveWeb = Utils.findRequiredViewAsType(source, R.id.checkBoxAcceptAllowReceiveWeb, "field 'checkBoxAcceptAllowReceiveWeb'", CheckBox.class);

        target.checkBoxNotAcceptAllowReceiveWeb = Utils.findRequiredViewAsType(source, R.id.checkBoxNotAcceptAllowReceiveWeb, "field 'checkBoxNotAcceptAllowReceiveWeb'", CheckBox.class);

        // This view is looked up only to attach a click handler, so no cast or field assignment
        // follows.
        view = Utils.findRequiredView(source, R.id.allowReceiveWebProtectionText, "method 'onClickAllowReceiveWeb'");

        allowReceiveWebProtectionTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAllowReceiveWeb();
            }
        });

    }

    @CallSuper
    @Override
    public void unbind() {
        PostNewStep8Activity target = this.target;
        // A second call throws rather than clearing twice, so unbinding happens once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnContinue = null;
        target.stateProgressBar = null;
        target.trHasConnection = null;
        target.ivHasCoverage = null;
        target.tvHasCoverageTitle = null;
        target.checkBoxAcceptAllowReceiveWeb = null;
        target.checkBoxNotAcceptAllowReceiveWeb = null;

        // Each listener is cleared before its reference is dropped, so the view no longer holds an
        // anonymous listener that captures the activity.
        btnContinueView.setOnClickListener(null);
        btnContinueView = null;

        allowReceiveWebProtectionTextView.setOnClickListener(null);
        allowReceiveWebProtectionTextView = null;
    }
}
