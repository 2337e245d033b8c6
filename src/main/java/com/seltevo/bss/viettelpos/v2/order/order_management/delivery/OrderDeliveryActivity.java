/*
 * Drives the screen that records the delivery of an order. It reads the order from the launching
 * intent, shows its customer, price and serial fields, and collects a main SIM serial, a serial
 * for each plan or handset addition, a delivery code, a note and a camera photo. Scanned serials
 * come back from a scanner activity and the photo from the system camera, both through
 * onActivityResult. Pressing update validates the input, then either sends the delivery to the
 * presenter at once or verifies an OTP first, and OTP success leads to the same send. For MNP
 * orders a porting check can also be run, throttled to one call per 15 seconds.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.delivery;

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
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.seltevo.bss.viettelpos.v2.commons.helpers.StringHelper;
import com.seltevo.bss.viettelpos.v2.order.order_management.delivery.adapter.OrderAdditionSerialAdapter;
import com.seltevo.bss.viettelpos.v2.order.order_management.delivery.listener.OrderAdditionListener;
import com.seltevo.bss.viettelpos.v2.order.order_management.object.RequestOrderAdditional;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.ManagementOrderActivity;
import com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.response.LstRequest;
import com.seltevo.bss.viettelpos.v2.otp.activity.BaseOtpActivity;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.consultant.pos2_createValidateDataPortability.response.ValidateDataPortRequest;
import com.seltevo.bss.viettelpos.v2.sim.FullScannerActivity;
import com.seltevo.bss.viettelpos.v2.warranty.helpers.BitmapHelper;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_deliveryCode.input.OrderDeliveryInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.response.GetPortingRequestResponse;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.response.PortingRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Presenter results arrive through the OrderDeliveryView callbacks below, and scan requests from
 * addition rows arrive through OrderAdditionListener.scanItem.
 */
public class OrderDeliveryActivity extends BaseOtpActivity<OrderDeliveryPresenter> implements
        OrderDeliveryPresenter.OrderDeliveryView, OrderAdditionListener {
    /**
     * Request code for the scanner activity; onActivityResult routes matching results to
     * processScanSerial.
     */
    public static final int REQUEST_SCAN_SERIAL_SIM = 1001;
    /**
     * Serves as both the camera activity request code and the permission request code, so
     * onActivityResult and onRequestPermissionsResult both key on it.
     */
    public static final int REQUEST_CAMERA_CODE = 1002;

    @BindView(R.id.et_serial)
    EditText etSerial;
    @BindView(R.id.et_delivery_code)
    EditText etDeliveryCode;
    @BindView(R.id.editNote)
    EditText etNote;
    @BindView(R.id.tv_id_no)
    TextView tvIdNo;
    @BindView(R.id.tv_Client)
    TextView tvClient;
    @BindView(R.id.ll_delivery_code)
    View llDeliveryCode;
    @BindView(R.id.iv_client)
    ImageView ivClient;
    @BindView(R.id.tv_order_code)
    TextView tvOrderCode;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.tv_price)
    TextView tvPrice;

    @BindView(R.id.tv_consulta_status)
    TextView tvConsultaStatus;
    @BindView(R.id.view_consulta)
    View viewConsulta;
    @BindView(R.id.btn_consulta)
    Button btnConsulta;
    @BindView(R.id.btn_update)
    Button btnUpdate;

    @BindView(R.id.rv_serial)
    RecyclerView rvSerial;
    @BindView(R.id.tv_serial_sim_main)
    TextView tvSerialSimMain;
    private OrderAdditionSerialAdapter orderAdditionSerialAdapter;

    /**
     * Stays null when the intent has no ORDER_ITEM extra; onCreate then disables the consult, OTP
     * and update buttons, which are the entry points that dereference it.
     */
    private LstRequest itemOrder;
    /**
     * Time in milliseconds of the last accepted consult click; it starts at 0, so the first click
     * always passes the 15 second check.
     */
    private long lastTimeClickConsulta;
    /**
     * The photo file the camera writes into; it is set before the camera starts, reset to null
     * when capture is cancelled, and validateInput refuses to continue while it is null.
     */
    private File mFile;
    /**
     * Null means the next scan result fills the main serial field; otherwise it is the id of the
     * addition row whose serial the result fills.
     */
    private Long serialChooseId;

    @Override
    protected String getTitleScreen() {
        return getString(R.string.text_delivery_chip);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery);
        ButterKnife.bind(this);
        mPresenter = new OrderDeliveryPresenter(this);

        if (getIntent() != null) {
            if (getIntent().hasExtra("ORDER_ITEM")) {
                itemOrder = (LstRequest) getIntent().getSerializableExtra("ORDER_ITEM");
                fillOrderInfor();
            }
        }
        // Without an order the screen stays inert: the early return skips the consult visibility
        // setup and the OTP check.
        if (itemOrder == null) {
            btnConsulta.setEnabled(false);
            btnGenerateOTP.setEnabled(false);
            btnUpdate.setEnabled(false);
            return;
        }

        String requestOrderType = itemOrder.getRequestOrderType();
        if (!TextUtils.isEmpty(requestOrderType) && requestOrderType.equals("MNP")) {
            viewConsulta.setVisibility(View.VISIBLE);
        } else {
            viewConsulta.setVisibility(View.GONE);
        }

        // Runs last so that itemOrder is known to be non-null here.
        checkByPassOTP();
    }

    /**
     * Only pay methods "1" and "2" ask the presenter for the OTP config; any other value,
     * including null or empty, bypasses OTP at once.
     */
    private void checkByPassOTP() {
        String payMethod = itemOrder.getPayMethod();
        if (!TextUtils.isEmpty(payMethod)
                && (payMethod.equals("1") || payMethod.equals("2"))) {
            // Kiem tra config thu OTP van ve khong
            mPresenter.getByPassOTP("OTP_CONFIG_DELIVERY_ORDER");
        } else {
            // Khong can thu OTP
            handleByPassOTP(true);
        }
    }

    @OnClick(R.id.btn_consulta)
    public void onClickConsulta() {
        long currentTime = System.currentTimeMillis();
        // The window is 15000 ms. Example: after an accepted click at t=0, a click at t=10000 only
        // shows the warning, while one at t=15001 passes. Rejected clicks do not move the
        // timestamp.
        if (currentTime - lastTimeClickConsulta > TimeUnit.SECONDS.toMillis(15)) {
            lastTimeClickConsulta = currentTime;
            // The value always starts with "0". A current type of "1" gives "01", and a null type
            // gives "0".
            String currentTypeOfLine = "0";
            if (itemOrder.getCurrentTypeOfLine() != null) {
                currentTypeOfLine += itemOrder.getCurrentTypeOfLine();
            }
            mPresenter.createPorting(itemOrder.getIdNo(), itemOrder.getPortNumber(),
                    itemOrder.getCurrentOperator(), currentTypeOfLine);
        } else {
            show(getString(R.string.warning_title), getString(R.string.telesale_try_otp_many));
        }
    }

    @Override
    public void handleByPassOTP(boolean byPass) {
        super.handleByPassOTP(byPass);
        // isByPassOTP is read after the base call, so when OTP is not bypassed a code is sent to
        // the customer as soon as the check completes.
        if (!isByPassOTP) {
            generateOTP();
        }
    }

    private void fillOrderInfor() {
        if (itemOrder == null) {
            return;
        }
        tvClient.setText(itemOrder.getFullName());
        tvIdNo.setText(itemOrder.getIdNo());
        // validateInput requires a delivery code only while this row is visible, so this flag also
        // decides whether the field is mandatory.
        llDeliveryCode.setVisibility(itemOrder.getShowDeliveryCode() ? View.VISIBLE : View.GONE);
        tvNumber.setText(itemOrder.getContactNumber());
        tvOrderCode.setText(itemOrder.getRequestOrderCode());

        // Fill price
        String payType = itemOrder.getPayMethod();
        // The price is shown only for pay method "0", and only when the formatted amount is
        // non-empty; otherwise tvPrice keeps its layout visibility.
        if (!TextUtils.isEmpty(payType) && payType.equals("0")) {
            String price = StringUtils.formatMoney(itemOrder.getSaleOrderAmountTax());
            if (!TextUtils.isEmpty(price)) {
                tvPrice.setVisibility(View.VISIBLE);
                String format = getString(R.string.telesale_format_payment);
                tvPrice.setText(String.format(format, price));
            }
        }

        String requestOrderType = itemOrder.getRequestOrderType();
        // HANDSET orders relabel the main field as an IMEI group. Other orders add the port
        // product to the label only when one is present.
        if (!TextUtils.isEmpty(requestOrderType) && requestOrderType.equals("HANDSET")) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getString(R.string.telesale_delivery_handset));
            }
            tvSerialSimMain.setText(R.string.telesale_imei_group);
        } else {
            String portProduct = itemOrder.getPortProduct();
            if (!TextUtils.isEmpty(portProduct)) {
                tvSerialSimMain.setText(String.format(
                        getString(R.string.telesale_serial_sim_with_product_format), portProduct));
            }
        }

        List<RequestOrderAdditional> listAddition = getListPlanAddtition(itemOrder);
        // The adapter is created only when additions exist, so orderAdditionSerialAdapter stays
        // null otherwise; validateInput and deliveryOrder both check for that.
        if (CollectionUtils.isEmpty(listAddition)) {
            rvSerial.setVisibility(View.GONE);
        } else {
            rvSerial.setVisibility(View.VISIBLE);
            orderAdditionSerialAdapter = new OrderAdditionSerialAdapter(
                    this, listAddition, this);
            rvSerial.setAdapter(orderAdditionSerialAdapter);
        }
    }

    /**
     * Returns null when the order has no additions, and otherwise a list that may be empty. The
     * order of the source list is kept.
     */
    private List<RequestOrderAdditional> getListPlanAddtition(LstRequest item) {
        List<RequestOrderAdditional> addlist = item.getLstReqOrderAdd();
        if (CollectionUtils.isEmpty(addlist)) {
            return null;
        }

        List<RequestOrderAdditional> listPlan = new ArrayList<>();
        for (RequestOrderAdditional orderAdd : addlist) {
            // Only PLAN and HANDSET additions are kept
            if (orderAdd == null || TextUtils.isEmpty(orderAdd.getAdditionalType())) {
                continue;
            }
            String additionalType = orderAdd.getAdditionalType();
            // PLAN is matched ignoring case while HANDSET must match exactly. For example, "plan"
            // is kept but "handset" is dropped.
            if (additionalType.equalsIgnoreCase("PLAN")
                    || additionalType.equals("HANDSET")) {
                listPlan.add(orderAdd);
            }
        }
        return listPlan;
    }


    @OnClick(R.id.serial_sim_button)
    public void scanSerialSim() {
        // Clearing the row id routes the next scan result to the main serial field.
        serialChooseId = null;
        scanDocument();
    }

    private void scanDocument() {
        // Focus is cleared before the scanner opens, so no field keeps focus while the scan is
        // running.
        View focusView = this.getCurrentFocus();
        if (focusView != null) {
            focusView.clearFocus();
        }

        Intent intent = new Intent(getActivity(), FullScannerActivity.class);
        // Names the extra under which the scanner should return the code; processScanSerial reads
        // the same key.
        intent.putExtra("RESULT_DATA", "RESULT_ACTIVITY_SERIAL_SIM");
        startActivityForResult(intent, REQUEST_SCAN_SERIAL_SIM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_SCAN_SERIAL_SIM:
                if (resultCode == RESULT_OK) {
                    processScanSerial(data);
                }
                break;
            case REQUEST_CAMERA_CODE:
                if (resultCode == RESULT_OK) {
                    processTakeCamera();
                } else {
                    // On cancel or failure, the unused temp file is deleted and the reference
                    // cleared, so validation again reports a missing photo and the preview shows
                    // the placeholder.
                    if (mFile != null) {
                        mFile.delete();
                        mFile = null;
                    }
                    ivClient.setImageResource(R.drawable.ic_no_images);
                }
                break;
            default:
                break;
        }
    }

    private void processTakeCamera() {
        // The camera wrote the photo straight into mFile through EXTRA_OUTPUT, so the preview is
        // loaded from that file rather than from the result intent.
        Glide.with(this).load(mFile).into(ivClient);
    }

    private void processScanSerial(Intent data) {
        if (data.hasExtra("RESULT_ACTIVITY_SERIAL_SIM")) {
            // Non-digit characters are filtered out of the scanned text before it is stored.
            String serialSim = StringHelper.filterDigits(data.getStringExtra(
                    "RESULT_ACTIVITY_SERIAL_SIM"));
            if (serialChooseId == null) {
                etSerial.setText(serialSim);
            } else {
                // The adapter places the serial in the row matching the id that scanItem stored.
                orderAdditionSerialAdapter.fillSerialById(serialChooseId, serialSim);
            }
        }
    }

    @OnClick(R.id.btn_update)
    public void updateOrder() {
        String errorMessage = validateInput();
        // A non-empty message blocks the submit. Otherwise the bypass flag chooses between sending
        // now and verifying the OTP, whose success also ends in deliveryOrder.
        if (!TextUtils.isEmpty(errorMessage)) {
            show(getString(R.string.warning_title), errorMessage);
        } else if (isByPassOTP) {
            deliveryOrder();
        } else {
            verifyOTP();
        }
    }

    /**
     * Validate data
     *
     * @return error message, or null when the input is valid
     */
    public String validateInput() {
        String deliveryCode = etDeliveryCode.getText().toString().trim();
        String serial = etSerial.getText().toString().trim();
        String note = etNote.getText().toString().trim();

        String pinOtp = getPinOTP();
        if (TextUtils.isEmpty(serial)) {
            etSerial.requestFocus();
            return getString(R.string.warning_empty_serial_sim);
        } else if (rvSerial.getVisibility() == View.VISIBLE && orderAdditionSerialAdapter != null) {
            // Validate serial cua cac goi them
            if (!orderAdditionSerialAdapter.isFillFullSerial()) {
                return getString(R.string.telesale_msg_require_order_addition);
            }

            List<String> listSerial = orderAdditionSerialAdapter.getListSerial();
            // The main serial joins the addition serials so that a clash between them is also
            // caught. For example, main "123" and an addition "123" give a set of 1 against a list
            // of 2.
            listSerial.add(serial);
            if (checkDuplicateSerial(listSerial)) {
                return getString(R.string.msg_error_dulicate_serial);
            }
        }
        // The PIN must be exactly 4 characters; both an empty PIN and a 5-character PIN return the
        // OTP warning.
        if (!isByPassOTP && (TextUtils.isEmpty(pinOtp) || pinOtp.length() != 4)) {
            return getString(R.string.telesale_text_waring_otp);
        } else if (mFile == null) {
            return getString(R.string.waring_empty_dni_image);
        } else if (TextUtils.isEmpty(deliveryCode)
                && llDeliveryCode.getVisibility() == View.VISIBLE) {
            etDeliveryCode.requestFocus();
            return getString(R.string.warning_empty_delivery_code);
        } else if (TextUtils.isEmpty(note)) {
            etNote.requestFocus();
            return getString(R.string.warning_empty_note);
        }
        return null;
    }

    /**
     * Duplicates shrink the HashSet below the list size. Matching is exact and case-sensitive, and
     * a null or empty list counts as having no duplicates.
     */
    public boolean checkDuplicateSerial(List<String> list) {
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }
        Set<String> setList = new HashSet<>(list);
        return setList.size() < list.size();
    }

    private void deliveryOrder() {
        hideKeyboardFromView();
        if (itemOrder != null) {
            // The photo is decoded with 480 and 270 passed as the size arguments before it is
            // Base64-encoded; a failed decode or an empty encoding stops the send with an error.
            Bitmap bitmap = BitmapHelper.decodeBitmapFromFile(
                    this,
                    mFile.getPath(),
                    480,
                    270);
            String encodeImage = bitmap == null ? null : BitmapHelper.convertBitmapToByte64(bitmap);
            if (TextUtils.isEmpty(encodeImage)) {
                show(getString(R.string.error), getString(R.string.select_img_failed));
                return;
            }
            OrderDeliveryInput input = new OrderDeliveryInput();
            input.setOrderId(itemOrder.getRequestOrderId());
            input.setDeliveryCode(etDeliveryCode.getText().toString().trim());
            input.setDeliveryNote(etNote.getText().toString().trim());
            input.setIsdn(itemOrder.getPortNumber());
            input.setSerialSim(etSerial.getText().toString().trim());
            input.setDniImage(encodeImage);
            input.setActiveType(itemOrder.getActiveType());
            input.setRequestOrderType(itemOrder.getRequestOrderType());

            // Coordinates are attached only when location is enabled and a position is available;
            // otherwise lat and lng are left unset.
            if (Utilities.isLocationEnabled(this)) {
                LatLng latLng = Utilities.getLatLng(this);
                if (latLng != null) {
                    input.setLat(String.valueOf(latLng.latitude));
                    input.setLng(String.valueOf(latLng.longitude));
                }
            }
            // Addition rows, with their filled serials, are sent only when the adapter exists,
            // meaning the order had additions.
            if (orderAdditionSerialAdapter != null) {
                input.setLstReqOrderAdd(orderAdditionSerialAdapter.getListItems());
            }
            mPresenter.deliveryOrder(input);
        } else {
            show(getString(R.string.error), getString(R.string.cp_error_unknown));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground, including when the scanner
        // or camera opens.
        hideKeyboardFromView();
    }

    @Override
    public void onDeliverySuccess() {
        String title = getString(R.string.app_name);
        Dialog dialog = CommonActivity.createAlertDialog(this,
                getString(R.string.msg_delivery_success),
                title,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaving is tied to the dialog's click, so the screen stays open until
                        // the user acknowledges the success message.
                        navigateToPreviousSrc();
                    }
                });
        if (dialog != null) {
            dialog.show();
        }
    }


    @Override
    public void createPortingSuccess(ValidateDataPortRequest response) {
        // A missing response or missing request id means the porting was not accepted, so no
        // lookup follows.
        if (response == null || response.getRequestId() == null) {
            show(getString(R.string.error), getString(R.string.msg_telesale_porting_not_valid));
        } else {
            mPresenter.getListPortingRequestById(response.getRequestId());
        }
    }

    @Override
    public void onGetListPortingRequestSuccess(GetPortingRequestResponse data) {
        if (data == null || CollectionUtils.isEmpty(data.getPortingRequestList())) {
            show(getString(R.string.error), getString(R.string.telesale_msg_cannot_find_porting_request));
        } else {
            // Only the first porting request in the list is inspected.
            PortingRequest item = data.getPortingRequestList().get(0);
            String stateCode = item.getStateCode();
            // 05A03 - Accept
            if (stateCode != null && stateCode.equals("05A03")) {
                tvConsultaStatus.setText(R.string.telesale_consulta_status_accept);
            } else {
                tvConsultaStatus.setText(R.string.telesale_consulta_status_processing);
            }
        }
    }

    @Override
    public void resetOTPButton() {
        resetOTPState();
    }

    public void navigateToPreviousSrc() {
        Intent intent = new Intent(this, ManagementOrderActivity.class);
        // CLEAR_TOP brings an existing management screen forward and removes the activities above
        // it. This screen then finishes itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.btn_camera)
    public void openCamera() {
        // The camera starts only when both camera and storage write permissions are held.
        // Otherwise both are requested, and onRequestPermissionsResult resumes the capture.
        if (Utilities.hasPermissions(this, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startCaptureImage();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CAMERA_CODE);
        }
    }

    private void startCaptureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // mFile is assigned before the camera launches, because onActivityResult and
            // validateInput both rely on it.
            mFile = createImageFile();
        } catch (IOException ex) {
            // Error occurred while creating the File
            show(getString(R.string.error), getString(R.string.cp_error_unknown));
            return;
        }
        // The authority must match a FileProvider configured for the app, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, "com.seltevo.bss.viettelpos.v2.provider", mFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAMERA_CODE);
        }
    }

    private File createImageFile() throws IOException {
        // Produces names like JPEG_<yyyyMMdd_HHmmss>_ followed by a random part that
        // createTempFile adds. The file goes in the app-specific external pictures folder.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                getExternalFilesDir(Environment.DIRECTORY_PICTURES)      /* directory */
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_CODE) {
            // An empty results array, as from an interrupted request, does nothing. Otherwise the
            // permissions are checked again directly rather than reading grantResults.
            if (grantResults.length > 0
                    && Utilities.hasPermissions(this, Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                startCaptureImage();
            }
        }
    }

    @Override
    protected void processAfterVerifyOTPSuccess() {
        // After a successful OTP check, the flow joins the bypass path and sends the delivery.
        deliveryOrder();
    }

    @Override
    protected void verifyOTP() {
        mPresenter.verifyOTP(itemOrder.getContactNumber(), getPinOTP());
    }

    @Override
    protected void generateOTP() {
        // The code is sent to the order's contact number, and verifyOTP checks the PIN against
        // that same number.
        mPresenter.generateOTP(itemOrder.getContactNumber(), "DELIVERY");
    }

    @Override
    public void scanItem(Long id) {
        // The row id is remembered so that processScanSerial fills the scanned serial into that
        // addition row.
        serialChooseId = id;
        scanDocument();
    }
}
