/*
 * Shows a preview PDF of the plan-change request on the contract viewer screen, then, once the
 * user accepts, fetches the contract PDF and opens the digital signature screen. initData reads
 * the extras and starts PreviewMigrationRequestAsyncTask; its callbacks either load the preview or
 * show an error. navigateToSignContract builds MigrateContractPresenter, whose result arrives in
 * navigateToViewContract with the contract link. The extras received here are passed on to the
 * signing screen.
 */
package com.seltevo.bss.viettelpos.v2.posttopostupdate.activity;

import android.content.Intent;
import android.os.Bundle;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step10.input.ChangeProductRequest;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step8.MigrateContractPresenter;
import com.seltevo.bss.viettelpos.v2.portability.activities.ViewContractActivity;
import com.seltevo.bss.viettelpos.v2.pretopostupdate.asynctask.PreviewMigrationRequestAsyncTask;

/**
 * Extends the contract viewer, reusing its accept button, PDF loading, progress and error
 * handling.
 */
public class PostToPostMigrationRequestActivity extends ViewContractActivity implements MigrateContractPresenter.RequestContractView, PreviewMigrationRequestAsyncTask.PreviewMigrationRequestAsyncTaskListener {

    /**
     * Created only when signing starts, not in onCreate.
     */
    private MigrateContractPresenter presenter;
    private ChangeProductRequest changeProductRequest;
    private String idNo;
    private String isdn;
    private String productCode;
    /**
     * Kept so navigateToViewContract can forward the extras exactly as this screen received them.
     */
    private Intent currentIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        // Changes the inherited viewer: hides the action view, relabels the accept button as
        // Continue, adds the checkbox and sets the terms title.
        setGoneActionView();
        acceptContractButton.setText(R.string.continue_text);
        addCheckbox();
        setTitleTermsOfService();
        currentIntent = getIntent();
        if (currentIntent != null) {
            if (currentIntent.hasExtra("DNI")) {
                this.idNo = currentIntent.getStringExtra("DNI");
            }
            if (currentIntent.hasExtra("ISDN")) {
                this.isdn = currentIntent.getStringExtra("ISDN");
            }
            if (currentIntent.hasExtra("PRODUCT_CODE")) {
                this.productCode = currentIntent.getStringExtra("PRODUCT_CODE");
            }
            if (currentIntent.hasExtra("change_product_request")) {
                this.changeProductRequest = (ChangeProductRequest) currentIntent.getSerializableExtra("change_product_request");
            }
        }
        // The progress view stays up until one of the preview callbacks hides it.
        showWaitProgress(this);

        // Needs the change_product_request extra; its plan name, penalty, line number and contract
        // number fill the preview along with the current product code and DNI.
        PreviewMigrationRequestAsyncTask previewMigrationRequestAsyncTask = new PreviewMigrationRequestAsyncTask(this,
                productCode,changeProductRequest.getPlanName(),changeProductRequest.getPenalty(),changeProductRequest.getIsdn(),idNo,changeProductRequest.getContractNo());
        previewMigrationRequestAsyncTask.setPreviewMigrationRequestAsyncTaskListener(this);
        previewMigrationRequestAsyncTask.execute();

    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.title_step_5);
    }

    @Override
    protected void navigateToSignContract() {
        this.presenter = new MigrateContractPresenter(this);
        // The contract link comes back through navigateToViewContract.
        this.presenter.getContractPDF(traceCode, idNo, isdn, changeProductRequest);
    }

    @Override
    public void navigateToViewContract(String link) {
        // Copies each known extra only when it is present, so missing values stay missing instead
        // of being sent as null.
        Intent digitalSign = new Intent(this, PostToPostDigitalContractActivity.class);
        if (currentIntent != null) {
            if (currentIntent.hasExtra("SUB_ID")) {
                digitalSign.putExtra("SUB_ID", currentIntent.getStringExtra("SUB_ID"));
            }
            if (currentIntent.hasExtra("PRODUCT_CODE")) {
                digitalSign.putExtra("PRODUCT_CODE", currentIntent.getStringExtra("PRODUCT_CODE"));
            }
            if (currentIntent.hasExtra("BPUNTO")) {
                digitalSign.putExtra("BPUNTO", currentIntent.getStringExtra("BPUNTO"));
            }
            if (currentIntent.hasExtra("DNI")) {
                digitalSign.putExtra("DNI", currentIntent.getStringExtra("DNI"));
            }
            if (currentIntent.hasExtra("ISDN")) {
                digitalSign.putExtra("ISDN", currentIntent.getStringExtra("ISDN"));
            }
            if (currentIntent.hasExtra("traceCode")) {
                digitalSign.putExtra("traceCode", currentIntent.getStringExtra("traceCode"));
            }
            if (currentIntent.hasExtra("change_product_request")) {
                digitalSign.putExtra("change_product_request", currentIntent.getSerializableExtra("change_product_request"));
            }
        }

        digitalSign.putExtra("EXTRA_LINK", link);
        // Put after the copied extras, so this screen's traceCode replaces the forwarded one.
        digitalSign.putExtra("traceCode", traceCode);
        startActivity(digitalSign);
    }

    @Override
    public void onPreviewMigrationRequestSuccessful(String link) {
        hideWaitProgress();
        // A valid link loads the preview PDF. Otherwise the accept button is re-enabled and an
        // error is shown, so the user can still continue.
        if (StringUtils.validString(link)) {
            loadPdfFile(link);
        } else {
            hideWaitProgress();
            enableAcceptButton();
            show(getString(R.string.error), getString(R.string.mnp_msg_digital_portability));
        }
    }

    @Override
    public void onPreviewMigrationRequestFailure(String errorCode, String description) {
        hideWaitProgress();
        // Passes the server's code and description to the inherited error handler.
        handleCommonError(errorCode, description);
    }
}
