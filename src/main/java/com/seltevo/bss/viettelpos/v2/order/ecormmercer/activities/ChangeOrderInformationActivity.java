/*
 * Lets the user change the DNI, name, phone and email of an order received as the "ORDER_ITEM"
 * extra, and attach a camera photo of the document. Typing an 8-character DNI asks the presenter
 * for a fingerprint lookup, and its success enables the update button. Pressing update runs
 * validateInput, which builds orderItemUpdate. verifyOTP then either sends it at once or checks
 * the PIN first, and processAfterVerifyOTPSuccess sends it after the check. The camera path runs
 * from the permission check to a temp file, a FileProvider URI, the capture result and a Glide
 * preview, and mFile is encoded to base64 at validation.
 */
package com.seltevo.bss.viettelpos.v2.order.ecormmercer.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.order.ecormmercer.contract.ChangeOrderInformationView;
import com.seltevo.bss.viettelpos.v2.order.ecormmercer.presenter.ChangeOrderInformationPresenter;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.response.LstRequest;
import com.seltevo.bss.viettelpos.v2.otp.activity.BaseOtpActivity;
import com.seltevo.bss.viettelpos.v2.warranty.helpers.BitmapHelper;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_updateOrderInfor.UpdateOrderInforRawInput;
import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChangeOrderInformationActivity extends BaseOtpActivity<ChangeOrderInformationPresenter> implements ChangeOrderInformationView {
    /**
     * Request code shared by the camera permission request and the image-capture activity, so both
     * onRequestPermissionsResult and onActivityResult switch on this one value.
     */
    public static final int REQUEST_CAMERA_CODE = 1002;

    @BindView(R.id.et_dni)
    EditText etDni;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_number)
    EditText etNumber;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.tv_order_code)
    TextView tvOrderCode;
    @BindView(R.id.tv_contact)
    TextView tvNumber;
    @BindView(R.id.tv_id_no)
    TextView tvIdNo;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.btn_update)
    Button btnUpdate;
    @BindView(R.id.iv_client)
    ImageView ivClient;

    /**
     * Order read from the "ORDER_ITEM" extra; it stays null when the extra is missing, and then
     * the DNI field is disabled and no lookup listener is attached.
     */
    private LstRequest itemOrder;
    /**
     * Built by validateInput only when every check passes; changeOrderInformation sends whatever
     * was last built here, so validation has to run before any send.
     */
    private UpdateOrderInforRawInput orderItemUpdate;
    /**
     * Temp JPEG the camera app writes into; it is assigned before the camera opens, so it stays
     * set even when the capture returns a result other than RESULT_OK.
     */
    private File mFile;

    @Override
    protected String getTitleScreen() {
        return getString(R.string.telesale_change_order);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_order_information);
        ButterKnife.bind(this);

        // The order is read and shown before the presenter is created; fillOrderInfor only touches
        // views, so this order is fine.
        if(getIntent() != null && getIntent().hasExtra("ORDER_ITEM")){
            itemOrder = (LstRequest) getIntent().getSerializableExtra("ORDER_ITEM");
            fillOrderInfor();
        }

        // The OTP config call below runs with or without an order.
        mPresenter = new ChangeOrderInformationPresenter(this);
        // An error dialog is shown and DNI input blocked, but onCreate still continues to the OTP
        // config call below.
        if(itemOrder == null){
            show(getString(R.string.error), getString(R.string.error));
            etDni.setEnabled(false);
        } else {
            setUpSearchDni();

        }

        // Key handed to the presenter for the OTP bypass lookup; the isByPassOTP flag read in
        // validateInput and verifyOTP decides whether a PIN is needed.
        mPresenter.getByPassOTP("OTP_CONFIG_CHANGE_DNI");
    }

    private void setUpSearchDni() {
        etDni.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checked on every edit: a trimmed DNI of exactly 8 characters, e.g.
                // "12345678", starts the lookup, while 7 or 9 characters disable btnUpdate until
                // onGetBestFingerSuccess enables it again.
                String dni = etDni.getText().toString().trim();
                if(dni.length() == 8){
                    mPresenter.getBestFinger(dni);
                } else {
                    btnUpdate.setEnabled(false);
                }
            }
        });
    }

    /**
     * Copies the order's code, name, contact number and id number into read-only labels; it is
     * only called once itemOrder is set.
     */
    private void fillOrderInfor() {
        tvOrderCode.setText(itemOrder.getRequestOrderCode());
        tvName.setText(itemOrder.getFullName());
        tvNumber.setText(itemOrder.getContactNumber());
        tvIdNo.setText(itemOrder.getIdNo());
    }

    @OnClick(R.id.btn_update)
    public void onUpdateRequest(){
        // verifyOTP runs only when validateInput returns null, which also means orderItemUpdate
        // has just been rebuilt from the current input.
        String error = validateInput();
        if (!TextUtils.isEmpty(error)) {
            show(getString(R.string.warning_title), error);
        } else {
            verifyOTP();
        }
    }

    private void changeOrderInformation(){
        mPresenter.changeOrderInformation(orderItemUpdate);
    }

    /**
     * Returns the first failing message, or null when all pass, checking name, phone, email,
     * photo, OTP PIN and order id in that order; on success it stores a new orderItemUpdate. The
     * DNI is taken as typed, and its 8-character rule is applied by the text watcher instead.
     */
    private String validateInput() {
        String dni = etDni.getText().toString().trim();
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            return getString(R.string.warning_name_empty);
        }

        String number = etNumber.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            return getString(R.string.warning_empty_telephone);
        } else if(number.length() != 9){
            return getString(R.string.alert_number_seltevo_digits);
        }

        String email = etEmail.getText().toString().trim();
        if (!StringUtils.isValidEmail(email)) {
            return getString(R.string.error_email_invalid);
        }

        // The mFile check has to come before getImageBase64, which reads mFile.getPath().
        if(mFile == null){
            return getString(R.string.waring_empty_dni_image);
        }
        String imageBase64 = getImageBase64();
        if(TextUtils.isEmpty(imageBase64)){
            return getString(R.string.select_img_failed);
        }

        // A PIN is only required when OTP is not bypassed.
        if(!isByPassOTP && TextUtils.isEmpty(getPinOTP())){
            return getString(R.string.warning_empty_otp);
        }

        long id;
        try {
            // The order id arrives as text; a non-numeric value reports the generic error and
            // leaves orderItemUpdate as it was.
            id = Long.parseLong(itemOrder.getRequestOrderId());
        } catch (NumberFormatException e){
            e.printStackTrace();
            return getString(R.string.error);
        }

        orderItemUpdate = new UpdateOrderInforRawInput(id, dni, name, number, email);
        orderItemUpdate.setDniImage(imageBase64);
        // Coordinates are optional: they are attached only when location is enabled and a fix is
        // returned, otherwise the request goes without lat and lng.
        if(Utilities.isLocationEnabled(this)){
            LatLng latLng = Utilities.getLatLng(this);
            if(latLng != null){
               orderItemUpdate.setLat(String.valueOf(latLng.latitude));
               orderItemUpdate.setLng(String.valueOf(latLng.longitude));
            }
        }

        return null;
    }

    @Override
    public void changeOrderInformationSuccess() {
        // The dialog's button leaves through navigateToPreviousSrc; if createAlertDialog returns
        // null, nothing is shown and the user stays here.
        String title = getString(R.string.app_name);
        Dialog dialog = CommonActivity.createAlertDialog(this,
                getString(R.string.telesale_msg_update_order_information_success), title, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigateToPreviousSrc();
                    }
                });
        if (dialog != null)
            dialog.show();
    }

    @Override
    public void resetOtpState() {
        resetOTPState();
    }

    @Override
    public void onGetBestFingerSuccess(int fingerIndex, int fingerCount) {
        // Index and count are not used; any successful lookup simply enables the update button.
        btnUpdate.setEnabled(true);
    }

    public void navigateToPreviousSrc(){
        // Returns to SearchOrderDeliveryActivity; CLEAR_TOP removes activities above an existing
        // instance of it, and this screen is finished as well.
        Intent i = new Intent(this, SearchOrderDeliveryActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    protected void processAfterVerifyOTPSuccess() {
        // Called by the base OTP flow after the PIN is verified, and it sends the orderItemUpdate
        // built by the earlier validateInput.
        changeOrderInformation();
    }

    @Override
    protected void verifyOTP() {
        // With bypass, the update is sent at once; otherwise the PIN is verified against the
        // order's contact number, and success continues in processAfterVerifyOTPSuccess.
        hideKeyboardFromView();
        if(isByPassOTP){
            changeOrderInformation();
        } else {
            mPresenter.verifyOTP(itemOrder.getContactNumber(), getPinOTP());
        }
    }

    @Override
    protected void generateOTP() {
        // The OTP goes to the order's stored contact number, not the number typed in etNumber,
        // under the "CHANGE_DNI" action.
        mPresenter.generateOTP(itemOrder.getContactNumber(), "CHANGE_DNI");
    }

    private void processTakeCamera(){
        // Only shows a preview; the photo is decoded and encoded later, during validation.
        Glide.with(this).load(mFile).into(ivClient);
    }
    @OnClick(R.id.btn_camera)
    public void openCamera(){
        // Both camera and external storage write permission must be held before a capture starts.
        boolean isPermission = Utilities.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(isPermission){
            startCaptureImage();
        } else {
            ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA_CODE);
        }
    }

    private void startCaptureImage(){
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // A new temp file is made for every capture, so retaking replaces mFile; on an IO
            // failure an error is shown and the camera is not opened.
            mFile = createImageFile();
        } catch (IOException e) {
            show(getString(R.string.error), getString(R.string.cp_error_unknown));
            return;
        }
        // The authority string must match the app's declared FileProvider; the content URI it
        // returns is what the camera app writes the photo to.
        Uri uri = FileProvider.getUriForFile(this, "com.seltevo.bss.viettelpos.v2.provider", mFile);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // If no app can handle the capture intent, nothing starts, although mFile already points
        // at the new empty file.
        if(takePictureIntent.resolveActivity(getPackageManager()) != null){
            startActivityForResult(takePictureIntent, REQUEST_CAMERA_CODE);
        }
    }

    private File createImageFile() throws IOException {
        // The prefix has the form "JPEG_yyyyMMdd_HHmmss_"; createTempFile adds a unique part and
        // ".jpg" inside the app-specific external pictures folder.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case REQUEST_CAMERA_CODE:
                // Permissions are re-checked instead of reading grantResults, and the capture
                // starts only when both are held; a denial does nothing.
                if(grantResults.length > 0){
                    boolean isPermission = Utilities.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (isPermission) {
                        startCaptureImage();
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled or failed capture is ignored, so the preview stays unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode){
            case REQUEST_CAMERA_CODE:
                processTakeCamera();
                break;
        }
    }

    public String getImageBase64(){
        // Decodes mFile with the requested sizes 480 and 270, then encodes it to base64; a null
        // bitmap gives null, which validateInput reports. It requires mFile to be non-null.
        Bitmap bitmap = BitmapHelper.decodeBitmapFromFile(this, mFile.getPath(), 480, 270);
        return bitmap == null ? null : BitmapHelper.convertBitmapToByte64(bitmap);
    }
}
