/*
 * Shows the contract for a plan-change request as step 3 of 5, and copies the subscriber and plan
 * values from the launching intent into fields. When the base class moves on to signing, it passes
 * those same values to the signing screen as extras, along with the inherited traceCode and
 * portingRequestId. The fields are read from the intent only in onCreate, so any extra missing
 * there reaches the next screen as null.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step3;

import android.content.Intent;
import android.os.Bundle;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.portability.activities.ViewContractActivity;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step4.PostpaidMigrationSignConActivity;

public class PostPaidMigrationViewContractActivity extends ViewContractActivity {

    /**
     * Each field holds one intent extra and stays null when the matching key is absent.
     */
    private String BPUNTO;
    private String SELECTED_PLAN;
    private String SELECTED_REASON;
    private String SUB_ID;
    private String ISDN;
    private String DNI;
    private String ACTION_CODE;
    private String imei;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        addCustomActionbar();
        // The step label "3/5" is fixed here and matches the "4/5" that the sign screen shows.
        setTitleCenter(getTitleScreen(),"3/5");
        if(getIntent() != null){
            if(getIntent().hasExtra("BPUNTO")){
                this.BPUNTO = getIntent().getStringExtra("BPUNTO");
            }
            if(getIntent().hasExtra("SELECTED_PLAN")){
                // Every value except BPUNTO is read with getSerializable and cast to String, so a
                // non-String extra under one of these keys throws ClassCastException.
                this.SELECTED_PLAN = (String) getIntent().getExtras().getSerializable("SELECTED_PLAN");
            }
            if(getIntent().hasExtra("SELECTED_REASON")){
                this.SELECTED_REASON = (String) getIntent().getExtras().getSerializable("SELECTED_REASON");
            }
            if(getIntent().hasExtra("SUB_ID")){
                this.SUB_ID = (String) getIntent().getExtras().getSerializable("SUB_ID");
            }
            if(getIntent().hasExtra("ISDN")){
                this.ISDN = (String) getIntent().getExtras().getSerializable("ISDN");
            }
            if(getIntent().hasExtra("DNI")){
                this.DNI = (String) getIntent().getExtras().getSerializable("DNI");
                // The DNI is also copied into the inherited dni field, so the base contract screen
                // holds the same value.
                this.dni = this.DNI;
            }
            if(getIntent().hasExtra("ACTION_CODE")){
                this.ACTION_CODE = (String) getIntent().getExtras().getSerializable("ACTION_CODE");
            }
            if(getIntent().hasExtra("IMEI_Device")){
                this.imei = (String) getIntent().getExtras().getSerializable("IMEI_Device");
            }
        }
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.view_request_change_plan);
    }

    @Override
    protected void navigateToSignContract() {
        // The base navigation runs first, and only then is the sign screen intent built and
        // started.
        super.navigateToSignContract();

        Intent intent = new Intent(this, PostpaidMigrationSignConActivity.class);
        intent.putExtra("traceCode", traceCode);
        intent.putExtra("PORTING_REQUEST", portingRequestId);
        intent.putExtra("BPUNTO", this.BPUNTO);
        intent.putExtra("SELECTED_PLAN", this.SELECTED_PLAN);
        intent.putExtra("SELECTED_REASON", this.SELECTED_REASON);
        intent.putExtra("SUB_ID", this.SUB_ID);
        intent.putExtra("ISDN", this.ISDN);
        intent.putExtra("DNI", this.DNI);

        // The DNI is sent twice, under DNI and under RUC_DNI, so the next screen gets the same
        // value under either key.
        intent.putExtra("RUC_DNI", this.DNI);
        intent.putExtra("ACTION_CODE", this.ACTION_CODE);
        intent.putExtra("IMEI_Device", this.imei);
        startActivity(intent);
    }
}
