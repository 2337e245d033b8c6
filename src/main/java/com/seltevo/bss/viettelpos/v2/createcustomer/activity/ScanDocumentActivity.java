/*
 * Lets the user pick a foreign document type, photograph the document and have the photo read for
 * customer details. The scan button validates the choice and opens the camera with request code 1,
 * which writes into photoFile through imageUri. The camera result shows a preview and starts
 * DetectInfoManager. On success the detected info goes to ScanDocumentAsyncTask, and its success
 * opens ConfirmScanInformationActivity. When that screen returns OK, this one finishes too.
 * selectedDocumentType, photoFile and imageUri are shared across these callbacks, and each
 * callback reads the values current when it runs.
 */
package com.seltevo.bss.viettelpos.v2.createcustomer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.commons.enums.DocumentEnum;
import com.seltevo.bss.viettelpos.v2.commons.image.ImageUtils;
import com.seltevo.bss.viettelpos.v2.createcustomer.asynctask.SaveLogDetectDocumentAsyncTask;
import com.seltevo.bss.viettelpos.v2.createcustomer.asynctask.ScanDocumentAsyncTask;
import com.seltevo.bss.viettelpos.v2.createcustomer.model.CustomerInfo;
import com.seltevo.bss.viettelpos.v2.createcustomer.ocrbitel.DetectInfoManager;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.DocumentType;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ScanDocumentActivity extends BaseActivity implements ScanDocumentAsyncTask.ScanDocumentAsyncTaskListener, DetectInfoManager.DetectInfoManagerListener {

    /**
     * Request code for the confirmation screen; only an OK result for this code closes this
     * activity.
     */
    private final int CHECK_SCAN = 111;
    /**
     * Type id of the placeholder spinner entry; while it is selected, validateScan refuses to open
     * the camera.
     */
    private static final int DOCUMENT_TYPE_DEFAULT = 0;

    @BindView(R.id.documentSpinner)
    Spinner documentSpinner;
    @BindView(R.id.previewImage)
    ImageView previewImage;

    /**
     * Written by the spinner listener. Read when the photo returns, to choose the detector code,
     * and again when detection succeeds, to tag the CustomerInfo.
     */
    private long selectedDocumentType = DOCUMENT_TYPE_DEFAULT;

    private Uri imageUri;
    File photoFile = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_foreign_client);
        ButterKnife.bind(this);
        addCustomActionbar();
        // The title marks this screen as step 1 of 2, and the confirmation screen follows.
        setTitleCenter(getTitleScreen(), getString(R.string.step) + " 1/2");
        initDocumentType();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.title_scan_document);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @OnClick(R.id.scanButton)
    void onClickScanDocument() {

        if (!validateScan()) {
            return;
        }
        // open camera to scan a new document
        takeCapture();
    }

    private void checkCustomerInfo(CustomerInfo customerInfo) {
        // Results come back through onScanDocumentSuccessful or onScanDocumentFail on this
        // activity, which is registered as the listener.
        ScanDocumentAsyncTask scanDocumentAsyncTask = new ScanDocumentAsyncTask(this, customerInfo);
        scanDocumentAsyncTask.setListener(this);
        scanDocumentAsyncTask.execute();
    }

    /**
     * Spinner positions equal list indexes: 0 is the placeholder with type 0, then PP, CE and PTP.
     * The listener maps a position back to a type through the captured list, so selecting position
     * 2 stores CE's id.
     */
    private void initDocumentType() {
        ArrayList<DocumentType> listDocType = new ArrayList<>();
        listDocType.add(new DocumentType(DOCUMENT_TYPE_DEFAULT, getResources().getString(R.string.text_document_type)));
        listDocType.add(new DocumentType(DocumentEnum.PP.getIdType(), DocumentEnum.PP.getValue()));
        listDocType.add(new DocumentType(DocumentEnum.CE.getIdType(), DocumentEnum.CE.getValue()));
        listDocType.add(new DocumentType(DocumentEnum.PTP.getIdType(), DocumentEnum.PTP.getValue()));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_document_type_channel, R.id.text1);

        for (DocumentType model : listDocType) {
            adapter.add(model.getName());
        }

        documentSpinner.setAdapter(adapter);
        // Set directly so the field matches position 0 before the listener fires for the first
        // time.
        selectedDocumentType = listDocType.get(0).getType();
        documentSpinner.setSelection(0);
        documentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedDocumentType = listDocType.get(position).getType();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private boolean validateScan() {
        if (selectedDocumentType == DOCUMENT_TYPE_DEFAULT) {
            show(getString(R.string.error), getString(R.string.message_document_client));
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the camera request sent by takeCapture; the photo is read from
        // imageUri and photoFile, not from data.
        if (resultCode == RESULT_OK && requestCode == 1) {

            Glide.with(this)
                    .load(imageUri)
                    .into(previewImage);

            // show loading
            showWaitProgress(this);

            // Converts the selected type to the code passed to the detector: CE gives "C", PTP
            // gives "PTP", and every other type, including PP, gives "P".
            String typeImage;
            if (selectedDocumentType == DocumentEnum.CE.getIdType()) {
                typeImage = "C";
            } else if (selectedDocumentType == DocumentEnum.PTP.getIdType()) {
                typeImage = "PTP";
            } else {
                typeImage = "P";
            }
            DetectInfoManager detectInfoManager = new DetectInfoManager(this);
            detectInfoManager.setDetectInfoManagerListener(this);
            detectInfoManager.detectImageInfo(typeImage, photoFile);

        } else if (resultCode == RESULT_OK && requestCode == CHECK_SCAN) {
            finish();
        }
    }

    @Override
    public void detectImageSuccessful(CustomerInfo customerInfo, String responseString) {
        // The detected info is tagged with the type chosen in the spinner before it is checked
        // further.
        customerInfo.setDocumentType(selectedDocumentType);
        checkCustomerInfo(customerInfo);
        // The log call runs after the check task starts, so it does not delay the check.
        saveLogGoogle("SUCCESS", responseString);
    }

    @Override
    public void detectImageFail(String message) {
        // The flow stops here, so the progress shown in onActivityResult must be hidden before the
        // error dialog appears.
        hideWaitProgress();
        saveLogGoogle("ERROR", message);
        show(getString(R.string.error), message);
    }

    @Override
    public void onScanDocumentSuccessful(CustomerInfo customerInfo) {
        hideWaitProgress();

        try {
            // Scales the captured photo to a 640x480 bound and saves it as "image1". If an
            // IOException occurs, the trace is printed and the confirmation screen still opens,
            // without an image file.
            Bitmap imageDocument = ImageUtils.scaleImageBitmap(this, imageUri, 640, 480);
            File imageFile = ImageUtils.convertBitmapToFile(this, imageDocument, "image1");
            customerInfo.setImageFile(imageFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(this, ConfirmScanInformationActivity.class);
        // The CustomerInfo is passed as an extra under "SCAN_INFO", so it has to be Serializable
        // or Parcelable for putExtra to accept it.
        intent.putExtra("SCAN_INFO", customerInfo);
        startActivityForResult(intent, CHECK_SCAN);
    }

    private boolean validateInfo(CustomerInfo customerInfo) {
        // The format check runs first, and only when a number is present. A null or blank number
        // is then caught by validString. Either failure shows the same message.
        if (customerInfo.getDocumentNumber() != null && !validateDocumentNo(customerInfo.getDocumentNumber())) {
            show(getString(R.string.error), getString(R.string.msg_document_no_invalid));
            return false;
        }
        if (!StringUtils.validString(customerInfo.getDocumentNumber())) {
            show(getString(R.string.error), getString(R.string.msg_document_no_invalid));
            return false;
        }
        if (!StringUtils.validString(customerInfo.getNational())) {
            show(getString(R.string.error), getString(R.string.message_national));
            return false;
        }
        return true;
    }

    /**
     * Rules by type: non-passport numbers must be digits only, CE and PTP need exactly 9
     * characters, and PP needs 6 to 15. For example, passport "AB12345" (7 characters) passes,
     * while CE "12345678" (8 digits) fails.
     */
    private boolean validateDocumentNo(String documentNo) {
        // only passports may contain non-digit characters
        if (selectedDocumentType != DocumentEnum.PP.getIdType()) {
            if (!TextUtils.isDigitsOnly(documentNo)) {
                return false;
            }
        }
        if (selectedDocumentType == DocumentEnum.CE.getIdType() || selectedDocumentType == DocumentEnum.PTP.getIdType()) {
            if (documentNo.length() != 9) {
                return false;
            }
        } else if (selectedDocumentType == DocumentEnum.PP.getIdType()) {
            if (!(6 <= documentNo.length() && documentNo.length() <= 15)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onScanDocumentFail(String code, String message) {
        hideWaitProgress();
        // An invalid token sends the user back to the login flow with the server message instead
        // of showing an error dialog.
        if("TOKEN_INVALID".equals(code)){
            CommonActivity.BackFromLogin(this, message);
        } else {
            show(getString(R.string.error), message);
        }
    }

    private void takeCapture() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera is launched only if some app can handle the capture intent; otherwise the tap
        // does nothing.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            try {
                photoFile = Utilities.createImageFile(ScanDocumentActivity.this);
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string has to match the FileProvider declared for the app, or
                // getUriForFile fails. The content URI lets the camera app write into the private
                // file.
                imageUri = FileProvider.getUriForFile(this,
                        "com.seltevo.bss.viettelpos.v2.provider",
                        photoFile);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(takePictureIntent, 1);
            }
        }
    }

    private void saveLogGoogle(String code, String message) {
        // Runs in the background with no callback; code is "SUCCESS" or "ERROR", and the message
        // is the detector's response or error text.
        SaveLogDetectDocumentAsyncTask saveLogDetectDocumentAsyncTask = new SaveLogDetectDocumentAsyncTask(code, message);
        saveLogDetectDocumentAsyncTask.execute();
    }
}
