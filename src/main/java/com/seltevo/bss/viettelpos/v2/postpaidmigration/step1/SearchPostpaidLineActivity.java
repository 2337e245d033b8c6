/*
 * Looks up a line by ISDN with a captcha, shows its subscriber and customer details, and hands
 * them to PostpaidMigrationActivity together with a chosen action. A search click passes the ISDN
 * and captcha answer to SearchPostpaidLinePresenter, which calls back loadData or showNoResult and
 * toggles the convert button. loadData copies the IDs and rates into fields, and the convert click
 * later puts those fields into the Intent. A new captcha is fetched on create, after every result
 * and on the refresh button, because the search always sends the key from the most recent fetch.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step1;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.captcha.asynctask.GetCaptchaAsync;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.listener.OnGetCaptchaListener;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step1.pos2_searchPostpaidLine.response.SubscriberInformation;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.PostpaidMigrationActivity;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;

import java.util.ArrayList;

public class SearchPostpaidLineActivity extends BaseActivity implements SearchPostpaidLinePresenter.PrepaidManagementView, OnGetCaptchaListener {

    /**
     * These codes are sent as ACTION_CODE. Spinner positions 1, 2 and 3 map to them in that order,
     * and position 0 is the prompt.
     */
    public static final String ACTION_CODE_SOLO_CHANGE_PLAN = "1";
    public static final String ACTION_CODE_SOLO_CHANGE_DEVICE = "2";
    public static final String ACTION_CODE_SOLO_CHANGE_PLAN_N_DEVICE = "3";
    SearchPostpaidLinePresenter presenter;
    @BindView(R.id.tbResult)
    View tbResult;
    @BindView(R.id.edIsdn)
    EditText prepaidIsdn;
    @BindView(R.id.noResultLabel)
    View noResutlView;
    @BindView(R.id.tvRucDni)
    TextView tvDni;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvPlan)
    TextView tvPlan;
    @BindView(R.id.tvActiveDate)
    TextView tvActiveDate;
    @BindView(R.id.tvActiveStatus)
    TextView tvActiveStatus;

    @BindView(R.id.btnConvertToPostpaid)
    Button btnConvertToPostpaid;
    @BindView(R.id.spinnerAction)
    Spinner spinner;
    private ArrayAdapter<String> actionAdapter;

    @OnClick(R.id.btnConvertToPostpaid)
    public void navigateToConvertPostPaid() {
        // Position 0 is the "select" entry that loadData adds first, so it means no action has
        // been chosen.
        if (spinner.getSelectedItemPosition() == 0) {
            show(getString(R.string.error), getString(R.string.please_select_an_action));
        } else {
            // Every extra comes from the last loadData. If a response had no subscriber or
            // customer, those fields keep their earlier values, or null if nothing was ever
            // loaded.
            Intent intent = new Intent(this, PostpaidMigrationActivity.class);
            intent.putExtra("SUB_ID", subId);
            intent.putExtra("PRODUCT_CODE", productCode);
            intent.putExtra("BPUNTO", bPunto);
            intent.putExtra("DNI", dni);
            // The ISDN is read from the edit box when the button is clicked, not taken from the
            // search result.
            intent.putExtra("ISDN", prepaidIsdn.getText().toString().trim());
            intent.putExtra("C_PERCENT_HAS_DEVICE", percenConvertHasDevice);
            intent.putExtra("C_PERCENT_NO_DEVICE", percenConvertNoDevice);
            intent.putExtra("BPUNTO_EX_RATE", rateExchangeBPuntos);

            // For example, picking the fourth entry (position 3) sends ACTION_CODE "3". The
            // adapter holds only four entries, so no other position reaches here.
            if (spinner.getSelectedItemPosition() == 1) {
                intent.putExtra("ACTION_CODE", ACTION_CODE_SOLO_CHANGE_PLAN);
                startActivity(intent);
            } else if (spinner.getSelectedItemPosition() == 2) {
                intent.putExtra("ACTION_CODE", ACTION_CODE_SOLO_CHANGE_DEVICE);
                startActivity(intent);
            } else if (spinner.getSelectedItemPosition() == 3) {
                intent.putExtra("ACTION_CODE", ACTION_CODE_SOLO_CHANGE_PLAN_N_DEVICE);
                startActivity(intent);
            }

        }
    }

    /**
     * These are written only by loadData and read only by the convert click.
     */
    private String dni;
    private String productCode;
    private String subId;
    private String bPunto;
    private String percenConvertHasDevice;
    private String percenConvertNoDevice;
    private String rateExchangeBPuntos;

    /**
     * Holds the last response passed to loadData, and is set even when that response is null.
     */
    protected SubscriberInformation subscriberInformation;

    @BindView(R.id.edCapchaText)
    EditText edCapchaText;
    @BindView(R.id.ivCaptcha)
    ImageView ivCaptcha;
    /**
     * Key of the most recent captcha image. It stays null until onGetCaptchaSuccess runs and is
     * sent with every search.
     */
    private String captchaKey;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postpaid_migration);
        ButterKnife.bind(this);
        presenter = new SearchPostpaidLinePresenter(this);

        // The convert button stays disabled until a valid result arrives and the presenter calls
        // showButton.
        hideButton();
        refreshCaptcha();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.postpaid_management);
    }

    @OnClick(R.id.btnSearch)
    public void search() {
        String prepaidIsdn = this.prepaidIsdn.getText().toString().trim();
        // Empty input stops here with a warning and no request is sent. Any exception from showing
        // the dialog is ignored.
        if (TextUtils.isEmpty(prepaidIsdn)) {
            try {
                CommonActivity.createAlertDialog(SearchPostpaidLineActivity.this, getString(R.string.text_warning_isdn_input)).show();
            } catch (Exception ignored) {
            }
            return;
        }
        hideSoftKeyboard();
        // The captcha answer is only trimmed; it is not checked locally.
        presenter.searchByIsdn(prepaidIsdn, captchaKey, edCapchaText.getText().toString().trim());
    }

    @Override
    public void loadData(SubscriberInformation subscriberInformation) {
        // The response is stored before the null check, so a null call replaces the old response
        // but leaves the views and copied fields unchanged.
        this.subscriberInformation = subscriberInformation;
        if (subscriberInformation == null) {
            return;
        }

        if (subscriberInformation.getWsSubscriber() != null) {
            subId = subscriberInformation.getWsSubscriber().getSubId();
            productCode = subscriberInformation.getWsSubscriber().getProductCode();
            percenConvertHasDevice = subscriberInformation.getWsSubscriber().getPercenConvertHasDevice();
            percenConvertNoDevice = subscriberInformation.getWsSubscriber().getPercenConvertNoDevice();
            rateExchangeBPuntos = subscriberInformation.getWsSubscriber().getRateExchangeBPuntos();
        }

        if (subscriberInformation.getCustomer() != null) {
            bPunto = subscriberInformation.getCustomer().getbPoint();
            dni = this.subscriberInformation.getCustomer().getIdNo();
        }

        tbResult.setVisibility(View.VISIBLE);
        noResutlView.setVisibility(View.INVISIBLE);

        // The adapter is rebuilt on each load, and setting it puts the spinner back on position 0,
        // the prompt.
        ArrayList<String> actionDetails = new ArrayList<String>();
        actionDetails.add(getString(R.string.select));
        actionDetails.add(getString(R.string.action1));
        actionDetails.add(getString(R.string.action2));
        actionDetails.add(getString(R.string.action3));

        actionAdapter = new ArrayAdapter<String>(SearchPostpaidLineActivity.this,
                android.R.layout.simple_spinner_item, actionDetails);

        actionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(actionAdapter);

        if (this.subscriberInformation.getCustomer()!=null){
            tvDni.setText(this.subscriberInformation.getCustomer().getIdNo());
            tvName.setText(this.subscriberInformation.getCustomer().getFullName());
        }
        if (this.subscriberInformation.getWsSubscriber()!=null){
            tvPlan.setText(subscriberInformation.getWsSubscriber().getProductCode());
            tvActiveDate.setText(this.subscriberInformation.getWsSubscriber().getStartDatetime());
            String actStatus = this.subscriberInformation.getWsSubscriber().getActStatus();
            // Shows the status bit, followed by " - " and the status text when that text is
            // non-empty. For example, bit 1 with text Active gives "1 - Active", and with empty
            // text just "1".
            tvActiveStatus.setText(String.format("%s%s", this.subscriberInformation.getWsSubscriber().getActStatusBit(), !TextUtils.isEmpty(actStatus) ? " - " + actStatus : ""));
        }
        // The captcha is replaced after each result, so the next search sends a new key.
        refreshCaptcha();
    }

    @Override
    public void showNoResult() {
        tbResult.setVisibility(View.INVISIBLE);
        noResutlView.setVisibility(View.VISIBLE);
        refreshCaptcha();
    }

    @Override
    public void hideButton() {
        btnConvertToPostpaid.setEnabled(false);
    }

    @Override
    public void showButton() {
        btnConvertToPostpaid.setEnabled(true);
    }

    public void refreshCaptcha() {
        edCapchaText.setText("");
        // Clears the typed answer and starts an asynchronous fetch. The result comes back to this
        // activity through onGetCaptchaSuccess or onGetCaptchaFail.
        new GetCaptchaAsync(this, "CHANGE_PRODUCT").execute();
    }

    @Override
    public void onGetCaptchaSuccess(Bitmap captcha, String key) {
        this.captchaKey = key;
        ivCaptcha.setImageBitmap(captcha);
    }

    @Override
    public void onGetCaptchaFail(ViettelException exception) {
        // The callback can arrive after the screen is no longer active, and this check keeps it
        // from touching the views then.
        if (!isActivityActive) {
            return;
        }
        edCapchaText.setText("");
        handleExeption(exception);
    }

    @OnClick(R.id.btnRefreshCaptcha)
    public void btnRefreshCaptcha() {
        refreshCaptcha();
    }

    @Override
    public void onNoResponseServer() {
        // Skips the dialog when the screen is inactive or finishing, since it could not be shown
        // there.
        if (!isActivityActive || isFinishing()) {
            return;
        }
        CommonActivity.createAlertDialog(SearchPostpaidLineActivity.this
                , getString(R.string.didn_get_response_from_server)
                , getString(R.string.error_title)).show();
    }

}
