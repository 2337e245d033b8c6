/*
 * Reuses the contract viewer of its base class and adds only a confirmation checkbox, a terms
 * title and the screen that Continue opens.
 */
package com.seltevo.bss.viettelpos.v2.posttopostupdate.activity;

import android.content.Intent;
import android.os.Bundle;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step10.PostNewStep10Activity;
import com.seltevo.bss.viettelpos.v2.portability.activities.ViewContractActivity;

/**
 * The contract of the postpaid line's plan change (the PDF of EXTRA_LINK, from
 * pos2_viewContractChangeProduct). Once the customer read it and the confirmation is ticked,
 * Continue opens the signature with the customer's finger and the change itself
 * (PostNewStep10Activity, then the summary) with what this screen was given.
 */
public class PostToPostDigitalContractActivity extends ViewContractActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addCheckbox();
        setTitleTermsOfService();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.text_view_contract);
    }

    @Override
    protected void navigateToSignContract() {
        Intent intent = new Intent(this, PostNewStep10Activity.class);
        // Copies every extra this screen received, so the next step gets the same request and line
        // data without naming each key. This screen is not finished, so Back returns to the
        // contract.
        intent.putExtras(getIntent());
        startActivity(intent);
    }
}
