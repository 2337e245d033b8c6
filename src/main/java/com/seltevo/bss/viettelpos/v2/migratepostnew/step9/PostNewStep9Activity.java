/*
 * Step nine of the post-new flow reuses the contract-viewing screen from its parent class, swaps
 * in its own layout and marks step nine on the progress bar. When the contract is signed, it
 * forwards the incoming subscriber and product extras to step ten. onCreate binds the views before
 * initData runs, because the progress bar field stays null until ButterKnife.bind is called.
 */
package com.seltevo.bss.viettelpos.v2.migratepostnew.step9;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step10.PostNewStep10Activity;
import com.seltevo.bss.viettelpos.v2.portability.activities.ViewContractActivity;
import com.seltevo.bss.viettelpos.v2.view.PostNewProgressBar;

public class PostNewStep9Activity extends ViewContractActivity {
    @BindView(R.id.stateProgressBar)
    PostNewProgressBar stateProgressBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initData();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Ignores the layout id passed in, so whatever layout the parent requests, this screen
        // always shows activity_post_new_step9.
        super.setContentView(R.layout.activity_post_new_step9);
    }

    private void initData() {
        // Needs the bound field, so it must run after ButterKnife.bind in onCreate.
        stateProgressBar.setCurrentStateNumber(PostNewProgressBar.StateNumber.NINE);
    }

    @Override
    protected void navigateToSignContract() {
        // Each key is copied only when the incoming intent has it. Step ten can therefore use
        // hasExtra to tell a missing value from a present one.
        Intent nextIntent = new Intent(this, PostNewStep10Activity.class);
        Intent iData = getIntent();
        if (iData != null) {
            if (iData.hasExtra("SUB_ID")) {
                nextIntent.putExtra("SUB_ID", iData.getStringExtra("SUB_ID"));
            }
            if (iData.hasExtra("PRODUCT_CODE")) {
                nextIntent.putExtra("PRODUCT_CODE", iData.getStringExtra("PRODUCT_CODE"));
            }
            if (iData.hasExtra("BPUNTO")) {
                nextIntent.putExtra("BPUNTO", iData.getStringExtra("BPUNTO"));
            }
            if (iData.hasExtra("DNI")) {
                nextIntent.putExtra("DNI", iData.getStringExtra("DNI"));
            }
            if (iData.hasExtra("ISDN")) {
                nextIntent.putExtra("ISDN", iData.getStringExtra("ISDN"));
            }
            if (iData.hasExtra("traceCode")) {
                nextIntent.putExtra("traceCode", iData.getStringExtra("traceCode"));
            }

            // Product change
            if (iData.hasExtra("change_product_request")) {
                // Read as a Serializable rather than a string, so the request object is passed on
                // whole.
                nextIntent.putExtra("change_product_request", iData.getSerializableExtra("change_product_request"));
            }
        }

        // portingRequestId comes from the parent class and is always added, even when getIntent
        // returned null and no other extras were copied.
        nextIntent.putExtra("PORTING_REQUEST", this.portingRequestId);
        startActivity(nextIntent);
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.title_step_9);
    }
}
