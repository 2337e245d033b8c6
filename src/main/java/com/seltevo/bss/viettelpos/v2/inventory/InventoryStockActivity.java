/*
 * Runs a serial-by-serial handset stock check for the logged-in staff member. On creation the
 * presenter fetches inventory data, whose shop code fills the unit field and is sent with every
 * later request. Pressing the check button starts a check task; its success reveals the goods
 * list, the confirm row and the submit button. Each serial that is typed or scanned is checked for
 * duplicates locally, validated remotely and then appended to the adapter. Submit sends every
 * listed serial plus the confirm flag, and on success resets the screen; every network action
 * first checks connectivity.
 */
package com.seltevo.bss.viettelpos.v2.inventory;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.checkstock.CheckStockAdapter;
import com.seltevo.bss.viettelpos.v2.checkstock.pos2_checkInventoryStock.input.SerialItemList;
import com.seltevo.bss.viettelpos.v2.checkstock.pos2_checkSerialInventory.respone.Devices;
import com.seltevo.bss.viettelpos.v2.checkstock.pos2_getDataForInventory.respone.DataForInventory;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.inventory.asynctask.CheckInventoryAsyncTask;
import com.seltevo.bss.viettelpos.v2.inventory.asynctask.CreateInventoryAsyncTask;
import com.seltevo.bss.viettelpos.v2.inventory.asynctask.GetCheckImeiInventoryAsyncTask;
import com.seltevo.bss.viettelpos.v2.inventory.asynctask.GetCheckInventoryAsyncTask;
import com.seltevo.bss.viettelpos.v2.inventory.interfaces.GetCheckImeiInventoryListener;
import com.seltevo.bss.viettelpos.v2.inventory.interfaces.GetCheckInventory;
import com.seltevo.bss.viettelpos.v2.inventory.interfaces.GetCreateInventoryListener;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.sim.FullScannerActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the callback target for all four async tasks, so each result is handled here on the
 * activity.
 */
public class InventoryStockActivity extends BaseActivity implements GetCheckImeiInventoryListener
        , CheckInventoryAsyncTask.CheckStockOfStaff, GetCheckInventory, GetCreateInventoryListener {

    @BindView(R.id.edit_serial_imei)
    EditText editTextSerialImei;
    @BindView(R.id.checkStockShowHideContent)
    LinearLayout hidenContent;
    @BindView(R.id.tblConfirm)
    LinearLayout tblConfirm;
    @BindView(R.id.btnSubmit)
    Button btnSubmit;
    @BindView(R.id.etUnit)
    EditText unitText;
    @BindView(R.id.typeText)
    EditText typeText;
    @BindView(R.id.staffText)
    EditText staffText;
    @BindView(R.id.goodText)
    EditText goodText;
    @BindView(R.id.lv_goods)
    RecyclerView lGoods;
    @BindView(R.id.cbConfirm)
    CheckBox checkBox;

    /**
     * Calls back into updateSpinner once the inventory data arrives.
     */
    private CheckInventoryAsyncTask prensenter;
    /**
     * Holds the login name from preferences, or empty if it is absent; it is sent with every
     * check, validate and create request.
     */
    private String userText = "";
    private CheckStockAdapter stockAdapter;
    /**
     * Static, so it outlives this activity instance; it is only overwritten when a check returns a
     * non-null trace code.
     */
    public static String traceCodeStock = "";
    /**
     * Stays empty until updateSpinner runs, so requests made before then carry an empty shop code.
     */
    private String shopCode = "";
    /**
     * Matched in onActivityResult to recognise the scanner's reply.
     */
    private final int REQUEST_SERIAL_SIM = 111;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_stock);
        ButterKnife.bind(this);
        // Bind must come first because initData writes to the bound views. The adapter must exist
        // before initRecyclerView attaches it.
        prensenter = new CheckInventoryAsyncTask(this);
        stockAdapter = new CheckStockAdapter(this);
        // Runs before the fields are filled, but its result arrives later through updateSpinner.
        getDataInventory();
        initData();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.title_revisar_stock);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        lGoods.setLayoutManager(layoutManager);
        lGoods.setItemAnimator(new DefaultItemAnimator());
        lGoods.setAdapter(stockAdapter);
    }

    private void initData() {
        SharedPreferences sharePreferences = getSharedPreferences("smartphone_preferences", MODE_PRIVATE);
        if (sharePreferences != null) {
            userText = sharePreferences.getString("login_name", "");
        }

        staffText.setText(userText);
        staffText.setEnabled(false);
        typeText.setText(getString(R.string.text_serial));
        goodText.setText(getString(R.string.text_handset));

        // Init Recycler view
        initRecyclerView();
    }

    private void getDataInventory() {
        // When offline no request is made and nothing retries, so the unit field stays empty on
        // this screen.
        if (checkNetwork()) return;
        prensenter.getDataForInventory();
    }

    @OnClick(R.id.checkButton)
    public void onClickButtonCheck() {
        if (checkNetwork()) return;
        // Hidden again by both the success and the failure callback.
        showWaitProgress(this);
        GetCheckInventoryAsyncTask checkInventory = new GetCheckInventoryAsyncTask(this, shopCode, userText);
        checkInventory.setGetCheckInventoryListener(this);
        checkInventory.execute();
    }

    @OnFocusChange(R.id.edit_serial_imei)
    public void onSerialImeiFocusChange() {
        // The listener fires on both gaining and losing focus; only leaving the field triggers
        // validation.
        if (!editTextSerialImei.hasFocus()) {
            checkInputImei();
        }
    }

    @OnClick(R.id.ivSerialImei)
    public void onSerialSImeiClick() {
        Intent intent = new Intent(this, FullScannerActivity.class);
        // Tells the scanner which extra key to return the code under; the same key is read back in
        // onActivityResult.
        intent.putExtra("RESULT_DATA", "RESULT_ACTIVITY_IMEI_HANDSET");
        startActivityForResult(intent, REQUEST_SERIAL_SIM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (REQUEST_SERIAL_SIM == requestCode && resultCode == RESULT_OK) {
            String simResult = intent.getStringExtra("RESULT_ACTIVITY_IMEI_HANDSET");
            // The scanned text passes through StringUtils.filterDigits before it fills the field.
            String codeResult = StringUtils.filterDigits(simResult);
            editTextSerialImei.setText(codeResult);
            isActivityActive = true;

            // Setting the text does not move focus, so the focus listener would not validate it;
            // this call does it directly.
            checkInputImei();
        }
    }

    private void checkInputImei() {
        String inputImei = editTextSerialImei.getText().toString().trim();
        // Blank or whitespace-only input is ignored without any message.
        if (inputImei.isEmpty()) return;

        if (stockAdapter != null) {
            // Rejects a serial already in the list before spending a network round trip; the
            // comparison is exact on the trimmed text.
            for (Devices devices : stockAdapter.getItems()) {
                if (devices.getSerial().equals(inputImei)) {
                    show(getString(R.string.error), getString(R.string.text_serial_duplicate));
                    return;
                }
            }
        }

        if (checkNetwork()) return;

        showWaitProgress(this);
        GetCheckImeiInventoryAsyncTask imeiInventoryAsyncTask
                = new GetCheckImeiInventoryAsyncTask(this, shopCode, userText, inputImei);
        imeiInventoryAsyncTask.setGetCheckImeiInventoryListener(this);
        imeiInventoryAsyncTask.execute();
    }

    @OnClick(R.id.btnSubmit)
    public void onButtonSubmitClick() {
        if (checkNetwork()) return;

        // Submit is allowed when at least one serial is listed or the confirm box is ticked. With
        // the box ticked and no serials, an empty list is sent.
        if ((stockAdapter != null && stockAdapter.getItems().size() > 0)
            || checkBox.isChecked()) {

            List<SerialItemList> dataList = new ArrayList<>();
            for (Devices devices : stockAdapter.getItems()) {
                SerialItemList serialItemList = new SerialItemList();
                // Each device becomes a one-item range whose start and end are the same serial.
                serialItemList.setFromSerial(devices.getSerial());
                serialItemList.setToSerial(devices.getSerial());
                dataList.add(serialItemList);
            }

            showWaitProgress(this);
            CreateInventoryAsyncTask createInventoryAsyncTask = new CreateInventoryAsyncTask(this, shopCode, userText, dataList
                    , checkBox.isChecked());
            createInventoryAsyncTask.setGetCreateInventoryListener(this);
            createInventoryAsyncTask.execute();
        } else {
            show(this.getString(R.string.error), this.getString(R.string.imei_invalid));
        }
    }

    @Override
    public void updateSpinner(DataForInventory data) {
        unitText.setText(data.getShopCode());
        this.shopCode = data.getShopCode();
    }

    /**
     * Returns true when offline, so every caller returns early after the error has been shown.
     */
    private boolean checkNetwork() {
        if (!CommonActivity.isNetworkConnected(this)) {
            show(this.getString(R.string.errorNetwork));
            return true;
        }

        return false;
    }

    @Override
    public void onGetCheckInventorySuccessful(String traceCode) {
        // A null trace code keeps the previous value.
        if (traceCode != null) {
            traceCodeStock = traceCode;
        }
        hideWaitProgress();
        hidenContent.setVisibility(View.VISIBLE);
        btnSubmit.setVisibility(View.VISIBLE);
        tblConfirm.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetCheckInventoryFail(String errorCode, String message) {
        hideWaitProgress();
        showErrorDialog(errorCode, message);
    }

    private void showErrorDialog(String errorCode, String message) {
        // A TOKEN_INVALID code sends the user back to login via CommonActivity.BackFromLogin; any
        // other code shows the message in an error dialog.
        if ("TOKEN_INVALID".equals(errorCode)) {
            CommonActivity.BackFromLogin(this, message);
        } else {
            show(this.getString(R.string.error), message);
        }
    }

    @Override
    public void onGetCheckImeiInventorySuccessful(String modelCode, String modelName) {
        hideWaitProgress();
        // Reads the field at callback time, not the serial that was sent, so edits made while the
        // request was running change what gets stored.
        String serial = String.valueOf(editTextSerialImei.getText());

        Devices devices = new Devices();
        devices.setModel(modelName);
        devices.setCode(modelCode);
        devices.setSerial(serial);

        // Clear text input value
        editTextSerialImei.setText("");

        // A second check catches a serial that was validated twice while requests overlapped,
        // since each request only passed the earlier local check.
        for (Devices item : stockAdapter.getItems()) {
            if (item.getSerial().equals(serial)) {
                show(this.getString(R.string.error), this.getString(R.string.text_serial_duplicate));
                return;
            }
        }

        stockAdapter.addItem(devices);
    }

    @Override
    public void onGetCheckImeiInventoryFail(String errorCode, String message) {
        hideWaitProgress();
        showErrorDialog(errorCode, message);
    }

    @Override
    public void onGetCreateInventorySuccessful() {
        hideWaitProgress();
        show(this.getString(R.string.sucess), this.getString(R.string.message_revisar_stock));

        clearData();
    }

    @Override
    public void onGetCreateInventoryFail(String errorCode, String message) {
        hideWaitProgress();
        showErrorDialog(errorCode, message);
    }

    /**
     * Returns the screen to its pre-check layout: sections hidden, list emptied, box unticked and
     * field cleared. traceCodeStock is left as it is.
     */
    private void clearData() {
        hidenContent.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.GONE);
        tblConfirm.setVisibility(View.GONE);

        if (stockAdapter != null) {
            stockAdapter.setItems(Collections.<Devices>emptyList());
            stockAdapter.notifyDataSetChanged();
        }

        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
        }

        editTextSerialImei.setText("");
    }

}
