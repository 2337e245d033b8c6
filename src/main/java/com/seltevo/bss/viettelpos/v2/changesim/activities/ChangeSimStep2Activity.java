/*
 * Second screen of the SIM change. It reads the ChangeSim that step 1 validated and shows its
 * subscriber and the new SIM serial. It then starts GetPreviewChangeSimPlanAsyncTask and waits for
 * one of its two callbacks. A usable link turns on the view and continue buttons. Continue passes
 * the same ChangeSim on to step 5, so the object travels unchanged through the steps.
 */
package com.seltevo.bss.viettelpos.v2.changesim.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.changesim.asynctasks.GetPreviewChangeSimPlanAsyncTask;
import com.seltevo.bss.viettelpos.v2.changesim.entities.ChangeSim;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.DataUtils;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;

/**
 * Step 2 of the SIM change: shows the change validated in step 1 and asks the back office for the
 * change request (pos2_previewRequestChangePlan), whose document the user may open; then the
 * customer signs it with the fingerprint in step 5, which gets the same CHANGE_SIM.
 */
public class ChangeSimStep2Activity extends BaseActivity implements GetPreviewChangeSimPlanAsyncTask.GetPreviewChangeSimPlanAsyncTaskListener {

    /**
     * Filled once in initData from the incoming extra, and later forwarded to step 5.
     */
    private ChangeSim changeSim;
    /**
     * Set only when the preview call returns a usable link; viewRequest opens it.
     */
    private String link;

    @BindView(R.id.tvNombre)
    TextView tvNombre;

    @BindView(R.id.tvDni)
    TextView tvDni;

    @BindView(R.id.tvNumber)
    TextView tvNumber;

    @BindView(R.id.tvPlan)
    TextView tvPlan;

    @BindView(R.id.tvSerialSim)
    TextView tvSerial;

    @BindView(R.id.btnViewRequest)
    Button btnViewRequest;

    @BindView(R.id.btnContinue)
    Button btnContinue;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_sim_step2);
        // The views are bound before initData because initData writes straight into them.
        ButterKnife.bind(this);
        initData();
        // The preview request needs changeSim, so initData must run first.
        getPreviewChangeSim();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.change_sim_title2);
    }

    private void initData() {
        // The previous step has to put CHANGE_SIM in the intent, because the following lines
        // dereference changeSim without a check.
        changeSim = (ChangeSim) getIntent().getSerializableExtra("CHANGE_SIM");

        tvNombre.setText(changeSim.getCustName());
        // The document line is the label of the numeric id type, a space, then the document
        // number.
        tvDni.setText(DataUtils.getStrIdType(changeSim.getIdType()) + " " + changeSim.getIdNo());
        tvNumber.setText(changeSim.getIsdn());
        tvPlan.setText(changeSim.getProductCode());
        tvSerial.setText(changeSim.getSerialSim());
    }

    private void getPreviewChangeSim() {
        // The wait dialog opened here is hidden in both the success and the fail callback.
        showWaitProgress(this);
        GetPreviewChangeSimPlanAsyncTask previewTask = new GetPreviewChangeSimPlanAsyncTask(this, changeSim.getIdNo(),
                changeSim.getIsdn(), changeSim.getSerialSim());
        previewTask.setPreviewChangeSimPlanAsyncTaskListener(this);
        previewTask.execute();
    }

    @Override
    public void onGetPreviewChangeSimPlanSuccessful(String link) {
        hideWaitProgress();
        // With an empty or unusable link the method stops here: link stays unset and the buttons
        // are not enabled by this method.
        if (!StringUtils.validString(link)) {
            show(getString(R.string.error), getString(R.string.change_sim_request_empty));
            return;
        }
        this.link = link;
        btnViewRequest.setEnabled(true);
        btnContinue.setEnabled(true);
    }

    @Override
    public void onGetPreviewChangeSimPlanFail(String errorCode, String description) {
        hideWaitProgress();
        // An expired session sends the user back to login; every other error is shown with the
        // back office's description.
        if ("TOKEN_INVALID".equalsIgnoreCase(errorCode)) {
            CommonActivity.BackFromLogin(this, description);
        } else {
            show(getString(R.string.error), description);
        }
    }

    /** Opens the change request the back office prepared in the device's viewer. */
    @OnClick(R.id.btnViewRequest)
    public void viewRequest() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            // When no installed app can open the link, the link text itself is shown so the user
            // can still see where the document is.
            show(getString(R.string.error), link);
        }
    }

    @OnClick(R.id.btnContinue)
    public void navigateToNextStep() {
        Intent intent = new Intent(this, ChangeSimStep5Activity.class);
        // The same ChangeSim instance is forwarded, so step 5 works on exactly what step 1
        // validated.
        intent.putExtra("CHANGE_SIM", changeSim);
        startActivity(intent);
    }
}
