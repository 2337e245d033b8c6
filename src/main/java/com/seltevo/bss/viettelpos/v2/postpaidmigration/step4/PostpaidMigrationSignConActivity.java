/*
 * Step 4 of 5 is the signing screen for the plan change. It installs its own presenter, reads the
 * same intent extras as step 3, and passes the DNI to that presenter. When the inherited signing
 * flow reports success through onPrepaidSignContractResponse, it asks the presenter to change the
 * product using the stored values. When that call succeeds, it opens the final success screen.
 * Control therefore moves between this view and the presenter twice: sign, then change product,
 * then navigate.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step4;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.portability.activities.SignContractActivity;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step5.SuccessfulActivity;

public class PostpaidMigrationSignConActivity extends SignContractActivity implements PostpaidMigrationSignConPresenter.PreToPostSignContractView {
    /**
     * The binding class sets this field, and onCreate makes it visible.
     */
    @BindView(R.id.tvIntro)
    TextView tvIntro;
    private String BPUNTO;
    private String SELECTED_PLAN;
    private String SELECTED_REASON;
    private String SUB_ID;
    private String ISDN;
    private String ACTION_CODE;
    private String imei;
    private String DNI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This line depends on tvIntro being bound by the time super.onCreate returns; if it is
        // not, it throws NullPointerException.
        tvIntro.setVisibility(View.VISIBLE);
        // This replaces the inherited presenter, so signContract and the callbacks below reach the
        // migration presenter; the casts further down depend on this assignment.
        presenter = new PostpaidMigrationSignConPresenter(this);
        if(getIntent() != null){
            if(getIntent().hasExtra("BPUNTO")){
                this.BPUNTO = getIntent().getStringExtra("BPUNTO");
            }
            if(getIntent().hasExtra("SELECTED_PLAN")){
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
                // The DNI goes to the presenter right away, because its signContract sends the
                // stored dni and not an argument.
                this.DNI = (String) getIntent().getExtras().getSerializable("DNI");
                ((PostpaidMigrationSignConPresenter)presenter).updateDni(DNI);
            }
            if(getIntent().hasExtra("ACTION_CODE")){
                this.ACTION_CODE = (String) getIntent().getExtras().getSerializable("ACTION_CODE");
            }
            if(getIntent().hasExtra("IMEI_Device")){
                this.imei = (String) getIntent().getExtras().getSerializable("IMEI_Device");
            }
        }
        // The action bar and the "4/5" title are set only after the extras have been read.
        addCustomActionbar();
        setTitleCenter(getTitleScreen(),"4/5");
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.confirmation_change_plan);
    }

    @Override
    public void onPrepaidSignContractResponse() {
        // A response can arrive after the screen is no longer active; this check drops it in that
        // case, so no product change is sent.
        if (!isActivityActive) return;
        // change plan
        ((PostpaidMigrationSignConPresenter)presenter).changeProduct(this.BPUNTO, this.ACTION_CODE, this.imei, this.ISDN, this.SELECTED_PLAN, this.SELECTED_REASON, this.SUB_ID);
    }

    @Override
    public void navigateToSuccessScreen() {
        // This starts SuccessfulActivity with no extras; the screen does not call finish, so it
        // stays on the back stack.
        startActivity(new Intent(this, SuccessfulActivity.class));
    }
}
