/*
 * Binds PostNewStep1Activity's view fields and click handlers to views found under a given root,
 * and undoes this in unbind. The constructor looks up each id in source, casting to the field's
 * type, and fails with the quoted description when a required view is missing or of the wrong
 * type. The three clickable views are kept in fields so that unbind can detach their listeners.
 * unbind may run only once: it clears every field on the target and then removes the listeners.
 */
package com.seltevo.bss.viettelpos.v2.migratepostnew.step1;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.view.PostNewProgressBar;

public class PostNewStep1Activity_ViewBinding implements Unbinder {
    /**
     * Set to null in unbind, and a null value marks the bindings as already released.
     */
    private PostNewStep1Activity target;

    /**
     * These clickable views are held only so that unbind can remove their listeners.
     */
    private View view2131296390;
    private View view2131296419;
    private View view2131296414;

    @UiThread
    public PostNewStep1Activity_ViewBinding(PostNewStep1Activity target) {
        // Uses the window's decor view as the root, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PostNewStep1Activity_ViewBinding(final PostNewStep1Activity target, View source) {
        this.target = target;

        View view;
        target.stateProgressBar = Utils.findRequiredViewAsType(source, R.id.stateProgressBar, "field 'stateProgressBar'", PostNewProgressBar.class);
        target.tbResult = Utils.findRequiredView(source, R.id.tbResult, "field 'tbResult'");
        target.prepaidIsdn = Utils.findRequiredViewAsType(source, R.id.edIsdn, "field 'prepaidIsdn'", EditText.class);
        target.noResutlView = Utils.findRequiredView(source, R.id.noResultLabel, "field 'noResutlView'");
        target.tvDni = Utils.findRequiredViewAsType(source, R.id.tvRucDni, "field 'tvDni'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvPlan = Utils.findRequiredViewAsType(source, R.id.tvPlan, "field 'tvPlan'", TextView.class);
        target.tvActiveDate = Utils.findRequiredViewAsType(source, R.id.tvActiveDate, "field 'tvActiveDate'", TextView.class);
        target.tvActiveStatus = Utils.findRequiredViewAsType(source, R.id.tvActiveStatus, "field 'tvActiveStatus'", TextView.class);
        // This one view backs both a field and a click method, so it is found once and then cast;
        // the description names both for the error message.
        view = Utils.findRequiredView(source, R.id.btnConvertToPostpaid, "field 'btnConvertToPostpaid' and method 'navigateToNextStep'");
        target.btnConvertToPostpaid = Utils.castView(view, R.id.btnConvertToPostpaid, "field 'btnConvertToPostpaid'", Button.class);
        view2131296390 = view;
        // The debouncing listener drops a second click that arrives before the first has been
        // handled, so one tap does not navigate twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.navigateToNextStep();
            }
        });
        target.spinner = Utils.findRequiredViewAsType(source, R.id.spinnerAction, "field 'spinner'", Spinner.class);
        target.edCapchaText = Utils.findRequiredViewAsType(source, R.id.edCapchaText, "field 'edCapchaText'", EditText.class);
        target.ivCaptcha = Utils.findRequiredViewAsType(source, R.id.ivCaptcha, "field 'ivCaptcha'", ImageView.class);
        // The search and refresh buttons are bound only for their click methods, with no field on
        // the target.
        view = Utils.findRequiredView(source, R.id.btnSearch, "method 'search'");
        view2131296419 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.search();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnRefreshCaptcha, "method 'btnRefreshCaptcha'");
        view2131296414 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnRefreshCaptcha();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy keeps the target reachable after this.target is cleared.
        PostNewStep1Activity target = this.target;
        if (target == null) {
            // A second call to unbind throws instead of clearing things twice.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before its fields so that a repeated call hits the check above.
        this.target = null;

        target.stateProgressBar = null;
        target.tbResult = null;
        target.prepaidIsdn = null;
        target.noResutlView = null;
        target.tvDni = null;
        target.tvName = null;
        target.tvPlan = null;
        target.tvActiveDate = null;
        target.tvActiveStatus = null;
        target.btnConvertToPostpaid = null;
        target.spinner = null;
        target.edCapchaText = null;
        target.ivCaptcha = null;

        // The listeners are detached so these views no longer call into the released target.
        view2131296390.setOnClickListener(null);
        view2131296390 = null;
        view2131296419.setOnClickListener(null);
        view2131296419 = null;
        view2131296414.setOnClickListener(null);
        view2131296414 = null;
    }
}
