/*
 * Implements the first screen of the post-new flow, where the user enters a phone number and
 * captcha text. The presenter looks the line up, and the result comes back through loadData or
 * showNoResult. loadData copies identifiers from the subscriber and customer into fields and into
 * a ChangeProductRequest, fills the result table and records the searched number. The convert
 * button starts disabled and is enabled only through showButton; pressing it packs the stored
 * fields into an Intent for the step 2 screen. Captchas are fetched asynchronously, their key is
 * kept and sent with each search, and a new captcha is requested after every result.
 */
package com.seltevo.bss.viettelpos.v2.migratepostnew.step1;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.seltevo.bss.viettelpos.v2.migratepostnew.step1.response.SubscriberNewInformation;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step10.input.ChangeProductRequest;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step2.PostNewStep2Activity;
import com.seltevo.bss.viettelpos.v2.view.PostNewProgressBar;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Bước 1: Nhập ISDN + mã capcha
 */
public class PostNewStep1Activity extends BaseActivity implements SearchPostpaidLineNewPresenter.PrepaidManagementNewView, OnGetCaptchaListener {
    /**
     * Copied out of the last search result by loadData and forwarded as Intent extras by
     * navigateToNextStep; each stays null until a result containing the matching part arrives.
     */
    private String subId;
    private String productCode;
    private String offerId;
    private String bPunto;
    private String customerName;
    private String idNo;
    private String idType;
    private String fixIsdn;
    /**
     * Key of the captcha image currently shown, set by onGetCaptchaSuccess and sent with the typed
     * text in search; it is null until the first captcha arrives.
     */
    private String captchaKey;
    /**
     * Formats the activation date as two-digit day, two-digit month and four-digit year separated
     * by slashes, using the device locale.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

    @BindView(R.id.stateProgressBar)
    protected PostNewProgressBar stateProgressBar;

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

    @BindView(R.id.edCapchaText)
    EditText edCapchaText;

    @BindView(R.id.ivCaptcha)
    ImageView ivCaptcha;

    SearchPostpaidLineNewPresenter presenter;

    protected SubscriberNewInformation subscriberInformation;
    /**
     * Filled piece by piece in loadData (old offer id, customer name, customer id, contract
     * number) and handed whole to step 2; the same instance is reused across searches, so values
     * from an earlier result remain unless a later one overwrites them.
     */
    private ChangeProductRequest changeProductRequest = new ChangeProductRequest();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_new_step1);
        // Views must be bound before initValue, hideButton and refreshCaptcha run, since all three
        // touch bound views.
        ButterKnife.bind(this);
        presenter = new SearchPostpaidLineNewPresenter(this);
        initValue();
        // The convert button starts disabled so step 2 cannot be opened before a search result
        // exists.
        hideButton();
        refreshCaptcha();
    }

    private void initValue() {
        stateProgressBar.setCurrentStateNumber(PostNewProgressBar.StateNumber.ONE);
    }


    @OnClick(R.id.btnConvertToPostpaid)
    public void navigateToNextStep() {
        // Sends the values captured at load time, including fixIsdn, so edits to the number field
        // after the search do not change what step 2 receives.
        Intent intent = new Intent(this, PostNewStep2Activity.class);
        intent.putExtra("SUB_ID", subId);
        intent.putExtra("PRODUCT_CODE", productCode);
        intent.putExtra("BPUNTO", bPunto);
        intent.putExtra("DNI", idNo);
        intent.putExtra("ISDN", fixIsdn);
        intent.putExtra("traceCode", subscriberInformation.getTraceCode());
        intent.putExtra("change_product_request", changeProductRequest);
        startActivity(intent);
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.title_step_1);
    }

    @OnClick(R.id.btnSearch)
    public void search() {
        String isdn = prepaidIsdn.getText().toString().trim();
        if (TextUtils.isEmpty(isdn)) {
            // Errors from building or showing the warning dialog are ignored; the search is
            // abandoned either way.
            try {
                CommonActivity.createAlertDialog(this, getString(R.string.text_warning_isdn_input)).show();
            } catch (Exception e) {
            }
            return;
        }
        hideSoftKeyboard();
        // The captcha text is sent trimmed but otherwise as typed; checking it is left to the
        // presenter and the server.
        presenter.searchByIsdn(isdn, captchaKey, edCapchaText.getText().toString().trim());
    }

    @Override
    public void loadData(SubscriberNewInformation subscriberInformation) {
        // The field is replaced before the null check, so a null result clears the stored
        // subscriber while the previous display stays as it was.
        this.subscriberInformation = subscriberInformation;
        if (this.subscriberInformation == null) {
            return;
        }
        if (this.subscriberInformation.getWsSubscriber() != null) {
            subId = this.subscriberInformation.getWsSubscriber().getSubMb().getSubId();
            productCode = this.subscriberInformation.getWsSubscriber().getProductCode();
            // Concatenating with the empty string turns the offer id into text, for example 123
            // becomes "123".
            offerId = "" + this.subscriberInformation.getWsSubscriber().getProductOffer().getOfferId();
            changeProductRequest.setOldOfferId(offerId);
            if (this.subscriberInformation.getCustomer() != null) {
                idNo = this.subscriberInformation.getCustomer().getIdNo();
                idType = this.subscriberInformation.getCustomer().getIdType();
                customerName = this.subscriberInformation.getCustomer().getFullName();
                changeProductRequest.setCustomerName(customerName);
            }
        }
        // The point code and customer id are read whenever a customer exists, even without a
        // subscriber, unlike idNo and the name above.
        if (this.subscriberInformation.getCustomer() != null) {
            bPunto = this.subscriberInformation.getCustomer().getbPoint();
            changeProductRequest.setCustId(subscriberInformation.getCustomer().getCustId());
        }
        if (this.subscriberInformation.getWsSubscriber() != null
                && this.subscriberInformation.getWsSubscriber().getContract() != null) {
            final String getContractNo = subscriberInformation.getWsSubscriber().getContract().getContractNo();
            changeProductRequest.setContractNo(getContractNo);
        }
        tbResult.setVisibility(View.VISIBLE);
        noResutlView.setVisibility(View.INVISIBLE);
        if (this.subscriberInformation.getCustomer() != null) {
            // Mask all but the last 3 digits of the ID number for display
            int prefixIdDigits = 3;
            // Example: idNo "12345678" has length 8, so prefixId is "12345", it becomes "*****",
            // and the display value is "*****678".
            int lengthId = idNo.length();
            String prefixId = idNo.substring(0, lengthId - prefixIdDigits);
            char[] arrPrefixID = prefixId.toCharArray();
            String prefixIdReplace = "";
            for (Character c : arrPrefixID
            ) {
                prefixIdReplace += "*";
            }
            String maskedIdNo = idNo.replace(prefixId, prefixIdReplace);
            // Maps the id type code to a label placed before the masked number; any other code
            // leaves tvDni with its previous text.
            switch (idType) {
                case "1":
                    tvDni.setText("DNI " + maskedIdNo);
                    break;
                case "2":
                    tvDni.setText("CE " + maskedIdNo);
                    break;
                case "4":
                    tvDni.setText("PP " + maskedIdNo);
                    break;
                case "7":
                    tvDni.setText("PTP " + maskedIdNo);
                    break;
            }
            tvName.setText(this.subscriberInformation.getCustomer().getName());
        }
        if (this.subscriberInformation.getWsSubscriber() != null) {
            tvPlan.setText(this.subscriberInformation.getWsSubscriber().getProductCode());
            tvActiveDate.setText(simpleDateFormat.format(this.subscriberInformation.getWsSubscriber().getSubMb().getStaDatetime()));
            tvActiveStatus.setText(this.subscriberInformation.getWsSubscriber().getSubMbStatus());
        }
        // Records the number that produced this result; navigateToNextStep sends this value rather
        // than the live field.
        fixIsdn = prepaidIsdn.getText().toString().trim();
        // A fresh captcha is requested after every result so the next search uses a new key.
        refreshCaptcha();

    }

    @Override
    public void showNoResult() {
        tbResult.setVisibility(View.INVISIBLE);
        noResutlView.setVisibility(View.VISIBLE);
        // A failed lookup also replaces the captcha, matching loadData, so each search attempt
        // needs a new answer.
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
        // Clears the typed text so an answer for the old image is not sent with the new key.
        edCapchaText.setText("");
        // Runs asynchronously; the outcome arrives in onGetCaptchaSuccess or onGetCaptchaFail on
        // this activity.
        GetCaptchaAsync getCaptchaAsync = new GetCaptchaAsync(this, "CHANGE_PRODUCT");
        getCaptchaAsync.execute();
    }

    @Override
    public void onGetCaptchaSuccess(Bitmap bitmap, String captcha) {
        captchaKey = captcha;
        ivCaptcha.setImageBitmap(bitmap);
    }

    @Override
    public void onGetCaptchaFail(final ViettelException ex) {
        // Callbacks can arrive after the screen is no longer active; in that case they return
        // without touching views.
        if (!isActivityActive) {
            return;
        }
        edCapchaText.setText("");
        handleExeption(ex);
    }

    @OnClick(R.id.btnRefreshCaptcha)
    public void btnRefreshCaptcha() {
        refreshCaptcha();
    }
    @Override
    public void onNoResponseServer() {
        if (!isActivityActive) {
            return;
        }
        // Skips the dialog when the activity is finishing, since showing one then would target a
        // closing window.
        if (!isFinishing()) {
            CommonActivity.createAlertDialog(this, getString(R.string.didn_get_response_from_server), getString(R.string.error_title)).show();
        }
    }
}
