/*
 * Shows the biometric serials registered for the current user, or a form to register one when the
 * list comes back empty. On create, if the network is up, GetListSerialAsyncTask fetches the list
 * behind a wait progress, and its callback routes to showListSerialBiometric, which picks the list
 * layout or the add layout. The add image copies the attached scanner's serial into the edit
 * field, and the update button validates that field and sends it through
 * AddSerialBiometricAsyncTask. On success a dialog appears and, once clicked, the list layout is
 * shown. Failures from either task go through processCallWSFail. Pause, resume and stop are passed
 * on to FingerScannerFactory's static scanner.
 */
package com.seltevo.bss.viettelpos.v2.registerbiometric.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.helpers.StringHelper;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.registerbiometric.adapter.SerialBiometricAdapter;
import com.seltevo.bss.viettelpos.v2.registerbiometric.asynctask.AddSerialBiometricAsyncTask;
import com.seltevo.bss.viettelpos.v2.registerbiometric.asynctask.GetListSerialAsyncTask;
import com.seltevo.bss.viettelpos.v2.registerbiometric.object.Serial;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerScannerFactory;

import java.util.ArrayList;

public class RegisterBiometricActivity extends BaseActivity
        implements GetListSerialAsyncTask.GetListSerialAsyncTaskListener, AddSerialBiometricAsyncTask.AddSerialAsyncTaskListener {
    @BindView(R.id.codeText)
    TextView codeText;
    @BindView(R.id.listBiometricLayout)
    LinearLayout listBiometricLayout;
    @BindView(R.id.registerBiometricLayout)
    LinearLayout registerBiometricLayout;
    @BindView(R.id.listBankCodeRV)
    RecyclerView listBankCodeRV;
    @BindView(R.id.serialEdiText)
    EditText serialEdiText;
    @BindView(R.id.updateButton)
    Button updateButton;

    /**
     * Handed to SerialBiometricAdapter, which keeps this same reference, so showListSerialView
     * refills it in place with clear then addAll instead of replacing it.
     */
    private ArrayList<Serial> listSerial = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_biometric);
        ButterKnife.bind(this);

        // With no network no fetch starts and neither layout's visibility is changed here, so the
        // screen stays as the layout file defines it.
        if (CommonActivity.isNetworkConnected(this)) {
            getListSerial();
        } else {
            show(getString(R.string.error), getString(R.string.errorNetwork));
        }

        // The scanner is set up on every create whether or not the network check passed, because
        // onAddClick reads its serial later.
        FingerScannerFactory.getFingerPrintScanner(this, true);
        FingerScannerFactory.createInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FingerScannerFactory.onResume();

        // The static scanner instance may be null, so every lifecycle call passed on to it is
        // guarded.
        if (FingerScannerFactory.fingerPrintScannerImp != null)
            FingerScannerFactory.fingerPrintScannerImp.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (FingerScannerFactory.fingerPrintScannerImp != null) {
            FingerScannerFactory.fingerPrintScannerImp.onPause();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (FingerScannerFactory.fingerPrintScannerImp != null) {
            FingerScannerFactory.fingerPrintScannerImp.onStop();
        }
    }
    @Override
    protected String getTitleScreen() {
        return getString(R.string.register_biometric_title);
    }

    @Override
    public void onGetListSerialSuccessful(String data, ArrayList<Serial> arrData) {
        showListSerialBiometric(data, arrData);
    }

    @Override
    public void onGetListSerialFail(String errorCode, String descError) {
        processCallWSFail(errorCode, descError);
    }

    @Override
    public void onAddSerialSuccessful(final ArrayList<Serial> arrData) {
        // The wait progress started in addSerial is hidden only when this dialog's button is
        // clicked, through showListSerialBiometric. Null is passed for the code text because the
        // add response carries none.
        Dialog dialog = CommonActivity.createAlertDialog(this, getString(R.string.register_biometric_successfully), getString(R.string.sucess), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showListSerialBiometric(null, arrData);
            }
        });
        if (dialog != null) {
            dialog.show();
        }

    }

    @Override
    public void onAddSerialFail(String errorCode, String descError) {
        processCallWSFail(errorCode, descError);
    }

    /**
     * Shared by both success paths. For example, a response with 0 serials shows the add form and
     * the update button, while one with 2 serials shows the list and hides the form and the
     * button.
     */
    private void showListSerialBiometric(String data, ArrayList<Serial> arrData) {
        hideWaitProgress();

        // The code text is updated only when a valid string arrives, so the null passed after an
        // add keeps the text from the first fetch.
        if (StringUtils.validString(data)) {
            codeText.setText(data);
        }
        if (arrData != null && arrData.size() > 0) {
            showListSerialView(arrData);
        } else {
            showAddSerialView();
        }
    }

    private void showListSerialView(ArrayList<Serial> arrData) {
        listSerial.clear();
        listSerial.addAll(arrData);

        // Builds a new adapter and layout manager on each call over the shared listSerial.
        initRecyclerView();

        listBiometricLayout.setVisibility(View.VISIBLE);
        registerBiometricLayout.setVisibility(View.GONE);
        updateButton.setVisibility(View.GONE);
    }

    private void showAddSerialView() {
        listBiometricLayout.setVisibility(View.GONE);
        registerBiometricLayout.setVisibility(View.VISIBLE);
        updateButton.setVisibility(View.VISIBLE);
    }

    private void processCallWSFail(String errorCode, String descError) {
        hideWaitProgress();

        // An invalid token sends the user back to login with the server message. Any other code
        // just shows descError in an error dialog.
        if ("TOKEN_INVALID".equals(errorCode)) {
            CommonActivity.BackFromLogin(this, descError);
        } else {
            show(getString(R.string.error), descError);
        }
    }

    @OnClick(R.id.updateButton)
    void onUpdateClick() {
        // The network is checked before the input is validated, so an offline user gets the
        // network error even when the field is empty.
        if (CommonActivity.isNetworkConnected(this)) {
            hideKeyboardFromView();
            addSerial();
        } else {
            show(getString(R.string.error), getString(R.string.errorNetwork));
        }
    }

    @OnClick(R.id.addImage)
    void onAddClick() {
        String deviceSerial = FingerScannerFactory.getDeviceSerial();
        // If the scanner gives no valid serial, the no-biometric message is shown and the edit
        // field is left unchanged.
        if (!StringUtils.validString(deviceSerial)) {
            show(getString(R.string.error), getString(R.string.msg_have_not_biometric));
            return;
        }

        // The serial is filtered with StringHelper.filterDigits before it fills the field. The
        // cursor goes to its end, and nothing is sent until update is pressed.
        String hardwareSerial = StringHelper.filterDigits(deviceSerial);
        serialEdiText.setText(hardwareSerial);
        serialEdiText.requestFocus();
        serialEdiText.setSelection(serialEdiText.getText().length());

    }

    private void initRecyclerView() {

        SerialBiometricAdapter serialAdapter = new SerialBiometricAdapter(this, listSerial);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        listBankCodeRV.setLayoutManager(manager);
        listBankCodeRV.setAdapter(serialAdapter);
    }

    private void getListSerial() {
        // The progress shown here is hidden by whichever callback the task reports, success or
        // fail.
        showWaitProgress(this);
        GetListSerialAsyncTask getListSerialAsyncTask = new GetListSerialAsyncTask(this);
        getListSerialAsyncTask.setGetListSerialAsyncTaskListener(this);
        getListSerialAsyncTask.execute();
    }

    private void addSerial() {
        // Trimmed input is checked first for emptiness and then for being a number, each with its
        // own message. The task starts only when both checks pass.
        String serialBiometric = serialEdiText.getText().toString().trim();

        if (!StringUtils.validString(serialBiometric)) {
            show(getString(R.string.error), getString(R.string.msg_serial_biometric_empty));
            return;
        }

        if (!StringUtils.isValidNumber(serialBiometric)) {
            show(getString(R.string.error), getString(R.string.msg_serial_biometric_invalid));
            return;
        }

        showWaitProgress(this);
        AddSerialBiometricAsyncTask addSerialBiometricAsyncTask = new AddSerialBiometricAsyncTask(this, serialBiometric);
        addSerialBiometricAsyncTask.setAddSerialAsyncTaskListener(this);
        addSerialBiometricAsyncTask.execute();
    }
}
