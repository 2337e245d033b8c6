/*
 * Lets the user scan a retail invoice's QR code and submit it. The Scan button starts
 * FullScannerActivity for a result, passing the extra key to use for the scanned text.
 * onActivityResult shows that text and starts ScanRetailInvoiceAsyncTask. The task sends the
 * pos2_scanRetailInvoice body through BCCSGateway off the main thread. Back on the main thread, it
 * shows the description on errorCode "0" and hands any other outcome to handleCommonException.
 */
package com.seltevo.bss.viettelpos.v2.qrcode.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.sim.FullScannerActivity;
import com.seltevo.bss.viettelpos.v2.sim.ViettelActivity;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;

import org.w3c.dom.Element;

/**
 * Scan QR code of a retail invoice (utility grid): reads the invoice's QR code with the camera
 * scanner and sends it to the back office (pos2_scanRetailInvoice), showing its answer.
 */
public class ScanRetailInvoiceActivity extends ViettelActivity {
    /**
     * The request code ties the scanner's result to this screen's request in onActivityResult.
     */
    private static final int REQUEST_SCAN = 1;
    /**
     * The scanner receives this as its RESULT_DATA, and it is read back as the extra of the
     * returned intent, so both uses must stay the same.
     */
    private static final String RESULT_QR_CODE = "RESULT_QR_CODE";
    private ActionBar mActionBar;
    private TextView textViewQrCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbarConfigSimple(mActionBar, getString(R.string.scan_qr_code_for_retail));
        setContentView(R.layout.activity_scan_retail_invoice);
        textViewQrCode = (TextView) findViewById(R.id.textViewQrCode);
        Button buttonScan = (Button) findViewById(R.id.buttonScan);
        buttonScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScanRetailInvoiceActivity.this, FullScannerActivity.class);
                intent.putExtra(FullScannerActivity.RESULT_DATA, RESULT_QR_CODE);
                startActivityForResult(intent, REQUEST_SCAN);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans, other request codes and results without the extra are ignored, so
        // nothing is sent.
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null && data.hasExtra(RESULT_QR_CODE)) {
            String qrCode = data.getStringExtra(RESULT_QR_CODE);
            textViewQrCode.setText(qrCode);
            // A new task is made for each scan, since an AsyncTask can run only once.
            new ScanRetailInvoiceAsyncTask(qrCode).execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class ScanRetailInvoiceAsyncTask extends AsyncTask<Void, Void, Element> {
        private final String qrCode;
        private String error;

        ScanRetailInvoiceAsyncTask(String qrCode) {
            this.qrCode = qrCode;
            // The progress dialog is shown when the task is created on the main thread and hidden
            // in onPostExecute on both the success and the error path.
            showWaitProgress(ScanRetailInvoiceActivity.this);
        }

        @Override
        protected Element doInBackground(Void... params) {
            try {
                // The ampersand is replaced before the less-than sign so the "&lt;" inserted is
                // not escaped again; "a<b&c" is sent as "a&lt;b&amp;c".
                return new BCCSGateway().sendOperation("pos2_scanRetailInvoice", "<ws:scanRetailInvoice>"
                        + "<token>" + Session.token + "</token>"
                        + "<qrCode>" + qrCode.replace("&", "&amp;").replace("<", "&lt;") + "</qrCode>"
                        + "</ws:scanRetailInvoice>");
            } catch (Exception e) {
                // Any failure becomes a null result, and its message is kept for onPostExecute.
                error = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Element result) {
            hideWaitProgress();
            if (result == null) {
                handleCommonException(new ViettelException("", error));
                return;
            }
            XmlDomParse parse = new XmlDomParse();
            String errorCode = parse.getValue(result, "errorCode");
            // Only the text "0" counts as success; a missing errorCode takes the error path.
            if ("0".equals(errorCode)) {
                show(getString(R.string.mbccs), parse.getValue(result, "description"));
            } else {
                // A TOKEN_INVALID code is passed on as "401"; every other code is passed unchanged
                // with the answer's description.
                handleCommonException(new ViettelException("TOKEN_INVALID".equals(errorCode) ? "401" : errorCode,
                        parse.getValue(result, "description")));
            }
        }
    }
}
