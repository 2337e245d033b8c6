/*
 * Screen that captures a fingerprint and stores it either for the logged-in user ("yourself") or
 * for a promoter entered by hand ("no account"). onCreate binds the views, starts the scanner
 * through FingerScannerFactory and registers this activity as its callback. When the intent extra
 * LOGIN_TO_FINGER equals "1", general information is loaded first and updateDisplay then calls
 * initFingerActivity; without the extra, initFingerActivity runs at once. That method creates the
 * presenter and wires the two radio buttons to changeView. Save validates the inputs, then sends
 * the data to presenter.fingerprintStorage, taking each value from the form or from
 * UserInformation depending on presenter.isPromoter().
 */
package com.seltevo.bss.viettelpos.v2.promoter.fingerprint;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.main.activities.LoginActivity;
import com.seltevo.bss.viettelpos.v2.main.presenter.GeneralInformationPresenter;
import com.seltevo.bss.viettelpos.v2.main.presenter.UserInformation;
import com.seltevo.bss.viettelpos.v2.portability.activities.BaseFingerPrint;
import com.seltevo.bss.viettelpos.v2.promoter.common.PromoterPaper;
import com.seltevo.bss.viettelpos.v2.promoter.fingerprint.presenter.PromoterFingerPrintPresenter;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.EmptyFingerPrintScanner;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerScannerFactory;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.NewFingerPrintScanner;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewGeneralInformation.response.ViewGeneralInformation;
import com.google.firebase.crash.FirebaseCrash;

import java.util.List;

import timber.log.Timber;

/**
 * Serves as the view for both presenters and as the fingerprint callback, so presenter results
 * come back through the overridden view methods below.
 */
public class PromoterFingerPrintActivity extends BaseFingerPrint implements PromoterFingerPrintPresenter.PromoterFingerPrintView, BaseFingerPrint.IFingerPrintCallBack, GeneralInformationPresenter.GeneralInformationView {
    private static final String TAG = "PromoterFingerPrintActivity";
    @BindView(R.id.etFullName)
    EditText etFullName;
    @BindView(R.id.etDocNo)
    EditText etDocNo;
    @BindView(R.id.etNumberSeltevo)
    EditText etNumberSeltevo;
    @BindView(R.id.rdNoAcc)
    protected RadioButton rdNoAcc;
    @BindView(R.id.rdYourself)
    protected RadioButton rdYourself;
    @BindView(R.id.viewNoAccount)
    View viewNoAcc;
    @BindView(R.id.viewAccount)
    View viewYourself;
    @BindView(R.id.txtMessage)
    TextView tvMessage;
    @BindView(R.id.llFingerPrint)
    View llFingerPrint;
    @BindView(R.id.txtMessageHead)
    TextView txtMessageHead;
    @BindView(R.id.buttonbar)
    View buttonbar;
    @BindView(R.id.btnSubmit)
    Button btnSaveFinger;
    @BindView(R.id.btnCapture)
    View btnCapture;
    @BindView(R.id.promoter_finger_print_account)
    TextView txtAccount;
    @BindView(R.id.promoter_finger_print_full_name)
    TextView txtFullName;
    @BindView(R.id.promoter_finger_print_type_document)
    TextView txtTypeDocument;
    @BindView(R.id.promoter_finger_print_number)
    TextView txtNumber;
    @BindView(R.id.spPaper)
    Spinner spPaper;
    private PromoterFingerPrintPresenter presenter;
    private GeneralInformationPresenter generalInformationPresenter;
    private PromoterPaper promoterPaper;
    /**
     * Set to true only in the no-account view, where Save must check the name, document and phone
     * fields before the fingerprint.
     */
    private boolean isNeedCheckValidate = false;
    private boolean isValidate = false;
    @Override
    public void ButtonsEnbled(Boolean bool){
        btnSaveFinger.setVisibility(View.VISIBLE);
        btnCapture.setVisibility(View.VISIBLE);
        btnSaveFinger.setEnabled(bool);
        btnCapture.setEnabled(bool);
    }
    /**
     * Order matters here: views must be bound before initView looks up the fingerprint view, and
     * the scanner must exist before initLoadData can create the presenter, which drives the view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promoter_finger_print);
        ButterKnife.bind(this);
        initView();
        initFinger();
        setFingerPrintCallBack(this);
        initLoadData();

    }

    /**
     * The presenter is created only on one of two paths: the "1" extra path, after general
     * information loads, or the path with no extra at all. Only the "1" path hides the no-account
     * option.
     */
    private void initLoadData() {
        if(getIntent()!=null && getIntent().hasExtra("LOGIN_TO_FINGER")){
            String chitraHH = getIntent().getStringExtra("LOGIN_TO_FINGER");
            if ("1".equals(chitraHH)){
                generalInformationPresenter = new GeneralInformationPresenter(this);
                generalInformationPresenter.loadData();
                rdNoAcc.setVisibility(View.GONE);
            }
        }else {
            initFingerActivity();
        }
    }

    /**
     * super is not called, so the back press opens LoginActivity instead of running the default
     * finish.
     */
    @Override
    public void onBackPressed() {
        Log.d("CDA", "onBackPressed Called");
        Intent setIntent = new Intent(this, LoginActivity.class);
        startActivity(setIntent);
    }
    private void initView() {
        mViewFingerPrint = findViewById(R.id.view_finger_print);
    }

    /**
     * "1" for yourself, "2" for no account, and "0" when neither radio button is checked.
     */
    public String getObjectType() {
        if(rdYourself.isChecked()) return "1";
        else if (rdNoAcc.isChecked()) return "2";
        else return "0";
    }

    /**
     * In promoter mode this is the trimmed typed document number; otherwise it is the logged-in
     * user's id. The presenter must already exist, which means initFingerActivity has run.
     */
    public String getIdNo() {
         if(presenter.isPromoter()) return etDocNo.getText().toString().trim();
         else return UserInformation.getInstance().getUserInfo().getIdNo();
    }

    /**
     * Before any spinner item is selected, promoterPaper is null; the resulting exception is
     * caught and the type defaults to "1".
     */
    public String getIdType() {
        if(presenter.isPromoter()) {
            try {
                return promoterPaper.getIdType();
            } catch (Exception ex) {
                return "1";
            }
        }else return UserInformation.getInstance().getUserInfo().getIdType();
    }

    /**
     * Replaces every existing filter on the document field with a single length limit.
     */
    @Override
    public void setMaxInputDocLength(int length) {
        try {
            etDocNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        } catch (Exception ex) {
            System.err.println("error on " + getClass().getName() + " -> " + ex.getMessage());
        }
    }

    @Override
    public void updateInputType(boolean canBeNumber) {
        if (canBeNumber) {
            etDocNo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else {
            etDocNo.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * Shows both the heading and the message. If updating the views throws, both are hidden and
     * the text is cleared instead.
     */
    @Override
    public void showMessageText(String message) {
        try {
            txtMessageHead.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(message);
        } catch (Exception ex) {
            tvMessage.setVisibility(View.GONE);
            txtMessageHead.setVisibility(View.GONE);
            tvMessage.setText("");
        }
    }
    /**
     * Resets the shared FINGER_PRINT so no earlier capture carries over. If the scanner's onCreate
     * throws anything, the error is reported, the scanner is destroyed where possible, and the
     * factory switches to an empty scanner marked LOAD_LIBRARY_ERROR.
     */
    private void initFinger() {
        FingerScannerFactory.getFingerPrintScanner(this, true);
        FingerPrintScannerBase.FINGER_PRINT.reset();
        getImageFingerPrintQuality();
        try {
            FingerScannerFactory.fingerPrintScannerImp.onCreate();
        } catch (Throwable ex) {
            try {
                FirebaseCrash.report(new Exception(TAG + ", init()", ex));
            } catch (Exception ex1) {
                Log.e("Error", ex1.getMessage());
            }
            try {
                FingerScannerFactory.fingerPrintScannerImp.onDestroy();
            } catch (Throwable ex2) {
                Log.e("Error", String.valueOf(ex2.getMessage()));
            }
            FingerScannerFactory.createEmptyFingerPrint(EmptyFingerPrintScanner.STATUS.LOAD_LIBRARY_ERROR);
        }
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.title_finger_promoter);
    }

    /**
     * Clears the previous fingerprint and inputs before switching, so a capture or document number
     * from one mode cannot be saved under the other. The yourself mode reads identity from
     * UserInformation and fills the account details; the no-account mode turns on form validation
     * and refreshes the message for the selected paper type, if any.
     */
    @Override
    public void changeView(PromoterFingerPrintPresenter.VIEW_TYPE viewType) {
        clearData();
        // setPromoter(false) here makes getIdNo, getIdType, getUserName and getPhoneNumber return
        // the logged-in user's data.
        if (PromoterFingerPrintPresenter.VIEW_TYPE.YOURSELF == viewType) {
            isNeedCheckValidate = false;
            viewNoAcc.setVisibility(View.GONE);
            viewYourself.setVisibility(View.VISIBLE);
            String mIdType = UserInformation.getInstance().getUserInfo().getStaffManagerIdType();
            presenter.checkMessage(mIdType);
            presenter.setPromoter(false);
            if(isValidate) ButtonsEnbled(false);
            else ButtonsEnbled(true);
            presenter.checkUserAndFillContent();
        } else {
            btnCapture.setEnabled(true);
            btnSaveFinger.setEnabled(true);
            presenter.setPromoter(true);
            viewNoAcc.setVisibility(View.VISIBLE);
            viewYourself.setVisibility(View.GONE);
            isNeedCheckValidate = true;
            if (promoterPaper != null) {
                presenter.checkMessage(promoterPaper.getIdType());
            }
        }
    }
    /**
     * Clears the preview and resets the shared FINGER_PRINT, so a capture made for an earlier
     * selection is not submitted.
     */
    private void clearFingerPrint() {
        mViewFingerPrint.setImageDrawable(null);
        mViewFingerPrint.setImageBitmap(null);
        FingerPrintScannerBase.FINGER_PRINT.reset();
    }

    private void clearData() {
        try {
            clearFingerPrint();
            // setSelection is attempted only once the spinner has an adapter, meaning once
            // updateDataToSpinner has supplied the papers.
            if (spPaper.getAdapter() != null)
                spPaper.setSelection(0);
        } catch (Exception ex) {
            Timber.e(TAG + ex.getMessage());
        }
        setVisibleBtnSave(false);
        setEnableSaveFinger(false);
        etDocNo.setText("");
        etFullName.setText("");
        etNumberSeltevo.setText("");
        txtMessageHead.setVisibility(View.GONE);
        tvMessage.setVisibility(View.GONE);
    }
    /**
     * The progress dialog opens before validation starts. In no-account mode the checks run in
     * order: name, document number, a length limit of 8 for types containing "1",
     * presenter.validatePage, the phone number and finally the fingerprint. The first failure
     * shows an error and stops. In yourself mode only the fingerprint is checked.
     */
    @OnClick(R.id.btnSubmit)
//validate giay to
    public void onCLickSave() {

        try {
            showWaitProgress(this, getString(R.string.validating_user));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (isNeedCheckValidate) {
            btnCapture.setEnabled(true);
            btnSaveFinger.setEnabled(true);
            if (TextUtils.isEmpty(etFullName.getText().toString().trim())) {
                show(getString(R.string.error), getString(R.string.warning_name_empty));
                etFullName.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(getIdNo())) {
                show(getString(R.string.error), getString(R.string.warning_input_document_no));
                etDocNo.requestFocus();
                return;
            } else if (getIdType().contains("1") && (getIdNo().length() > 8)) {
                show(getString(R.string.error), getString(R.string.DNI_INVALID));
                return;
            }
            String error = "", msgNumberSeltevo;
            String docNo = etDocNo.getText().toString();
            try {
                // If promoterPaper is null, the exception message is shown, but error stays "" and
                // the flow continues to the Seltevo number check.
                error = presenter.validatePage(promoterPaper.getIdType(), docNo);
            } catch (Exception ex) {
                show(getString(R.string.error), ex.getMessage());
            }


            // An empty error means the document passed, so the flow moves on to the phone number
            // and then the fingerprint; only when all of them pass is the web service called.
            if (TextUtils.isEmpty(error)) {
                msgNumberSeltevo = presenter.checkNumberSeltevo(etNumberSeltevo.getText().toString());
                if (TextUtils.isEmpty(msgNumberSeltevo)) {
                    boolean isPass = presenter.checkValidateFingerPrint();
                    if (isPass) {
                        callWs();
                    }
                } else {
                    etNumberSeltevo.requestFocus();
                    show(getString(R.string.error), msgNumberSeltevo);

                }
            } else {
                show(getString(R.string.error), error);
            }
        } else {
            boolean isPass = presenter.checkValidateFingerPrint();
            if (isPass) {
                callWs();
            }
        }
    }
    /**
     * Each argument comes from the form or from the logged-in user, depending on isPromoter, so
     * changeView must have set the mode first.
     */
    private void callWs() {
        presenter.fingerprintStorage(getObjectType(), getIdNo(), getIdType(), getUserName(), getPhoneNumber());
    }

    private String getUserName() {
        if (presenter.isPromoter()) return etFullName.getText().toString().trim();
        else return UserInformation.getInstance().getUserInfo().getFullName();
    }

    /**
     * In promoter mode this is the typed phone number; otherwise it is the staff manager's phone
     * from UserInformation.
     */
    private String getPhoneNumber() {
        return presenter.isPromoter() ? etNumberSeltevo.getText().toString().trim()
                : UserInformation.getInstance().getUserInfo().getStaffManagerTel();
    }

    @Override
    public void setContentMessage(String message) {
        tvMessage.setText(message);
    }

    @Override
    public void hideFingerPrint(boolean isShow) {
    }

    /**
     * A null list leaves the spinner untouched. Selecting a paper stores it, updates the type
     * message, and clears the document number and fingerprint, because they were entered for the
     * previous type.
     */
    @Override
    public void updateDataToSpinner(final List<PromoterPaper> lstData) {
        if(lstData == null) {
            Timber.d(TAG + "Data Spinner Paper is NULL");
            return;
        }

        ArrayAdapter<PromoterPaper> mAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, lstData);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spPaper.setAdapter(mAdapter);
        spPaper.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                promoterPaper = lstData.get(position);
                Timber.d(TAG + "ID Value selected: " + promoterPaper.getIdType());
                presenter.checkMessage(promoterPaper.getIdType());
                etDocNo.setText("");
                clearFingerPrint();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void setEnableNoAccount(boolean enable) {
        rdNoAcc.setEnabled(enable);
    }

    @Override
    public void setEnableSaveFinger(boolean enable) {
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Each field is checked in turn. A null or empty value shows a placeholder, puts the same text
     * in the message area and disables both buttons. A later failing field overwrites an earlier
     * message, and no branch re-enables the buttons.
     */
    @Override
    public void fillInformationDisplay(String account, String name, String typeDocument, String numberDoc, String numberSeltevo) {
        if (account == null) {
            txtAccount.setText(getString(R.string.txt_no_acc));
            showMessageText(getString(R.string.txt_no_acc));
            ButtonsEnbled(false);
        }else if(account.isEmpty()) {
            txtAccount.setText(getString(R.string.txt_no_acc));
            showMessageText(getString(R.string.txt_no_acc));
            ButtonsEnbled(false);
        } else {
            txtAccount.setText(account);
        }
        if (name == null) {
            txtFullName.setText(getString(R.string.no_name_found));
            showMessageText(getString(R.string.no_name_found));
            ButtonsEnbled(false);
        }else if(name.isEmpty()) {
            txtFullName.setText(getString(R.string.name_error));
            showMessageText(getString(R.string.name_error));
            ButtonsEnbled(false);
        } else {
            txtFullName.setText(name);
        }
        if (typeDocument == null) {
            txtTypeDocument.setText(getString(R.string.no_type));
            showMessageText(getString(R.string.no_type));
            ButtonsEnbled(false);

        }else if(typeDocument.isEmpty()){
            txtTypeDocument.setText(getString(R.string.type_error));
            showMessageText(getString(R.string.type_error));
            ButtonsEnbled(false);
        }
        else {
            // The document number is checked only when a type is present. It is shown combined
            // with the type, e.g. "DNI" and "123" display as "DNI 123".
            txtTypeDocument.setText(typeDocument);
            if (numberDoc == null) {
                txtTypeDocument.setText(getString(R.string.no_document_found));
                showMessageText(getString(R.string.no_document_found));
                ButtonsEnbled(false);
            }else if(numberDoc.isEmpty()){
                txtTypeDocument.setText(getString(R.string.error_document));
                showMessageText(getString(R.string.error_document));
                ButtonsEnbled(false);
            } else {
                txtTypeDocument.setText(typeDocument +" "+ numberDoc);
            }
        }
    }

    /**
     * Results are forwarded only when the active scanner is a NewFingerPrintScanner; other scanner
     * types do not receive them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (FingerScannerFactory.fingerPrintScannerImp != null
                && FingerScannerFactory.fingerPrintScannerImp instanceof NewFingerPrintScanner)
            ((NewFingerPrintScanner) FingerScannerFactory.fingerPrintScannerImp).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The scanner is paused before the activity itself pauses; on resume the order is reversed, so
     * the factory and then the scanner resume after super.
     */
    @Override
    public void onPause() {
        if (FingerScannerFactory.fingerPrintScannerImp != null)
            FingerScannerFactory.fingerPrintScannerImp.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        FingerScannerFactory.onResume();
        if (FingerScannerFactory.fingerPrintScannerImp != null)
            FingerScannerFactory.fingerPrintScannerImp.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FingerScannerFactory.destroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        FingerScannerFactory.onStop();
    }

    /**
     * Called after a capture; it forwards the flag to the Save visibility and enable setters.
     */
    @Override
    public void callAPIAfterCapture(boolean isNeedCheck) {
        setVisibleBtnSave(isNeedCheck);
        setEnableSaveFinger(isNeedCheck);
    }

    /**
     * Arrives after the general-information load started in initLoadData, and only then builds the
     * fingerprint part of the screen.
     */
    @Override
    public void updateDisplay(ViewGeneralInformation generalInformation) {
        initFingerActivity();
    }
    /**
     * The radio listeners react only to a button becoming checked, so each switch calls changeView
     * once. The paper lists and the user details are loaded after a 100 ms delay through a
     * Handler. If the logged-in user's id type cannot be read, a toast is shown and the screen
     * closes.
     */
    public void initFingerActivity(){
         presenter = new PromoterFingerPrintPresenter(this);
        rdYourself.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    changeView(PromoterFingerPrintPresenter.VIEW_TYPE.YOURSELF);

            }
        });

        rdNoAcc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    changeView(PromoterFingerPrintPresenter.VIEW_TYPE.NO_ACCOUNT);

            }
        });

        presenter.checkLogin();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                presenter.loadDataForPaper();
                // A second load with the arguments "3" and "5"; both loads run before the user
                // content is filled in.
                presenter.loadDataForPaper("3", "5");
                presenter.checkUserAndFillContent();
            }
        }, 100L);
        String mIdType = "";
        try {
            mIdType = UserInformation.getInstance().getUserInfo().getIdType();
            presenter.checkMessage(mIdType);
        } catch (Exception ex) {
            Toast.makeText(this, R.string.some_error_occurred, Toast.LENGTH_LONG).show();
            finish();
        }
    }
    private void setVisibleBtnSave(boolean isShow) {
    }

    @Override
    public void updateCommissionDisplay(ViewGeneralInformation generalInformation) {
    }
}
