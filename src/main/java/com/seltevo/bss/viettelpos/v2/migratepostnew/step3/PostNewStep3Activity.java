/*
 * Shows the third step of a flow: it loads a policy text into a WebView and lets the user continue
 * only after ticking an agreement check box. onCreate binds the views and starts GetPolicyAsync
 * with the incoming traceCode. The check box stays disabled until onGetPolicyDone runs, which also
 * hides the progress bar. Checking the box enables the continue button, and its click opens
 * PostNewStep4Activity with the flow's extras.
 */
package com.seltevo.bss.viettelpos.v2.migratepostnew.step3;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step4.PostNewStep4Activity;
import com.seltevo.bss.viettelpos.v2.view.PostNewProgressBar;

public class PostNewStep3Activity extends BaseActivity implements GetPolicyAsync.GetPolicyListener {
    @BindView(R.id.checkBox)
    CheckBox checkBox;
    @BindView(R.id.btnContinue)
    Button btnContinue;
    @BindView(R.id.wvPolicy)
    WebView webView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.stateProgressBar)
    PostNewProgressBar stateProgressBar;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_new_step3);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        stateProgressBar.setCurrentStateNumber(PostNewProgressBar.StateNumber.THREE);
        // The continue button follows the check box state, so unchecking the box disables it
        // again.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                btnContinue.setEnabled(b);
            }

        });
        // Agreement stays disabled until the policy text has been loaded
        checkBox.setEnabled(false);
        // The activity is the listener, so the task's result comes back to onGetPolicyDone; a
        // missing traceCode extra is passed on as null.
        new GetPolicyAsync(getIntent().getStringExtra("traceCode"), this).execute();
    }

    /**
     * Copies only the extras present in the starting intent, so step 4 gets the same keys that
     * step 3 received, plus NEW_SIM_FLOW set to true.
     */
    @OnClick(R.id.btnContinue)
    public void navigateToNextStep() {
        Intent intent = new Intent(this, PostNewStep4Activity.class);
        intent.putExtra("NEW_SIM_FLOW", true);
        Intent fromIntent = getIntent();
        if (fromIntent != null) {
            if(fromIntent.hasExtra("SUB_ID")){
                intent.putExtra("SUB_ID", fromIntent.getStringExtra("SUB_ID"));
            }
            if(fromIntent.hasExtra("PRODUCT_CODE")){
                intent.putExtra("PRODUCT_CODE", fromIntent.getStringExtra("PRODUCT_CODE"));
            }
            if(fromIntent.hasExtra("BPUNTO")){
                intent.putExtra("BPUNTO", fromIntent.getStringExtra("BPUNTO"));
            }
            if(fromIntent.hasExtra("DNI")){
                intent.putExtra("DNI", fromIntent.getStringExtra("DNI"));
            }
            if(fromIntent.hasExtra("ISDN")){
                intent.putExtra("ISDN", fromIntent.getStringExtra("ISDN"));
            }
            if(fromIntent.hasExtra("traceCode")){
                intent.putExtra("traceCode", fromIntent.getStringExtra("traceCode"));
            }
            if(fromIntent.hasExtra("change_product_request")){
                // The request object is copied as a Serializable rather than a string, because
                // step 4 casts it back to ChangeProductRequest.
                intent.putExtra("change_product_request", fromIntent.getSerializableExtra("change_product_request"));
            }
        }
        startActivity(intent);
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.title_step_3);
    }

    @Override
    public void onGetPolicyDone(String s) {
        checkBox.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        // The text is rendered as UTF-8 HTML with no base URL, so the gateway's information value
        // is shown as markup.
        webView.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
    }
}
