/*
 * Runs the tenth step of a multi-screen flow. It shows progress state ten and puts the inherited
 * SimActivity into the FINGER_PRINT_VERIFY_2 state, using the DNI from the launching intent. When
 * the base class reports a finished fingerprint check, it sends a product change through
 * PostNewMigrationPresenter, built from values that earlier steps placed in the intent extras. The
 * presenter answers through the PostNewView callbacks. On success this screen starts
 * PostNewStep11Activity and forwards the DNI, ISDN and change request so the next screen can
 * display them.
 */
package com.seltevo.bss.viettelpos.v2.migratepostnew.step10;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step10.input.ChangeProductRequest;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step11.PostNewStep11Activity;
import com.seltevo.bss.viettelpos.v2.sim.SimActivity;
import com.seltevo.bss.viettelpos.v2.view.PostNewProgressBar;

public class PostNewStep10Activity extends SimActivity implements PostNewMigrationPresenter.PostNewView {

    private PostNewMigrationPresenter presenter;

    @BindView(R.id.stateProgressBar)
    PostNewProgressBar stateProgressBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bind before initData, because initData touches stateProgressBar, which ButterKnife
        // assigns here.
        ButterKnife.bind(this);
        initData();
        setDniStr(getIntent().getStringExtra("DNI"));
        setNewState(State.FINGER_PRINT_VERIFY_2);
        // afterFingerPrintVerify dereferences presenter, so it has to exist before any fingerprint
        // verification completes.
        presenter = new PostNewMigrationPresenter(this);
    }

    private void initData() {
        stateProgressBar.setCurrentStateNumber(PostNewProgressBar.StateNumber.TEN);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_post_new_step10);
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.title_step_10);
    }

    @Override
    public void actionbarConfigSimple(ActionBar actionBar, String title) {
        super.actionbarConfigSimple(actionBar, getString(R.string.title_step_6));
    }

    @Override
    public void afterFingerPrintVerify() {
        // Reads the serialized change request and the identifiers set by earlier steps, then
        // passes them to the presenter together with fixed literal arguments. A missing string
        // extra arrives as null rather than failing here.
        ChangeProductRequest changeProductRequest = (ChangeProductRequest) getIntent().getSerializableExtra("change_product_request");
        String traceCode = getIntent().getStringExtra("traceCode");
        String bPoint = getIntent().getStringExtra("BPUNTO");
        String isdn = getIntent().getStringExtra("ISDN");
        String subId = getIntent().getStringExtra("SUB_ID");
        presenter.changeProduct(bPoint, traceCode, "1", "", isdn, "299984", subId, changeProductRequest);
    }

    @Override
    public void navigateToSuccessScreen() {
        // Copies only the three extras that step 11 reads, and each one only if present. The
        // launching intent is left untouched.
        Intent intent = new Intent(PostNewStep10Activity.this, PostNewStep11Activity.class);
        Intent intentExtra = getIntent();
        if (intentExtra != null) {
            if (intentExtra.hasExtra("DNI")) {
                intent.putExtra("DNI", intentExtra.getStringExtra("DNI"));
            }
            if (intentExtra.hasExtra("ISDN")) {
                intent.putExtra("ISDN", intentExtra.getStringExtra("ISDN"));
            }
            if (intentExtra.hasExtra("change_product_request")) {
                intent.putExtra("change_product_request", intentExtra.getSerializableExtra("change_product_request"));
            }
        }
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Closes this screen with finish() directly instead of calling super.onBackPressed().
        finish();
    }
}
