/*
 * Second step of the point exchange. It shows the customer, the masked number and the money value
 * of the chosen points, and it submits the exchange with the OTP the user types. The ExchangeInfo
 * comes in the intent extras under Constant.EXCHANGE_POINT_INFO_KEY. The continue button checks
 * the OTP and the terms checkbox, then runs ExchangePointAsyncTask, which on success opens
 * SuccessfulExchangeActivity. The send-OTP button reruns SendOTPExchangeAsyncTask with the same
 * ExchangeInfo. Each task start shows a wait progress that its callbacks hide, with both failure
 * paths going through showErrorDialog.
 */
package com.seltevo.bss.viettelpos.v2.exchangepoint.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.exchangepoint.asynctask.ExchangePointAsyncTask;
import com.seltevo.bss.viettelpos.v2.exchangepoint.asynctask.SendOTPExchangeAsyncTask;
import com.seltevo.bss.viettelpos.v2.exchangepoint.objects.ExchangeInfo;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;

/**
 * Implements both listeners because this screen starts both the exchange task and the OTP resend
 * task.
 */
public class ConfirmTransactionActivity extends BaseActivity implements ExchangePointAsyncTask.ExchangePointAsyncTaskListener,
SendOTPExchangeAsyncTask.SendOTPExchangeAsyncTaskListener{

    @BindView(R.id.otp_edit_text)
    EditText otpEditText;
    @BindView(R.id.name_text)
    TextView nameText;
    @BindView(R.id.document_text)
    TextView documentText;
    @BindView(R.id.number_text)
    TextView numberText;
    @BindView(R.id.money_point_text)
    TextView moneyPointText;
    @BindView(R.id.accept_checkbox)
    CheckBox acceptCheckbox;

    /**
     * Read from the extras in onCreate; it is used for display and passed unchanged to both tasks.
     */
    private ExchangeInfo exchangeInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            exchangeInfo = (ExchangeInfo) bundle.getSerializable(Constant.EXCHANGE_POINT_INFO_KEY);
        }

        // Layout is set and bound after the extras are read and before initData, which writes into
        // the bound views.
        setContentView(R.layout.activity_confirm_transaction);
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.confirm_transaction);
    }

    private void initData() {
        nameText.setText(exchangeInfo.getCustomerName());

        StringBuilder strDocumentInfo = new StringBuilder(exchangeInfo.getDocumentType()).append(" ").append(exchangeInfo.getDocumentNo());
        documentText.setText(strDocumentInfo.toString());

        // Same masking as the account screen: only the last four characters stay visible, so a
        // four-character ISDN shows no x's.
        String strIsdn = "";
        if (StringUtils.validString(exchangeInfo.getIsdn())) {

            for (int i = 0; i < exchangeInfo.getIsdn().length() - 4; i++) {
                strIsdn += "x";
            }
            strIsdn += exchangeInfo.getIsdn().subSequence(exchangeInfo.getIsdn().length() - 4, exchangeInfo.getIsdn().length());
        }
        numberText.setText(strIsdn);
        // Money shown is the points chosen for exchange times the rate, e.g. 150 points at rate 2
        // give 300 after "S/ ".
        double totalMoney = exchangeInfo.getPointExchange() * exchangeInfo.getExchangeRate();
        moneyPointText.setText("S/ " + StringUtils.formatMoney(totalMoney));

    }

    @OnClick(R.id.send_otp_button)
    void onSendOTPClick() {
        resendOTP();
    }

    @OnClick(R.id.continue_button)
    void onContinueClick() {
        // A failed check has already shown its dialog, so nothing is sent.
        if (!validateData()) return;

        exchangePoints();
    }

    @Override
    public void onExchangePointSuccessful(ExchangeInfo exchangeInfo) {
        hideWaitProgress();
        // Forwards the ExchangeInfo returned by the exchange task to the success screen.
        Intent intent = SuccessfulExchangeActivity.newIntent(this);
        intent.putExtra(Constant.EXCHANGE_POINT_INFO_KEY, exchangeInfo);
        startActivity(intent);
    }

    @Override
    public void onExchangePointFail(String code, String message) {
        // Relies on showErrorDialog to hide the wait progress opened in exchangePoints.
        showErrorDialog(code, message);
    }

    @Override
    public void onSendOTPSuccessful(ExchangeInfo exchangeInfo) {
        hideWaitProgress();
        // A successful resend only confirms with a message; the user stays here to type the new
        // OTP.
        show(getString(R.string.mbccs), getString(R.string.msg_resend_otp_successful));
    }

    @Override
    public void onSendOTPFail(String code, String message) {
        showErrorDialog(code, message);
    }

    /**
     * Shared by both task failures. It hides progress first, then either hands a TOKEN_INVALID
     * code to CommonActivity.BackFromLogin or shows the message as an error.
     */
    private void showErrorDialog(String code, String message) {
        hideWaitProgress();
        if ("TOKEN_INVALID".equals(code)) {
            CommonActivity.BackFromLogin(this, message);
        } else {
            show(getString(R.string.error), message);
        }
    }

    /**
     * OTP emptiness is checked before the terms checkbox, so with both missing the user sees the
     * OTP message first.
     */
    private boolean validateData() {
        String otp = otpEditText.getText().toString().trim();

        if (!StringUtils.validString(otp)) {
            show(getString(R.string.error), getString(R.string.msg_error_otp_empty));
            return false;
        }

        if (!acceptCheckbox.isChecked()) {
            show(getString(R.string.error), getString(R.string.msg_error_accept_terms_exchange));
            return false;
        }

        return true;
    }

    private void exchangePoints() {
        showWaitProgress(this);
        // The OTP is trimmed, matching the text validateData just accepted.
        String otp = otpEditText.getText().toString().trim();

        ExchangePointAsyncTask exchangePointAsyncTask = new ExchangePointAsyncTask(this, exchangeInfo, otp);
        exchangePointAsyncTask.setExchangePointAsyncTaskListener(this);
        exchangePointAsyncTask.execute();
    }

    private void resendOTP() {
        showWaitProgress(this);
        // Reuses this screen's exchangeInfo; onSendOTPSuccessful ignores the ExchangeInfo the task
        // returns.
        SendOTPExchangeAsyncTask confirmInfoAsyncTask = new SendOTPExchangeAsyncTask(this, exchangeInfo);
        confirmInfoAsyncTask.setConfirmInfoAsyncTaskListener(this);
        confirmInfoAsyncTask.execute();
    }

    /**
     * The returned intent has no extras; callers add the ExchangeInfo under
     * Constant.EXCHANGE_POINT_INFO_KEY, as AccountInformationActivity does.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, ConfirmTransactionActivity.class);
    }
}
