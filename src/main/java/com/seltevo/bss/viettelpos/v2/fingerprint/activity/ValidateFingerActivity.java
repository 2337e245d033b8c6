/*
 * Shows the document of the person being validated as read-only, runs the fingerprint reader
 * through BaseFingerPrint and FingerScannerFactory, and hands each capture to
 * PromoteCheckinPresenter. onCreate reads the extras, builds the views and prepares the reader. It
 * then configures the presenter before showing the document. The send button stays disabled until
 * the capture callback reports a good image. A passed check arrives at goToMainActivity, which
 * reports the validation, opens the main menu and closes this screen. The reader is paused,
 * resumed, stopped and destroyed in step with the activity's lifecycle.
 */
package com.seltevo.bss.viettelpos.v2.fingerprint.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.DataUtils;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.fingerprint.ValidStaffToConnectAsyncTask;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.main.presenter.GeneralInformationPresenter;
import com.seltevo.bss.viettelpos.v2.main.presenter.UserInformation;
import com.seltevo.bss.viettelpos.v2.portability.activities.BaseFingerPrint;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.presenter.PromoteCheckinPresenter;
import com.seltevo.bss.viettelpos.v2.promoter.common.PromoterPaper;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerScannerFactory;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_staffInfor.object.StaffInfor;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewGeneralInformation.response.ViewGeneralInformation;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Validates the finger of the staff member (or promoter) whose fingers RegisterFingerActivity has
 * just enrolled: extras CUSTOMER_NAME, docNo, docType (int) and PROMOTER_CODE. The captured finger
 * goes to pos2_validateFingerPrint (isLogin "1") through PromoteCheckinPresenter in
 * validation-only mode; once it passes, the staff member may connect lines
 * (ValidStaffToConnectAsyncTask) and the main menu opens.
 */
public class ValidateFingerActivity extends BaseFingerPrint implements PromoteCheckinPresenter.PromoterCheckInView,
        BaseFingerPrint.IFingerPrintCallBack, GeneralInformationPresenter.GeneralInformationView {

    private Spinner spinnerDocType;
    private EditText edtDocNo;
    private LinearLayout llUserInfo;
    private TextView tvName;
    private TextView tvIsdn;
    private Button buttonLeft;
    private Button buttonRight;

    /**
     * Created in onCreate as non-promoter and validation-only; both the pre-check and the
     * validation request go through it.
     */
    private PromoteCheckinPresenter presenter;
    private String customerName;
    private String docNo;
    /**
     * The paper type code. It is 0 when the extra is missing, or when move could not parse the
     * session's id type.
     */
    private int docType;
    private String promoterCode;

    /**
     * The staff gate of the screens that connect lines (CheckingConnectStatusAsyncTask said the
     * staff member may not connect now): validates the signed-in staff member's own finger, their
     * document shown when the session has it.
     */
    public static void move(Context context) {
        Intent intent = new Intent(context, ValidateFingerActivity.class);
        ViewGeneralInformation user = UserInformation.getInstance().getUserInfo();
        // Without session user data no extras are added, so the screen shows type 0, an empty
        // number and the no-name text.
        if (user != null) {
            intent.putExtra("CUSTOMER_NAME", user.getFullName());
            intent.putExtra("docNo", user.getIdNo());
            try {
                // An id type that is not a number, such as "abc", is sent as 0 instead of failing.
                intent.putExtra("docType", Integer.parseInt(user.getIdType()));
            } catch (NumberFormatException e) {
                intent.putExtra("docType", 0);
            }
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_fingerprint);
        ButterKnife.bind(this);
        readExtras();
        initView();
        initFinger();
        setFingerPrintCallBack(this);

        presenter = new PromoteCheckinPresenter(this);
        // Both flags are set before any other call into the presenter.
        presenter.setPromoter(false);
        presenter.setOnlyValidate(true);
        presenter.loadDataForPaper();
        // If the list of papers is still empty at this point, the short type name from DataUtils
        // is shown instead.
        showDocument();

        // The request carries the signed-in user's staff code: it is loaded when no screen has.
        if (UserInformation.getInstance().getUserInfo() == null) {
            new GeneralInformationPresenter(this).loadData();
        }
    }

    private void readExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            customerName = bundle.getString("CUSTOMER_NAME");
            docNo = bundle.getString("docNo");
            docType = bundle.getInt("docType", 0);
            // An absent promoter code becomes an empty string rather than null.
            promoterCode = bundle.getString("PROMOTER_CODE", "");
        }
    }

    private void initView() {
        spinnerDocType = findViewById(R.id.spinner_select_document_type);
        edtDocNo = findViewById(R.id.edt_document_no);
        llUserInfo = findViewById(R.id.ll_user_info);
        tvName = findViewById(R.id.tv_name);
        tvIsdn = findViewById(R.id.tv_isdn);
        ImageView bestFinger = findViewById(R.id.best_finger_image);
        buttonLeft = findViewById(R.id.btnCapture);
        buttonRight = findViewById(R.id.button_right);
        // A field inherited from BaseFingerPrint, filled here from this layout.
        mViewFingerPrint = findViewById(R.id.view_finger_print);

        // The document was chosen on the enrolment screen: it is shown, not asked for again.
        findViewById(R.id.dni_button).setVisibility(View.GONE);
        spinnerDocType.setEnabled(false);
        edtDocNo.setEnabled(false);
        bestFinger.setVisibility(View.GONE);
        // Stays off until callAPIAfterCapture reports a successful capture.
        buttonRight.setEnabled(false);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onValidateFinger();
            }
        });
    }

    /** The reader follows the USB attachment; one whose driver cannot load shows why on capture. */
    private void initFinger() {
        FingerScannerFactory.getFingerPrintScanner(this, true);
        // Resets the shared FINGER_PRINT state before this screen captures; buttonsEnabled reads
        // its isHaveFingerImage to decide the send button.
        FingerPrintScannerBase.FINGER_PRINT.reset();
        getImageFingerPrintQuality();
        FingerScannerFactory.createInstance();
    }

    /** The paper's label from the local papers, or the type's short name when it is not there. */
    private void showDocument() {
        // Example: with docType 1 and a local paper whose idType is "1", that paper's display
        // value replaces DataUtils' short name. Only the first match is used.
        String paperName = DataUtils.getStrIdType(docType);
        for (PromoterPaper paper : UserInformation.getInstance().getListPromoterPaper()) {
            if (String.valueOf(docType).equals(paper.getIdType())) {
                paperName = paper.getValueDisplay();
                break;
            }
        }
        // A one-item adapter, so the disabled spinner can show only the chosen paper.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, android.R.id.text1);
        adapter.add(paperName);
        spinnerDocType.setAdapter(adapter);
        edtDocNo.setText(docNo);
        llUserInfo.setVisibility(View.VISIBLE);
        // A null or blank name shows the no-name text instead.
        tvName.setText(StringUtils.validString(customerName) ? customerName : getString(R.string.no_name_found));
        // A promoter enrolled without an account of their own is known by this code.
        if (StringUtils.validString(promoterCode)) {
            tvIsdn.setText(promoterCode);
        } else {
            tvIsdn.setVisibility(View.GONE);
        }
    }

    private void onValidateFinger() {
        // When the presenter's pre-check fails, nothing is sent and no progress is shown.
        if (!presenter.checkValidateFingerPrint()) {
            return;
        }
        // The user info comes from the session or from the load onCreate started. If it is still
        // missing, the user is asked to synchronise instead of sending.
        if (UserInformation.getInstance().getUserInfo() == null) {
            show(getString(R.string.error), getString(R.string.some_data_doesnt_display_please_sincronize_the_app));
            return;
        }
        // Validation only sends no position; the last known one is passed when there is one.
        String lat = "";
        String lon = "";
        // getLatLng can give null, for example when no position is known; the request then carries
        // empty strings.
        LatLng latLng = Utilities.getLatLng(this);
        if (latLng != null) {
            lat = String.valueOf(latLng.latitude);
            lon = String.valueOf(latLng.longitude);
        }
        // Progress is shown before the request; goToMainActivity hides it on success.
        show(true);
        presenter.validateFingerCapture(lat, lon);
    }

    // ---- what the presenter reads

    public String getIdNo() {
        return docNo;
    }

    public String getIdType() {
        // A docType of 3 is read back as "3", and 0 when no type was given.
        return String.valueOf(docType);
    }

    @Override
    public void goToMainActivity() {
        hideWaitProgress();
        // Status 1 marks the staff member as allowed to connect lines. The report runs in the
        // background, and a failure does not stop the main menu from opening.
        new ValidStaffToConnectAsyncTask(1).execute();
        MainActivity.move(this);
        // Closing this screen means back from the main menu does not return to validation.
        finish();
    }

    @Override
    public void callAPIAfterCapture(boolean isSuccess) {
        // A failed capture switches sending off, so only a good image can be validated.
        buttonRight.setEnabled(isSuccess);
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.validate_fingerprint_title);
    }

    @Override
    public void updateDisplay(ViewGeneralInformation viewGeneralInformation) {
        // Only a null answer is reported; a non-null one changes nothing on screen.
        if (viewGeneralInformation == null) {
            show(getString(R.string.error), getString(R.string.some_data_doesnt_display_please_sincronize_the_app));
        }
    }

    // ---- the check-in parts of the presenter's view, unused when only validating

    @Override
    public void updateDataToSpinner(List<PromoterPaper> listData) {
    }

    @Override
    public void changeView(PromoteCheckinPresenter.VIEW_TYPE type) {
    }

    @Override
    public void displayStaffInfor(StaffInfor staffInfor) {
    }

    @Override
    public void setDisabled(boolean isDisable) {
        // Inverts the flag and delegates, so both buttons follow one rule.
        buttonsEnabled(!isDisable);
    }

    @Override
    public void buttonsEnabled(boolean isEnable) {
        buttonLeft.setEnabled(isEnable);
        // Send stays off, even when enabled, if the reader holds no finger image, as after the
        // reset in initFinger.
        buttonRight.setEnabled(isEnable && FingerPrintScannerBase.FINGER_PRINT.isHaveFingerImage());
    }

    @Override
    public void updateInputType(boolean isNumber) {
    }

    @Override
    public void setMaxDocLength(int length) {
    }

    @Override
    public void setEnableSaveFinger(boolean isEnable) {
        // Only the capture button follows this flag; the send button is left to the capture
        // callback.
        buttonLeft.setEnabled(isEnable);
    }

    // ---- the reader follows the screen

    @Override
    public void onPause() {
        // The scanner instance can be absent, so the pause is forwarded only when one exists, and
        // before the activity's own pause.
        if (FingerScannerFactory.fingerPrintScannerImp != null) {
            FingerScannerFactory.fingerPrintScannerImp.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The factory-level resume runs after the activity's resume and before the instance's own
        // resume.
        FingerScannerFactory.onResume();
        if (FingerScannerFactory.fingerPrintScannerImp != null) {
            FingerScannerFactory.fingerPrintScannerImp.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        FingerScannerFactory.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the reader through the factory once the screen is destroyed.
        FingerScannerFactory.destroy();
    }
}
