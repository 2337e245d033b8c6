/*
 * Runs the fourth step of the flow. It reuses SimActivity's fingerprint handling and asks
 * RequestContractPresenter for a contract PDF once verification completes. The screen starts in
 * the FINGER_PRINT_CHANGE_PRODUCT_1 state with the DNI extra. afterFingerPrintVerify reads
 * traceCode, ISDN, DNI and the ChangeProductRequest from the intent and passes them to the
 * presenter. navigateToViewContract opens PostNewStep5Activity with the given link and the flow
 * extras.
 */
package com.seltevo.bss.viettelpos.v2.migratepostnew.step4;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step10.input.ChangeProductRequest;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step5.PostNewStep5Activity;
import com.seltevo.bss.viettelpos.v2.sim.SimActivity;
import com.seltevo.bss.viettelpos.v2.view.PostNewProgressBar;

public class PostNewStep4Activity extends SimActivity implements RequestContractPresenter.RequestContractView {
    @BindView(R.id.stateProgressBar)
    PostNewProgressBar stateProgressBar;
    RequestContractPresenter presenter;

    /**
     * Whatever layout id is requested is ignored, so this screen always inflates the step-4
     * layout.
     */
    @Override
    public void setContentView(int layoutResID) {
        // Always uses this screen's layout, whatever the caller passes
        super.setContentView(R.layout.activity_post_new_step4);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Must come after ButterKnife.bind, because initData uses the bound stateProgressBar.
        initData();
        setDniStr(getIntent().getStringExtra("DNI"));
        setNewState(SimActivity.State.FINGER_PRINT_CHANGE_PRODUCT_1);
    }

    private void initData() {
        stateProgressBar.setCurrentStateNumber(PostNewProgressBar.StateNumber.FOUR);
        // The presenter is created with this activity as its view.
        presenter = new RequestContractPresenter(this);
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.title_step_4);
    }

    /**
     * Whatever title is passed in is replaced by the step-4 title string.
     */
    @Override
    public void actionbarConfigSimple(ActionBar actionBar, String title) {
        super.actionbarConfigSimple(actionBar, getString(R.string.title_step_4));
    }

    @Override
    public void afterFingerPrintVerify() {
        String traceCode = getIntent().getStringExtra("traceCode");
        String isdn = getIntent().getStringExtra("ISDN");
        String dni = getIntent().getStringExtra("DNI");
        // The change_product_request extra must be present, because its plan id, old offer id,
        // penalty and notify date are read below without a check.
        ChangeProductRequest request = (ChangeProductRequest) getIntent().getSerializableExtra("change_product_request");
        presenter.getContractRequestPDF(
                traceCode,
                dni,
                isdn,
                request.getPlanId(),
                request.getOldOfferId(),
                request.getPenalty(),
                request.getChangeDateNotify());
    }

    @Override
    public void navigateToViewContract(String link) {
        Intent intent = new Intent(this, PostNewStep5Activity.class);
        Intent fromIntent = getIntent();
        // EXTRA_LINK is always set; the other keys are copied only when the starting intent has
        // them.
        intent.putExtra("EXTRA_LINK", link);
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
                intent.putExtra("change_product_request", fromIntent.getSerializableExtra("change_product_request"));
            }
        }
        startActivity(intent);
    }


    /**
     * Back closes this screen directly instead of going through the superclass handler.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
