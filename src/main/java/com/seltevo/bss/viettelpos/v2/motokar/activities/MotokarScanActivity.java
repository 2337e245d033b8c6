/*
 * A scanning screen that decodes PDF417 barcodes and returns the first result to its caller.
 * onCreate limits decoding to PDF_417 with autofocus. onResume registers this activity as the
 * result handler and starts the camera, and onPause stops it. When handleResult fires, it saves
 * the current image, places the decoded text and the image path in extras under SCAN_RESULT_DATA
 * and SCAN_RESULT_FILE_PATH, sets RESULT_OK and finishes.
 */
package com.seltevo.bss.viettelpos.v2.motokar.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.motokar.view.MotokarScannerView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class MotokarScanActivity extends BaseActivity implements ZXingScannerView.ResultHandler {

    /**
     * Extra keys that MotokarActivity.onActivityResult reads back from the returned Intent.
     */
    public static final String SCAN_RESULT_DATA = "SCAN_RESULT_DATA";
    public static final String SCAN_RESULT_FILE_PATH = "SCAN_RESULT_FILE_PATH";

    @BindView(R.id.mScannerView)
    MotokarScannerView mScannerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_motokar);

        ButterKnife.bind(this);

        setUpBarCodeFormat();
    }

    public void setUpBarCodeFormat() {
        List<BarcodeFormat> formats = new ArrayList<>();
        // PDF_417 is the only format listed, so other barcode types are not reported.
        formats.add(BarcodeFormat.PDF_417);
        mScannerView.setFormats(formats);
        mScannerView.setAutoFocus(true);
    }

    @Override
    public void handleResult(final Result rawResult) {

        // The image is saved before getCurrentFile is read, and that path is returned together
        // with the text.
        mScannerView.saveImage();
        String data = rawResult.getText();
        String filePath = mScannerView.getCurrentFile();
        Intent intentData = new Intent();
        intentData.putExtra(SCAN_RESULT_DATA, data);
        intentData.putExtra(SCAN_RESULT_FILE_PATH, filePath);
        // The result is set before finish so the caller's onActivityResult receives it.
        setResult(Activity.RESULT_OK, intentData);
        // The scanner view is reset before the screen closes.
        mScannerView.reset();
        finish();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.text_register_motokar_client_title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register ourselves as a handler for scan results.
        mScannerView.setResultHandler(this);
        // Start camera on resume
        mScannerView.startCamera();
        mScannerView.setAutoFocus(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop camera on pause
        mScannerView.stopCamera();
    }

}
