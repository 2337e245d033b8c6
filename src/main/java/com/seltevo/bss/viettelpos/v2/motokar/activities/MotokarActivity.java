/*
 * Lets a user scan the PDF417 barcode on a motorcycle license, check the owner and plate it
 * yields, enter a DNI, and submit the record with a photo. The camera button checks the CAMERA and
 * WRITE_EXTERNAL_STORAGE permissions, requesting them if needed, and then opens
 * MotokarScanActivity for a result. onActivityResult passes the scanned text and image path to
 * processScanData. That method shows the image, clears the previous results and parses the text
 * into the shared motokar field. Submit validates the input, shows progress and starts
 * MotokarAsyntask, whose listener callbacks either show a success dialog that closes the screen or
 * pass the error to handleExeption.
 */
package com.seltevo.bss.viettelpos.v2.motokar.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.motokar.RotateTransformation;
import com.seltevo.bss.viettelpos.v2.motokar.listener.MotokarListener;
import com.seltevo.bss.viettelpos.v2.motokar.service.MotokarAsyntask;
import com.seltevo.bss.viettelpos.v2.warranty.helpers.BitmapHelper;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.response.ResponseCommon;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_motokar.MotokarRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.bumptech.glide.Glide;

public class MotokarActivity extends BaseActivity implements MotokarListener {

    @BindView(R.id.iv_back_side)
    ImageView ivBackSide;

    @BindView(R.id.tv_titular)
    TextView tvTitular;

    @BindView(R.id.tv_plate_no)
    TextView tvPlate;

    @BindView(R.id.dni_input)
    EditText etDni;

    @BindView(R.id.txt_error)
    TextView txtError;


    /**
     * The permission request and the scan launch each use their own code, and
     * onRequestPermissionsResult and onActivityResult act only on their exact value.
     */
    public static final int REQUEST_CODE_CAMERA = 1001;
    public static final int REQUEST_CODE_SCAN = 1002;

    /**
     * Path of the image saved by the scanner, replaced on every successful scan; validateInput
     * requires it to be non-empty, and saveMotokar decodes the bitmap from it.
     */
    public String mFilePath;

    /**
     * Kept so that onDestroy can clear the task's listener.
     */
    private MotokarAsyntask motokarAsyntask;

    /**
     * Last parsed license; processImage resets it to null before each parse, so it is non-null
     * only when the latest scan parsed.
     */
    private MotokarRawInput motokar;

    /**
     * Exact number of '!'-separated fields parseData accepts; any other count is rejected.
     */
    public static final int LICENSE_DATA_LENGTH = 16;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motokar);
        ButterKnife.bind(this);
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.text_register_motokar_client_title);
    }

    @OnClick(R.id.btn_camera)
    public void chooseBackSideImage() {

        // Both permissions are checked together, and if either is missing both are requested.
        boolean check = Utilities.hasPermissions(this, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (check) {
            startScanner();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            }, REQUEST_CODE_CAMERA);
        }
    }

    @OnClick(R.id.btn_submit)
    public void onSubmit() {

        String msg = validateInput();
        // validateInput returns null when the input is acceptable, and TextUtils.isEmpty treats
        // that null as empty.
        if(!TextUtils.isEmpty(msg)){
            showDialogAlert(null,msg);
            return;
        }
        // The progress indicator is hidden again in onSuccess or onFailure.
        showWaitProgress(this);
        saveMotokar();

    }

    private String validateInput(){

        // Trimmed first, so surrounding spaces don't count toward the eight-character minimum; "
        // 1234567 " becomes seven characters and is rejected.
        String dni = etDni.getText().toString().trim();
        if(dni==null || dni.length()<8) {
            return getString(R.string.DNI_INVALID);
        }

        // The same message covers both cases: no scan yet, or a last scan whose text could not be
        // parsed.
        if(TextUtils.isEmpty(mFilePath) || motokar==null) {
            return getString(R.string.text_back_side_image_require);
        }

        return null;

    }

    public void startScanner() {

        Intent i = new Intent(this, MotokarScanActivity.class);
        startActivityForResult(i, REQUEST_CODE_SCAN);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled scans and missing data are ignored, so the fields from the previous scan stay
        // as they were.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK && data != null) {

            String scanRawData = data.getStringExtra(MotokarScanActivity.SCAN_RESULT_DATA);
            String scanFilePath = data.getStringExtra(MotokarScanActivity.SCAN_RESULT_FILE_PATH);
            processScanData(scanRawData, scanFilePath);

        }

    }

    private void processScanData(String scanRawData, String scanFilePath) {
        mFilePath = scanFilePath;
        // processImage must run before parseData because it sets motokar to null; in the other
        // order it would erase the record just parsed.
        processImage();

        MotokarRawInput license = parseData(scanRawData);
        if (license == null) {
            txtError.setText(getString(R.string.error_cannot_detect_data));
        } else {
            // Reads the motokar field, which parseData has just set to the same object it returned
            // as license.
            tvTitular.setText(motokar.getTituda());
            tvPlate.setText(motokar.getPlate());
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // An empty grantResults means the request was interrupted, and nothing happens. Otherwise
        // the real permission state is checked again rather than read from grantResults.
        if (requestCode == REQUEST_CODE_CAMERA && grantResults.length > 0) {

            boolean check = Utilities.hasPermissions(this, Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (check) {
                startScanner();
            }
            return;
        }

    }

    private void processImage() {

        // Glide loads the image with a 90-degree RotateTransformation.
        Glide.with(this).load(mFilePath)
                .transform(new RotateTransformation(90)).into(ivBackSide);

        // Clears the previous scan's results so they can't be shown next to the new image.
        tvPlate.setText("");
        tvTitular.setText("");
        motokar = null;
        txtError.setText(null);

    }

    public MotokarRawInput parseData(String data) {

        if (TextUtils.isEmpty(data)) {
            return null;
        }

        // License barcode data is a fixed number of '!'-separated fields
        String[] items = data.trim().split("!");
        // For example, "a!b!c" splits into 3 items and is rejected. String.split also drops
        // trailing empty strings, so data whose last fields are empty yields fewer than 16 items.
        if (items.length != LICENSE_DATA_LENGTH) {
            return null;
        }

        for (int index = 0; index < LICENSE_DATA_LENGTH; index++) {
            items[index] = items[index].trim();
        }
        // Assigns the field directly, so the returned object and motokar are the same instance.
        motokar = new MotokarRawInput();
        motokar.setRawData(data);

        // Only indices 1-4, 7, 8, 11, 12, 14 and 15 are copied into separate fields. Indices 0, 5,
        // 6, 9, 10 and 13 survive only in the raw data.
        motokar.setIndex(items[11]);
        motokar.setMotor(items[14]);
        motokar.setSerial(items[15]);
        motokar.setTituda(items[8]);
        motokar.setPlate(items[3]);
        motokar.setProvince(items[2]);
        motokar.setOwnerDni(items[4]);
        motokar.setTitulo(items[7]);
        motokar.setMarca(items[12]);
        motokar.setZona(items[1]);

        return motokar;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Only the listener is cleared; the task itself is left running.
        if (motokarAsyntask != null) {
            motokarAsyntask.setListener(null);
        }

    }

    @Override
    public void onSuccess(ResponseCommon response) {

        // Callbacks that arrive when the screen is no longer active are dropped, including hiding
        // the progress indicator.
        if (!isActivityActive) return;

        hideWaitProgress();

        // The dialog's button finishes the activity. If createAlertDialog returns null, no dialog
        // is shown, although progress has already been hidden.
        Dialog dialog = CommonActivity.createAlertDialog(MotokarActivity.this, R.string.text_register_success,
                R.string.app_name, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        finish();
                    }
                });
        if (dialog != null) {
            dialog.show();
        }

    }

    @Override
    public void onFailure(ViettelException ex) {

        if (!isActivityActive) return;

        hideWaitProgress();

        handleExeption(ex);
    }

    private void saveMotokar() {

        // The image is decoded through BitmapHelper with 480 and 270 as size arguments, and then
        // encoded with convertBitmapToByte64 for the request.
        Bitmap bitmap = BitmapHelper.decodeBitmapFromFile(this, mFilePath, 480, 270);
        motokar.setCustomerDni(etDni.getText().toString());
        motokar.setImage(BitmapHelper.convertBitmapToByte64(bitmap));
        // Each submit builds a new task and replaces the reference that onDestroy uses.
        motokarAsyntask = new MotokarAsyntask(motokar, this);
        motokarAsyntask.execute();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen leaves the foreground.
        hideKeyboardFromView();
    }
}
