/*
 * Shows a porting request document as a PDF and leads on to digital contract signing. onCreate
 * binds the views, then initData reads a PortingObject from the intent extras and, if extras
 * exist, starts GetDigitalPortabilityAsyncTask with its dni and request id. The task answers
 * through the listener callbacks, which either load the returned URL as a PDF or hide the progress
 * and show an error. Accepting passes the same PortingObject on to DigitalContractActivity.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.portability.activities.ViewContractActivity;
import com.seltevo.bss.viettelpos.v2.portabilitynew.asynctask.GetDigitalPortabilityAsyncTask;
import com.seltevo.bss.viettelpos.v2.portabilitynew.objects.PortingObject;
import com.github.barteksc.pdfviewer.PDFView;

public class PortabilityRequestActivity extends ViewContractActivity implements GetDigitalPortabilityAsyncTask.GetDigitalPortabilityAsyncTaskListener {

    @BindView(R.id.pdfView)
    PDFView pdfView;

    /**
     * Starts as an empty object and is replaced by the intent extra only when extras exist.
     */
    private PortingObject selectedPorting = new PortingObject();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portability_request);
        ButterKnife.bind(this);
        initData();

    }

    @Override
    protected String getTitleScreen() {
        return this.getString(R.string.portability_request);
    }

    private void initData() {
        addCheckbox();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Read under the same key navigateToSignContract uses when passing it on.
            selectedPorting = (PortingObject) bundle.getSerializable("PORTING_OBJECT");
            // The download runs only with extras; without them no request is made and no progress
            // is shown.
            getUrlPortability();
        }

        setGoneActionView();
        setContractButton(R.string.continue_text);
    }

    @Override
    protected void navigateToSignContract() {
        Intent intent = new Intent(PortabilityRequestActivity.this, DigitalContractActivity.class);
        intent.putExtra("PORTING_OBJECT", selectedPorting);
        startActivity(intent);
    }

    @OnClick(R.id.btnAcceptContract)
    public void onClickAcceptContract() {
        navigateToSignContract();
    }

    @Override
    public void onGetDigitalPortabilitySuccessful(String urlPorting) {
        // An empty or invalid URL counts as failure; the success branch does not hide the wait
        // progress itself.
        if (StringUtils.validString(urlPorting)) {
            loadPdfFile(urlPorting);
        } else {
            hideWaitProgress();
            show(getString(R.string.error), getString(R.string.mnp_msg_digital_portability));
        }
    }

    @Override
    public void onGetDigitalPortabilityFail(String errorCode, String description) {
        hideWaitProgress();
        // Matched case-insensitively; an invalid token sends the user back to login with the
        // server's description.
        if ("TOKEN_INVALID".equalsIgnoreCase(errorCode)) {
            CommonActivity.BackFromLogin(this, description);
        } else {
            show(getString(R.string.error), description);
        }
    }

    private void getUrlPortability() {
        String dni = selectedPorting.getDni();
        String portingRequestId = selectedPorting.getPortingRequestId();

        // Shown before the task starts so every callback path has a progress to hide.
        showWaitProgress(this);
        GetDigitalPortabilityAsyncTask asyncTask = new GetDigitalPortabilityAsyncTask(this,
                dni, portingRequestId, "");
        // The listener is set before execute so the result callbacks reach this activity.
        asyncTask.setDigitalPortabilityListener(this);
        asyncTask.execute();
    }
}
