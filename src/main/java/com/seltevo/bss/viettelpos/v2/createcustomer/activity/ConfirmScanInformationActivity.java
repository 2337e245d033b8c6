/*
 * Second step of a customer create-or-update flow. It shows the scanned identity details passed in
 * the "SCAN_INFO" extra, lets the user take a photo, then submits. On confirm it validates the
 * fields and requires a photo unless the document type is PP. A background task then collects the
 * image files and zips them, re-zipping with images scaled to 75% while the archive is over 2 MiB,
 * and Base64-encodes the archive. customerInfo, carrying that image, is then handed to
 * CreateOrUpdateCustomerAsyncTask. Results return through the listener callbacks, which hide the
 * progress and show either a success dialog that finishes with RESULT_OK or an error.
 */
package com.seltevo.bss.viettelpos.v2.createcustomer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.DateTimeUtils;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.commons.enums.DocumentEnum;
import com.seltevo.bss.viettelpos.v2.commons.image.ImageUtils;
import com.seltevo.bss.viettelpos.v2.createcustomer.asynctask.CreateOrUpdateCustomerAsyncTask;
import com.seltevo.bss.viettelpos.v2.createcustomer.model.CustomerInfo;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

public class ConfirmScanInformationActivity extends BaseActivity implements CreateOrUpdateCustomerAsyncTask.CreateCustomerAsyncTaskListener {
    @BindView(R.id.imageLayout)
    LinearLayout imageLayout;
    @BindView(R.id.previewImageView)
    ImageView previewImageView;
    @BindView(R.id.documentTypeText)
    TextView documentTypeText;
    @BindView(R.id.nameText)
    TextView nameText;
    @BindView(R.id.surnamesText)
    TextView surnamesText;
    @BindView(R.id.documentNumberText)
    TextView documentNumberText;
    @BindView(R.id.nationalText)
    TextView nationalText;
    @BindView(R.id.genderText)
    TextView genderText;
    @BindView(R.id.brithdayText)
    TextView birthdayText;
    @BindView(R.id.expirationDateText)
    TextView expirationDateText;
    @BindView(R.id.confirmInfoButton)
    Button confirmInfoButton;

    private Uri imageUri;
    private CustomerInfo customerInfo;

    /**
     * 2 * 1024 * 1024 = 2097152 bytes, the largest zipped image archive allowed before images are
     * scaled down.
     */
    private final static long MAX_IMAGE_FILES = 2 * 1024 * 1024;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_scan_information);
        ButterKnife.bind(this);
        addCustomActionbar();
        setTitleCenter(getTitleScreen(),getString(R.string.step) + " 2/2");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // initDataScan and the confirm handler use customerInfo directly, so this screen
            // expects the extra to be present.
            customerInfo = (CustomerInfo) bundle.getSerializable("SCAN_INFO");
        }

        initDataScan();
    }

    @OnClick(R.id.cameraImage)
    void cameraClick() {
        takeCapture();
    }

    @OnClick(R.id.confirmInfoButton)
    void onClickConfirmScanInfo() {
        if (!validateInfo(customerInfo)) {
            return;
        }

        // An empty last name is filled with the first name, so a first name "X" and an empty last
        // name submit both as "X".
        if (!StringUtils.validString(customerInfo.getLastName())) {
            customerInfo.setLastName(customerInfo.getFirstName());
        }

        if (customerInfo.getDocumentType() != DocumentEnum.PP.getIdType()) {
            // validate image bitmap
            if (!validatePhoto()) {
                return;
            }
        }

        // This progress is hidden either when Base64 building fails in onPostExecute or in one of
        // the create callbacks.
        showWaitProgress(this);
        new CreateBase64ImageAsyncTask().execute();
    }

    private void initDataScan() {
        initDocument(customerInfo.getDocumentType());

        nameText.setText(StringUtils.validString(customerInfo.getFirstName()) ? customerInfo.getFirstName() : "");
        surnamesText.setText(StringUtils.validString(customerInfo.getLastName()) ? customerInfo.getLastName() : "");
        documentNumberText.setText(customerInfo.getDocumentNumber());
        nationalText.setText(customerInfo.getNational());

        if (StringUtils.validString(customerInfo.getGender())) {
            // Any gender value other than "M" is shown as female.
            if (customerInfo.getGender().equals("M")) {
                genderText.setText(getString(R.string.text_gender_male));
            } else {
                genderText.setText(getString(R.string.text_gender_female));
            }
        }

        if (StringUtils.validString(customerInfo.getBirthday())) {
            // Converts from yyyy-MM-dd to dd/MM/yyyy, so 1990-05-21 shows as 21/05/1990.
            String birthDay = DateTimeUtils.formatData(customerInfo.getBirthday(),
                    "yyyy-MM-dd", "dd/MM/yyyy");
            birthdayText.setText(birthDay);
        }

        if (StringUtils.validString(customerInfo.getExpirationDate())) {
            String expiryDate = DateTimeUtils.formatData(customerInfo.getExpirationDate(),
                    "yyyy-MM-dd", "dd/MM/yyyy");
            expirationDateText.setText(expiryDate);
        }

        // A positive customer id marks an existing customer, and onShowSuccess uses the same test
        // to pick the update or create message.
        if (customerInfo.getCustomerId() > 0) {
            confirmInfoButton.setText(R.string.text_update);
        } else {
            confirmInfoButton.setText(R.string.text_create);
        }
    }

    private void initDocument(Long idType) {
        // Only CE, PP and PTP set the label; any other type leaves it unchanged. PP also hides the
        // photo section because no photo is required for it.
        if (idType == DocumentEnum.CE.getIdType()) {
            documentTypeText.setText(DocumentEnum.CE.getValue());

        } else if (idType == DocumentEnum.PP.getIdType()) {
            documentTypeText.setText(DocumentEnum.PP.getValue());
            imageLayout.setVisibility(View.GONE);
            previewImageView.setVisibility(View.GONE);
        }else if(idType == DocumentEnum.PTP.getIdType()){
            documentTypeText.setText(DocumentEnum.PTP.getValue());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();

            return true;
        }else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.title_confirm_info);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Only checks that a capture was started and not cancelled: imageUri is set when the camera is
     * launched and cleared when the result is not OK.
     */
    private boolean validatePhoto() {
        if (imageUri == null) {
            show(getString(R.string.error), getString(R.string.msg_update_image_channel_empty));
            return false;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 matches the one passed to startActivityForResult in takeCapture.
            case 1:
                if (resultCode == RESULT_OK) {
                    Glide.with(this).load(imageUri).into(previewImageView);
                    previewImageView.setVisibility(View.VISIBLE);
                } else {
                    // Clearing the URI on cancel makes validatePhoto reject the submit until a new
                    // photo is taken.
                    imageUri = null;
                }

                break;
        }
    }

    private void takeCapture() {
        // create Intent to take a picture and return control to the calling application
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // start the image capture Intent
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // A failure to create the file is swallowed, so no camera starts and imageUri
                // keeps whatever it held before.
                photoFile = Utilities.createImageFile(this);
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string has to match a FileProvider configured for the app, or
                // getUriForFile throws.
                imageUri = FileProvider.getUriForFile(this,
                        "com.seltevo.bss.viettelpos.v2.provider",
                        photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, 1);
            }
        }
    }

    private void showErrorDialog(String errorCode, String description){
        // An invalid token sends the user back to login with the description instead of showing an
        // error dialog.
        if ("TOKEN_INVALID".equals(errorCode)) {
            CommonActivity.BackFromLogin(this, description);
        } else {
            show(getString(R.string.error), description);
        }
    }

    @Override
    public void onCreateCustomerSuccessful(CustomerInfo customerInfo) {
        hideWaitProgress();
        onShowSuccess(customerInfo);
    }

    @Override
    public void onCreateCustomerFail(String errorCode, String description) {
        hideWaitProgress();
        showErrorDialog(errorCode, description);
    }

    private void onShowSuccess(final CustomerInfo customerInfo) {
        String message = getString(R.string.message_create_success);
        // The id test runs on the customer returned by the task, not on the field of this
        // activity.
        if (customerInfo.getCustomerId() > 0) {
            message = getString(R.string.message_update_success);
        }

        CommonActivity.createAlertDialog(this, message, getString(R.string.sucess),
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK tells the calling screen that the customer was saved.
                setResult(RESULT_OK);
                finish();
            }
        }).show();
    }

    private void createCustomer() {
        CreateOrUpdateCustomerAsyncTask task = new CreateOrUpdateCustomerAsyncTask(this, customerInfo);
        task.setListener(this);
        task.execute();
    }

    /**
     * The temporary zip is deleted once encoded, and null is returned when no zip could be built.
     */
    private String getImageBase64(File[] beginListFile) {
        File fileZipResult = getFileZipImage(beginListFile);
        if (fileZipResult != null) {
            String imageBase64 = ImageUtils.convertImageFileToBase64(fileZipResult);
            fileZipResult.delete();
            return imageBase64;
        }

        return null;
    }

    /**
     * Recursive: while the archive exceeds MAX_IMAGE_FILES, every image is scaled to 75% per side
     * and the set is zipped again. For example, a 3 MB archive is deleted and rebuilt from smaller
     * images, then checked again.
     */
    public File getFileZipImage(File[] beginListFileImage) {
        File pathZip = new File(getCacheDir() + "/VT_UploadImage");
        if (!pathZip.exists()) {
            pathZip.mkdir();
        }
        // The timestamp in the file name keeps each attempt's zip distinct inside the cache
        // folder.
        File fileZipResult = ImageUtils.zipFileImage(beginListFileImage,
                getCacheDir()
                        + "/VT_UploadImage/BSS_UploadImage" + System.currentTimeMillis() + ".zip");

        if (fileZipResult == null) {
            return null;
        }

        long fileSize = fileZipResult.length();
        Logger.getLogger(String.valueOf(fileSize));

        if (fileSize > MAX_IMAGE_FILES) {
            fileZipResult.delete();
            fileZipResult = getFileZipImage(decreaseSizeImageFile(beginListFileImage));
        }

        return fileZipResult;
    }

    private File[] decreaseSizeImageFile(File[] beginListFileImage) {
        File[] result = new File[beginListFileImage.length];
        for (int i = 0; i < beginListFileImage.length; i++) {
            Bitmap bitmap = BitmapFactory.decodeFile(beginListFileImage[i].getPath());
            // Each side shrinks to 75%, so 640x480 becomes 480x360, about 56% of the pixels.
            bitmap = ImageUtils.scaleImageBitmap(bitmap, (int) (bitmap.getWidth() * 0.75), (int) (bitmap.getHeight() * 0.75));
            // Numbered names "image1", "image2" keep the scaled copies of each round apart by
            // position.
            result[i] = ImageUtils.convertBitmapToFile(this, bitmap, "image" + (i + 1));
        }

        return result;
    }

    /**
     * For PP this returns only the scanned image. Otherwise it returns the scanned image plus the
     * captured photo, scaled to 640x480 and saved as "image2".
     */
    private File[] getBeginListFileImage() {
        File[] beginListFileImage = new File[0];

        if (customerInfo.getDocumentType() == DocumentEnum.PP.getIdType()) {
            beginListFileImage = new File[]{
                    customerInfo.getImageFile()
            };
        } else {
            try {
                beginListFileImage = new File[2];
                beginListFileImage[0] = customerInfo.getImageFile();
                Bitmap bitmap = ImageUtils.scaleImageBitmap(this, imageUri, 640, 480);
                beginListFileImage[1] = ImageUtils.convertBitmapToFile(this, bitmap, "image2");

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return beginListFileImage;
    }

    /**
     * Checks run in order and stop at the first failure, showing its message. Both dates must
     * contain "-" to match the yyyy-MM-dd format that initDataScan converts.
     */
    private boolean validateInfo(CustomerInfo customerInfo) {
        if (!StringUtils.validString(customerInfo.getDocumentNumber())) {
            show(getString(R.string.error), getString(R.string.msg_document_no_invalid));
            return false;
        }
        if (!StringUtils.validString(customerInfo.getFirstName())) {
            show(getString(R.string.error), getString(R.string.message_name));
            return false;
        }
        if (!StringUtils.validString(customerInfo.getNational())) {
            show(getString(R.string.error), getString(R.string.message_national));
            return false;
        }
        if (!StringUtils.validString(customerInfo.getGender())) {
            show(getString(R.string.error), getString(R.string.message_gender));
            return false;
        }
        if (!StringUtils.validString(customerInfo.getBirthday())
                || (StringUtils.validString(customerInfo.getBirthday())
                && !customerInfo.getBirthday().contains("-"))) {
            show(getString(R.string.error), getString(R.string.message_birthday));
            return false;
        }
        if (!StringUtils.validString(customerInfo.getExpirationDate())
                || (StringUtils.validString(customerInfo.getExpirationDate())
                && !customerInfo.getExpirationDate().contains("-"))) {
            show(getString(R.string.error), getString(R.string.message_expire));
            return false;
        }

        return true;
    }

    /**
     * Keeps the decoding, scaling and zipping of images off the UI thread, since they read and
     * write files.
     */
    private class CreateBase64ImageAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            return getImageBase64(getBeginListFileImage());
        }

        @Override
        protected void onPostExecute(String imageBase64) {
            super.onPostExecute(imageBase64);

            if (imageBase64 == null) {
                hideWaitProgress();
                show(getString(R.string.error), getString(R.string.error_something_wrong));
                return;
            }
            // The Base64 image is stored on customerInfo before createCustomer passes that object
            // to the upload task.
            customerInfo.setImageBase(imageBase64);
            createCustomer();
        }
    }
}
