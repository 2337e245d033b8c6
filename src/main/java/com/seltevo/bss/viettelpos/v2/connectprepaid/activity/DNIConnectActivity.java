/*
 * Binds its views with Butter Knife and, as soon as the screen is created, loads the two consent
 * texts; each consent label becomes clickable only after that load succeeds. Continue first checks
 * locally for an eight-digit DNI and both boxes checked, then checks the network, and only then
 * sends the DNI. Only a successful validation moves on, carrying this screen's single
 * ConnectPreObject, whose DNI is overwritten on every attempt.
 */
package com.seltevo.bss.viettelpos.v2.connectprepaid.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.connectprepaid.asyncTasks.GetPolicyInforDetailAsynsTask;
import com.seltevo.bss.viettelpos.v2.connectprepaid.asyncTasks.GetValidateDniAsynstask;
import com.seltevo.bss.viettelpos.v2.connectprepaid.dialog.PolicyInforDetailDialog;
import com.seltevo.bss.viettelpos.v2.connectprepaid.model.ConnectPreObject;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;

/**
 * First screen of a prepaid line connected by DNI: the customer's DNI and the customer's two
 * consents (sensitive data, personal data; their texts come from pos2_getPolicyInforDetail and
 * open in PolicyInforDetailDialog). Without both consents the DNI is not sent; the back office
 * validates it (pos2_validateDniToConnectPrepaid) before the customer's fingerprint is taken in
 * FingerActivity, with the DNI in the ConnectPreObject.
 */
public class DNIConnectActivity extends BaseActivity implements GetValidateDniAsynstask.GetValidateDniListener,
        GetPolicyInforDetailAsynsTask.GetPolicyInforDetailListener {
    @BindView(R.id.continueButton)
    Button continueButton;
    @BindView(R.id.checkBoxConnectPrepaid)
    CheckBox checkBoxConnectPrepaid;
    @BindView(R.id.checkBoxConnectPersonal)
    CheckBox checkBoxConnectPersonal;
    @BindView(R.id.text_input_dni)
    TextInputLayout nameDni;
    @BindView(R.id.tvAcceptSensbles)
    TextView tvAcceptSensbles;
    @BindView(R.id.tvAcceptPersonble)
    TextView tvAcceptPersonble;

    /**
     * Reused across attempts: each Continue overwrites the DNI, and this same instance is what
     * FingerActivity receives.
     */
    private final ConnectPreObject connectPreObject = new ConnectPreObject();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dni_connect);
        // Must follow setContentView so the @BindView fields can find their views, and must
        // precede initListener, which uses continueButton.
        ButterKnife.bind(this);
        initListener();
        // Runs at creation without a network check; until it succeeds, tapping either consent
        // label does nothing.
        getPolicyInforDetail();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.connect_prepaid_title);
    }

    @Override
    protected void onPause() {
        // Closes the keyboard before the screen leaves the foreground, for example when
        // FingerActivity opens.
        hideSoftKeyboard();
        super.onPause();
    }

    private void initListener() {
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                if (!validateData()) {
                    return;
                }
                // The local checks come first, so a malformed DNI or a missing consent is reported
                // even when offline.
                if (!CommonActivity.isNetworkConnected(getActivity())) {
                    Dialog dialog = CommonActivity.createAlertDialog(getActivity(),
                            getString(R.string.errorNetwork), getString(R.string.app_name));
                    if (dialog != null) {
                        dialog.show();
                    }
                    return;
                }
                validateDni();
            }
        });
    }

    private String getDni() {
        // The layout may have no EditText; the DNI is then empty and fails the length check in
        // validateData.
        return nameDni.getEditText() == null ? "" : nameDni.getEditText().getText().toString().trim();
    }

    private boolean validateData() {
        String dni = getDni();
        // The trimmed text must be exactly eight characters and pass isValidNumber; for example,
        // "1234567" fails on length alone.
        if (dni.length() != 8 || !StringUtils.isValidNumber(dni)) {
            show(getString(R.string.error), getString(R.string.mnp_msg_dni));
            return false;
        }
        // Both consents are required, and a single checked box is rejected.
        if (!checkBoxConnectPrepaid.isChecked() || !checkBoxConnectPersonal.isChecked()) {
            show(getString(R.string.error), getString(R.string.warning_checkbox));
            return false;
        }
        return true;
    }

    private void validateDni() {
        // The DNI is stored before the request is sent, so the value FingerActivity receives is
        // the one that was validated.
        connectPreObject.setDni(getDni());
        showWaitProgress(this);
        GetValidateDniAsynstask task = new GetValidateDniAsynstask(this, "", connectPreObject.getDni());
        task.setListener(this);
        task.execute();
    }

    @Override
    public void onGetValidateDone(String error_code) {
        hideWaitProgress();
        // Reaching this callback counts as acceptance, and error_code is not inspected. This
        // activity is not finished, so going back returns here with the same DNI.
        FingerActivity.start(getApplicationContext(), connectPreObject);
    }

    @Override
    public void onGetValidateFailed(String error_code, String msg) {
        handleCommonError(error_code, msg);
    }

    private void getPolicyInforDetail() {
        GetPolicyInforDetailAsynsTask task = new GetPolicyInforDetailAsynsTask("");
        task.setListener(this);
        task.execute();
    }

    @Override
    public void onGetPolicyInforSuccess(final ConnectPreObject response) {
        // Both listeners capture response, so the texts shown are those from the last successful
        // load.
        tvAcceptSensbles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getPolicyCheck1 is tied to the sensitive-data label and getPolicyCheck2 to the
                // personal-data label.
                showPolicy(response.getPolicyCheck1());
            }
        });
        tvAcceptPersonble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPolicy(response.getPolicyCheck2());
            }
        });
    }

    @Override
    public void onGetPolicyInforFailed(String errorCode, String message) {
        handleCommonError(errorCode, message);
    }

    private void showPolicy(String policy) {
        PolicyInforDetailDialog dialog = PolicyInforDetailDialog.newInstance(policy);
        // Cancelable, so back or a tap outside closes the policy text.
        dialog.setCancelable(true);
        dialog.show(getFragmentManager(), "dialog");
    }
}
