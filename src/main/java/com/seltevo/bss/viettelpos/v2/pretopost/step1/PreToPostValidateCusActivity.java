/*
 * Reuses the portability customer validation screen by turning the line's owner into a
 * PortingRequest before the parent's onCreate runs. submitValidate checks in order that a finger
 * was captured, that checkWsqAndSerialFingerPrint passes, that a line and document number exist
 * and that the device id is known, and it stops with a message at the first failure; only then
 * does it start ValidateReniecAsyncTask with the shared fingerprint holder. The task reports back
 * through this class's listener methods: success opens step 2 with the line, document number,
 * owner's name, device id and trace code, and failure goes to the common error handler.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.step1;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.DeviceUtils;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.ValidateReniecAsyncTask;
import com.seltevo.bss.viettelpos.v2.portability.activities.ValidateCustomerActivity;
import com.seltevo.bss.viettelpos.v2.pretopost.search.pos2_getPrepaidSubscriberInformationByIsdn.response.PrepaidSubscriberInformation;
import com.seltevo.bss.viettelpos.v2.pretopost.step2.PreToPostInputCusInforActivity;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.response.PortingRequest;

/**
 * Step 1 of the migration of a prepaid line to postpaid: the owner of the line found
 * (extra PREPAID_SUBS_INFOR) proves who he is with his finger, which the identity registry checks
 * (pos2_validateReniec). The customer validation screen shows the best fingers of his document
 * and captures one; once the registry recognises it, the customer's data come next
 * (PreToPostInputCusInforActivity) with the line and the trace code of its search.
 */
public class PreToPostValidateCusActivity extends ValidateCustomerActivity
        implements ValidateReniecAsyncTask.OnValidateReniecListener {

    private PrepaidSubscriberInformation prepaidSubscriberInformation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Null when the extra is missing; then no porting request is built here and validateData
        // later refuses with the no-line message.
        prepaidSubscriberInformation = (PrepaidSubscriberInformation) getIntent().getSerializableExtra("PREPAID_SUBS_INFOR");
        // The validation screen reads the document to validate from the request it is given: here
        // the owner of the line is that request's customer.
        if (prepaidSubscriberInformation != null && prepaidSubscriberInformation.getCustomer() != null
                && !getIntent().hasExtra("PORTING_REQUEST")) {
            PortingRequest owner = new PortingRequest();
            owner.setDni(prepaidSubscriberInformation.getCustomer().getIdNo());
            owner.setCustName(prepaidSubscriberInformation.getCustomer().getFullName());
            if (prepaidSubscriberInformation.getWsSubscriber() != null) {
                owner.setPortNumber(prepaidSubscriberInformation.getWsSubscriber().getIsdn());
            }
            // Put into this activity's own intent before super.onCreate runs; a PORTING_REQUEST
            // extra already present is left as it is.
            getIntent().putExtra("PORTING_REQUEST", owner);
        }
        super.onCreate(savedInstanceState);
        addCustomActionbar();
        setTitleCenter(getTitleScreen(), "1/5");
        // a person validates his own line: no company representative
        View representative = findViewById(R.id.llRepresentDNI);
        // findViewById returns null when the layout has no such view, hence the check.
        if (representative != null) {
            representative.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.text_validate_client);
    }

    @Override
    protected String validateData() {
        // Trimmed so that a document number of only blanks counts as empty.
        if (prepaidSubscriberInformation == null || TextUtils.isEmpty(tvDni.getText().toString().trim())) {
            return getString(R.string.pre_to_post_no_line);
        }
        // An empty string means valid; submitValidate tests the result with TextUtils.isEmpty.
        return "";
    }

    @Override
    protected void submitValidate() {
        if (!FingerPrintScannerBase.FINGER_PRINT.isHaveFingerImage()) {
            Utilities.messageAlert(this, getString(R.string.mbccs), getString(R.string.finger_not_capture), getString(R.string.ok));
            return;
        }
        if (!checkWsqAndSerialFingerPrint()) {
            return;
        }
        String message = validateData();
        if (!TextUtils.isEmpty(message)) {
            show(getString(R.string.error), message);
            return;
        }
        // Stored in the inherited imei field, which onValidateSuccessful later passes on to step
        // 2.
        imei = DeviceUtils.getDeviceId(this);
        if (TextUtils.isEmpty(imei)) {
            show(getString(R.string.error), getString(R.string.warning_empty_serial_team));
            return;
        }
        showWaitProgress(this);
        ValidateReniecAsyncTask task = new ValidateReniecAsyncTask(tvDni.getText().toString().trim(), imei,
                FingerPrintScannerBase.FINGER_PRINT, this);
        task.setOnValidateReniecListener(this);
        task.execute();
    }

    @Override
    public void onValidateSuccessful() {
        hideWaitProgress();
        Intent intent = new Intent(this, PreToPostInputCusInforActivity.class);
        // The document number sent next is read from the screen rather than from the customer, so
        // it is the one the registry checked.
        intent.putExtra("PREPAID_SUBS_INFOR", prepaidSubscriberInformation);
        intent.putExtra("RUC_DNI", tvDni.getText().toString().trim());
        intent.putExtra("PORT_USERNAME", prepaidSubscriberInformation.getCustomer().getFullName());
        intent.putExtra("IMEI_Device", imei);
        // Null when the search answered without a trace code; step 2 then receives a null extra.
        intent.putExtra("traceCode", prepaidSubscriberInformation.getTraceCode());
        intent.putExtra("CAN_GET_PROMOTION", false);
        startActivity(intent);
    }

    @Override
    public void onValidateFailed(String errorCode, String message) {
        // When the task gives no message, the generic fingerprint error text is shown instead; the
        // error code is passed on as it is.
        handleCommonError(errorCode, TextUtils.isEmpty(message) ? getString(R.string.error_validate_fingerprint) : message);
    }
}
