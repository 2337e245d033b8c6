/*
 * Shows a customer's point balance, lets the user enter how many points to exchange, checks that
 * amount and requests an OTP before moving to the confirmation screen. The ExchangeInfo arrives as
 * a serializable intent extra under Constant.EXCHANGE_POINT_INFO_KEY. initData fills the read-only
 * views from it, and confirmInfoExchange writes the chosen amount into it. A
 * SendOTPExchangeAsyncTask reports back through the listener methods, which hide the progress
 * shown before the task and either open ConfirmTransactionActivity or show an error. The amount
 * field also drives a live money preview.
 */
package com.seltevo.bss.viettelpos.v2.exchangepoint.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.exchangepoint.asynctask.SendOTPExchangeAsyncTask;
import com.seltevo.bss.viettelpos.v2.exchangepoint.objects.ExchangeInfo;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;

/**
 * Implements the send-OTP listener so the task started in confirmInfoExchange can call back into
 * this screen.
 */
public class AccountInformationActivity extends BaseActivity implements SendOTPExchangeAsyncTask.SendOTPExchangeAsyncTaskListener {

    @BindView(R.id.amount_edit_text)
    EditText amountEditText;
    @BindView(R.id.name_text)
    TextView nameText;
    @BindView(R.id.document_text)
    TextView documentText;
    @BindView(R.id.number_text)
    TextView numberText;
    @BindView(R.id.total_point_text)
    TextView totalPointText;
    @BindView(R.id.ratio_exchange_text)
    TextView ratioExchangeText;
    @BindView(R.id.total_money_text)
    TextView totalMoneyText;
    @BindView(R.id.ratio_point_text)
    TextView ratioPointText;
    @BindView(R.id.money_point_text)
    TextView moneyPointText;
    @BindView(R.id.max_exchange_text)
    TextView maxExchangeText;

    /**
     * Set in onCreate from the intent extras and read by initData, the text watcher, validateData
     * and confirmInfoExchange.
     */
    private ExchangeInfo exchangeInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read before the layout is bound so exchangeInfo is ready by the time initData
        // runs.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            exchangeInfo = (ExchangeInfo) bundle.getSerializable(Constant.EXCHANGE_POINT_INFO_KEY);
        }

        setContentView(R.layout.activity_account_information);
        // Binding must come after setContentView, which creates the views, and before initData,
        // which writes into the bound fields.
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.account_information);
    }

    private void initData() {
        nameText.setText(exchangeInfo.getCustomerName());

        // Document type and number are joined by one space, so type A and number 123 display as "A
        // 123".
        StringBuilder strDocumentInfo = new StringBuilder(exchangeInfo.getDocumentType()).append(" ").append(exchangeInfo.getDocumentNo());
        documentText.setText(strDocumentInfo.toString());

        String strIsdn = "";
        // Masks all but the last four digits: a nine-character ISDN such as 912345678 gives five
        // x's plus "5678", i.e. xxxxx5678.
        if (StringUtils.validString(exchangeInfo.getIsdn())) {

            for (int i = 0; i < exchangeInfo.getIsdn().length() - 4; i++) {
                strIsdn += "x";
            }
            strIsdn += exchangeInfo.getIsdn().subSequence(exchangeInfo.getIsdn().length() - 4, exchangeInfo.getIsdn().length());
        }
        numberText.setText(strIsdn);

        totalPointText.setText(String.valueOf(exchangeInfo.getTotalPoint()));
        // Both ratio views show the same exchange rate through the same ratio_point format string.
        ratioExchangeText.setText(getString(R.string.ratio_point, String.valueOf(exchangeInfo.getExchangeRate())));
        ratioPointText.setText(getString(R.string.ratio_point, String.valueOf(exchangeInfo.getExchangeRate())));
        // Money for the whole balance is points times rate, so 500 points at rate 2 show "S/ "
        // followed by the formatted 1000.
        double totalMoney = exchangeInfo.getTotalPoint() * exchangeInfo.getExchangeRate();
        totalMoneyText.setText("S/ " + StringUtils.formatMoney(totalMoney));

        maxExchangeText.setText(getString(R.string.max_change_point, String.valueOf(exchangeInfo.getMaxExchangePoints())));
        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // TextUtils.isDigitsOnly returns true for empty text, so the length check is what
                // keeps Long.parseLong off an empty field. Input with a minus sign, decimal point
                // or any other non-digit falls to "S/ 0".
                if (null != s && s.length() > 0 && TextUtils.isDigitsOnly(s)) {
                    double totalMoney = Long.parseLong(s.toString()) * exchangeInfo.getExchangeRate();
                    moneyPointText.setText("S/ " + StringUtils.formatMoney(totalMoney));
                } else {
                    moneyPointText.setText("S/ 0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick(R.id.continue_button)
    void onContinueClick() {
        // Nothing is sent unless every check in validateData passes; a failing check has already
        // shown its own dialog.
        if (!validateData()) return;

        confirmInfoExchange();
    }

    @Override
    public void onSendOTPSuccessful(ExchangeInfo exchangeInfo) {
        // Closes the wait progress opened in confirmInfoExchange before leaving the screen.
        hideWaitProgress();
        Intent intent = ConfirmTransactionActivity.newIntent(this);
        // Forwards the ExchangeInfo handed back by the task, not the field, to the confirmation
        // screen.
        intent.putExtra(Constant.EXCHANGE_POINT_INFO_KEY, exchangeInfo);
        startActivity(intent);
    }

    @Override
    public void onSendOTPFail(String code, String message) {
        hideWaitProgress();
        // A TOKEN_INVALID code goes to CommonActivity.BackFromLogin with the server message. Any
        // other code shows that message in an error dialog.
        if ("TOKEN_INVALID".equals(code)) {
            CommonActivity.BackFromLogin(this, message);
        } else {
            show(getString(R.string.error), message);
        }
    }

    /**
     * Checks run in order, and the first failure shows its dialog and returns false. The order is
     * empty, non-digits, below 1, above the exchange maximum, then above the balance. With maximum
     * 1000 and balance 300, "0" fails as zero, "2000" as over the maximum and "500" as not enough
     * points.
     */
    private boolean validateData() {
        String amountStr = amountEditText.getText().toString().trim();

        if (!StringUtils.validString(amountStr)) {
            show(getString(R.string.error), getString(R.string.msg_error_exchange_point_empty));
            return false;
        }

        // Non-digit input reuses the empty-amount message, so "12a" and "" show the same error.
        if (!TextUtils.isDigitsOnly(amountStr)) {
            show(getString(R.string.error), getString(R.string.msg_error_exchange_point_empty));
            return false;
        }

        long amount = Long.parseLong(amountStr);

        if (amount < 1) {
            show(getString(R.string.error), getString(R.string.msg_error_point_zero));
            return false;
        }

        if (amount > exchangeInfo.getMaxExchangePoints()) {
            show(getString(R.string.error), getString(R.string.msg_error_max_exchange_point, String.valueOf(exchangeInfo.getMaxExchangePoints())));
            return false;
        }

        if (amount > exchangeInfo.getTotalPoint()) {
            show(getString(R.string.error), getString(R.string.msg_error_point_not_enough));
            return false;
        }

        return true;
    }

    private void confirmInfoExchange() {
        showWaitProgress(this);
        // Re-reading the field is safe to parse here only because onContinueClick calls this right
        // after validateData accepted the same trimmed text.
        long pointExchange = Long.valueOf(amountEditText.getText().toString().trim());
        // The amount is stored on exchangeInfo so the OTP task receives it with the rest of the
        // customer data.
        exchangeInfo.setPointExchange(pointExchange);

        // The task gets this activity as context and as listener, so its outcome arrives in
        // onSendOTPSuccessful or onSendOTPFail.
        SendOTPExchangeAsyncTask sendOtpExchangeAsyncTask = new SendOTPExchangeAsyncTask(this, exchangeInfo);
        sendOtpExchangeAsyncTask.setConfirmInfoAsyncTaskListener(this);
        sendOtpExchangeAsyncTask.execute();
    }

    /**
     * The returned intent has no extras; the caller must add the ExchangeInfo under
     * Constant.EXCHANGE_POINT_INFO_KEY for onCreate to find it.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, AccountInformationActivity.class);
    }
}
