/*
 * Shows one transaction's cancellation detail and cancels it. onCreate reads the transaction from
 * the intent and calls loadDetail, whose task reports to the listener methods here. The detail
 * fills the fields and enables the cancel button only when the status equals
 * ListTransActivity.TRANS_STATUS_CREATED. The button asks for confirmation, then an inner task
 * sends the cancellation with the language, token, transaction code and saved roles. On success, a
 * message is stored in doneMessage and the detail is reloaded, so the message appears with the
 * refreshed status. Failures of either call go to handleCommonError with their code and
 * description.
 */
package com.seltevo.bss.viettelpos.v2.cancelanypay.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.cancelanypay.asynctask.GetAnyPayTransactionsDetailAsyncTask;
import com.seltevo.bss.viettelpos.v2.cancelanypay.model.AnyPayTransItem;
import com.seltevo.bss.viettelpos.v2.cancelanypay.model.DetailCancelTransResponse;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;

/**
 * The Anypay transaction chosen in ListTransActivity (extra "trans_object"): its detail as the
 * back office gives it for a cancellation (pos2_getAnypayTransactionDetail: amount, source and
 * target, the target's balance, the fee kept and the refund), and its cancellation
 * (pos2_cancelAnypayTransaction), asked for once the staff member confirms. Only a transaction
 * still created (status 3) may be cancelled; once cancelled the detail is read again and shows
 * when. An expired session leads back to sign-in.
 */
public class CancelTransactionActivity extends BaseActivity
        implements GetAnyPayTransactionsDetailAsyncTask.GetDetailAnypayTransactionsAsyncTaskListener {

    /**
     * Set once in onCreate. Every request and message uses its transaction code.
     */
    private AnyPayTransItem trans;
    /** The message shown once the detail is read again (the cancellation done), or null. */
    private String doneMessage;
    private TextView tvCode;
    private TextView tvType;
    private TextView tvSource;
    private TextView tvTarget;
    private TextView tvAmount;
    private TextView tvTargetBalance;
    private TextView tvFee;
    private TextView tvRefund;
    private TextView tvStatus;
    private TextView tvCancelDate;
    private Button btnCancelTrans;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_transaction);
        tvCode = (TextView) findViewById(R.id.tv_cancel_trans_code);
        tvType = (TextView) findViewById(R.id.tv_cancel_trans_type);
        tvSource = (TextView) findViewById(R.id.tv_cancel_trans_source);
        tvTarget = (TextView) findViewById(R.id.tv_cancel_trans_target);
        tvAmount = (TextView) findViewById(R.id.tv_cancel_trans_amount);
        tvTargetBalance = (TextView) findViewById(R.id.tv_cancel_trans_target_balance);
        tvFee = (TextView) findViewById(R.id.tv_cancel_trans_fee);
        tvRefund = (TextView) findViewById(R.id.tv_cancel_trans_refund);
        tvStatus = (TextView) findViewById(R.id.tv_cancel_trans_status);
        tvCancelDate = (TextView) findViewById(R.id.tv_cancel_trans_cancel_date);
        btnCancelTrans = (Button) findViewById(R.id.btn_cancel_trans);
        // The button stays disabled until a detail with the created status arrives, so no
        // cancellation can be asked for before the status is known.
        btnCancelTrans.setEnabled(false);
        btnCancelTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmCancel();
            }
        });

        trans = (AnyPayTransItem) getIntent().getSerializableExtra("trans_object");
        // Without the extra the screen closes at once. The return keeps loadDetail from reading a
        // null transaction.
        if (trans == null) {
            finish();
            return;
        }
        // The code from the intent shows while the detail loads, and the detail then replaces it
        // with the back office's code.
        tvCode.setText(trans.getTransCode());
        loadDetail();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.title_cancel_trans);
    }

    private void loadDetail() {
        showWaitProgress(this);
        // Each load builds a new task, because a task runs only once. The listener is attached
        // separately from the constructor.
        GetAnyPayTransactionsDetailAsyncTask task = new GetAnyPayTransactionsDetailAsyncTask(trans.getTransCode(), this);
        task.setListener(this);
        task.execute();
    }

    @Override
    public void onGetDetailAnypayTransactionsSuccessful(DetailCancelTransResponse detail) {
        hideWaitProgress();
        // A successful call with no detail counts as no data. The fields keep what they showed,
        // and any pending success message is dropped.
        if (detail == null) {
            doneMessage = null;
            show(getString(R.string.error), getString(R.string.no_data));
            return;
        }
        tvCode.setText(detail.getTransCode());
        tvType.setText(detail.getTransType());
        tvSource.setText(detail.getSourceMsisdn());
        tvTarget.setText(detail.getTargetMsisdn());
        tvAmount.setText(detail.getTransAmount());
        tvTargetBalance.setText(detail.getTargetBalance());
        // The fee is shown alone when no percentage comes back. Otherwise cancel_trans_fee_value
        // is filled with the fee first and then the percentage.
        tvFee.setText(TextUtils.isEmpty(detail.getFeePercentage()) ? detail.getFee()
                : getString(R.string.cancel_trans_fee_value, detail.getFee(), detail.getFeePercentage()));
        tvRefund.setText(detail.getRefund());
        // Created and cancelled get their own label and colour. Any other status is shown as raw
        // text in whatever colour the view already had.
        boolean created = ListTransActivity.TRANS_STATUS_CREATED.equals(detail.getStatus());
        if (created) {
            tvStatus.setText(R.string.status_created);
            tvStatus.setTextColor(getResources().getColor(R.color.color_blue_trans));
        } else if (ListTransActivity.TRANS_STATUS_CANCEL.equals(detail.getStatus())) {
            tvStatus.setText(R.string.status_cancel);
            tvStatus.setTextColor(getResources().getColor(R.color.red_normal));
        } else {
            tvStatus.setText(detail.getStatus());
        }
        tvCancelDate.setText(detail.getCancelDate());
        // This is worked out again on every load, so after a cancellation the reloaded status
        // decides whether the button stays usable.
        btnCancelTrans.setEnabled(created);
        // The pending message is shown only after the fields are filled, then cleared so a later
        // reload does not repeat it.
        if (doneMessage != null) {
            show(getString(R.string.sucess), doneMessage);
            doneMessage = null;
        }
    }

    @Override
    public void onGetDetailAnypayTransactionsFail(String errorCode, String descr) {
        hideWaitProgress();
        // A failed load drops the pending message and disables the button, since the status is no
        // longer known.
        doneMessage = null;
        btnCancelTrans.setEnabled(false);
        handleCommonError(errorCode, descr);
    }

    private void confirmCancel() {
        CommonActivity.createDialog(this, getString(R.string.cancel_trans_confirm, trans.getTransCode()),
                getString(R.string.title_cancel_trans), getString(R.string.ok), getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only OK starts the cancellation, and each confirmation runs a fresh
                        // task.
                        new CancelTransactionAsyncTask().execute();
                    }
                }, null).show();
    }

    /** Cancels the transaction; the answer's error code (null when there is no answer) and description. */
    private class CancelTransactionAsyncTask extends AsyncTask<Void, Void, String> {
        /**
         * Starts empty. onPostExecute replaces an empty description with the no-response message.
         */
        private String description = "";

        @Override
        protected void onPreExecute() {
            showWaitProgress(CancelTransactionActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The roles are the menu saved under "savemenu" in the app's private preferences,
                // or "" when none is saved. They are HTML-escaped before going into the request.
                String roles = getSharedPreferences("smartphone_preferences", MODE_PRIVATE).getString("savemenu", "");
                // The language code "es" (in any case) is sent as "fr", and any other code goes as
                // it stands.
                Element result = new BCCSGateway().sendOperation("pos2_cancelAnypayTransaction",
                        "<ws:cancelAnypayTransaction>"
                                + "<commonInput>"
                                + "<location>" + (Session.codeLanguage.equalsIgnoreCase("es") ? "fr" : Session.codeLanguage) + "</location>"
                                + "<token>" + Session.token + "</token>"
                                + "<traceCode>1</traceCode>"
                                + "</commonInput>"
                                + "<transCode>" + TextUtils.htmlEncode(trans.getTransCode()) + "</transCode>"
                                + "<roles>" + TextUtils.htmlEncode(roles) + "</roles>"
                                + "</ws:cancelAnypayTransaction>");
                XmlDomParse parse = new XmlDomParse();
                description = parse.getValue(result, "description");
                // The error code is the task's result, and the description stays in the field for
                // onPostExecute.
                return parse.getValue(result, "errorCode");
            } catch (Exception e) {
                // Any failure returns null with the exception's message, which may itself be null.
                description = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String errorCode) {
            hideWaitProgress();
            // Only "0" counts as success. For example, an exception with no message gives a null
            // code and a null description, so handleCommonError receives null and
            // didn_get_response_from_server.
            if ("0".equals(errorCode)) {
                // The message is stored rather than shown, so it appears after the reloaded
                // detail. loadDetail opens its own wait dialog for that reload.
                doneMessage = getString(R.string.cancel_trans_success, trans.getTransCode());
                loadDetail();
            } else {
                handleCommonError(errorCode, TextUtils.isEmpty(description)
                        ? getString(R.string.didn_get_response_from_server) : description);
            }
        }
    }
}
