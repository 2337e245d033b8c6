/*
 * Reuses ViewContractActivity's contract viewer for step 5, changing only its layout, title,
 * progress marker and the screen its sign action leads to.
 */
package com.seltevo.bss.viettelpos.v2.migratepostnew.step5;

import android.content.Intent;
import android.os.Bundle;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step8.PostNewStep8Activity;
import com.seltevo.bss.viettelpos.v2.portability.activities.ViewContractActivity;
import com.seltevo.bss.viettelpos.v2.view.PostNewProgressBar;

/**
 * Step 5 of the plan change: the request of the change (the PDF of EXTRA_LINK, from
 * pos2_viewRequestChangeProduct) that the customer reads; once the confirmation is ticked, Continue
 * opens step 8 (the populated center and the consents) with the extras this screen was given.
 */
public class PostNewStep5Activity extends ViewContractActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((PostNewProgressBar) findViewById(R.id.stateProgressBar)).setCurrentStateNumber(PostNewProgressBar.StateNumber.FIVE);
        addCheckbox();
        setTitleTermsOfService();
    }

    /** The contract screen's views with the steps' progress above them. */
    @Override
    public void setContentView(int layoutResID) {
        // The id passed in is ignored: whatever layout the base asks for, this screen's layout is
        // used in its place.
        super.setContentView(R.layout.activity_post_new_step5);
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.title_step_5);
    }

    @Override
    protected void navigateToSignContract() {
        Intent intent = new Intent(this, PostNewStep8Activity.class);
        // Copies every extra of this screen's intent, so step 8 receives the same data this step
        // was given, EXTRA_LINK included.
        intent.putExtras(getIntent());
        startActivity(intent);
    }
}
