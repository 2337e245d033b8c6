/*
 * Shows the camera through a ZXing scanner view that runs only while the screen is in front. The
 * first code read goes back with RESULT_OK under the key the caller put in RESULT_DATA, and the
 * activity closes. Leaving with Back returns no data.
 */
package com.seltevo.bss.viettelpos.v2.sim;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Full-screen camera scanner for bar codes, QR codes and the PDF417 of identity documents. The
 * caller names in the extra RESULT_DATA the key under which the text read comes back.
 */
public class FullScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    public static final String RESULT_DATA = "RESULT_DATA";

    private ZXingScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scannerView = new ZXingScannerView(this);
        setContentView(scannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler and the camera are set up in every onResume, because onPause stops the
        // camera each time the screen leaves the front.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        Intent data = new Intent();
        data.putExtra(getIntent().getStringExtra(RESULT_DATA), result.getText());
        setResult(RESULT_OK, data);
        finish();
    }
}
