/*
 * Runs the fingerprint check that comes before a sales channel is saved, and chains the server
 * calls through listener callbacks. A scan sent from the fingerprint view goes to a RENIEC
 * validation task. On success, an edit only updates the signed document. A new channel instead
 * fetches the contract (POS type only), then the commitment, then creates the channel and may
 * upload its image. The staff object from the intent feeds every step, and the wait progress shown
 * at submit stays up until a dialog or an error ends the chain.
 */
package com.seltevo.bss.viettelpos.v2.channel.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.asynctask.BeginUploadImageAsyncTask;
import com.seltevo.bss.viettelpos.v2.channel.asynctask.CreateChannelAsyncTask;
import com.seltevo.bss.viettelpos.v2.channel.asynctask.GetCommitmentChannelAsyncTask;
import com.seltevo.bss.viettelpos.v2.channel.asynctask.GetContractChannelAsyncTask;
import com.seltevo.bss.viettelpos.v2.channel.asynctask.UpdateSignDocumentAsyncTask;
import com.seltevo.bss.viettelpos.v2.channel.asynctask.UploadImageChannelAsyncTask;
import com.seltevo.bss.viettelpos.v2.channel.object.OwnerChannel;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.DataUtils;
import com.seltevo.bss.viettelpos.v2.commons.DateTimeUtils;
import com.seltevo.bss.viettelpos.v2.commons.DeviceUtils;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.ValidateReniecAsyncTask;
import com.seltevo.bss.viettelpos.v2.commons.enums.DocumentEnum;
import com.seltevo.bss.viettelpos.v2.commons.image.ImageUtils;
import com.seltevo.bss.viettelpos.v2.infrastructure.dal.InfrastructureDB;
import com.seltevo.bss.viettelpos.v2.infrastructure.object.ApParamObj;
import com.seltevo.bss.viettelpos.v2.main.object.Staff;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerScannerFactory;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.NewFingerPrintScanner;
import com.seltevo.bss.viettelpos.v2.sim.model.fingerprint.FingerPrint;
import com.seltevo.bss.viettelpos.v2.view.FingerPrintVerifyView;

import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts as the listener for the scan view and for each async task it starts, so each task's
 * callback decides the next step.
 */
public class ValidateFPDNIChannelActivity extends BaseActivity implements
        FingerPrintVerifyView.OnActionFingerPrintVerifyViewListener, ValidateReniecAsyncTask.OnValidateReniecListener,
        CreateChannelAsyncTask.CreateChannelAsyncTaskListener, UpdateSignDocumentAsyncTask.UpdateSignDocumentAsyncTaskListener,
        BeginUploadImageAsyncTask.BeginUploadImageAsyncTaskListener, UploadImageChannelAsyncTask.UploadImageChannelAsyncTaskListener,
        GetContractChannelAsyncTask.GetContractChannelAsyncTaskListener,
        GetCommitmentChannelAsyncTask.GetCommitmentChannelAsyncTaskListener {

    @BindView(R.id.finger_view)
    protected FingerPrintVerifyView fingerPrintVerifyView;

    @BindView(R.id.idno_text)
    TextView idNoText;

    /**
     * Channel data passed in under key_staff; every step reads it, and it is marked as signed
     * before creation.
     */
    private Staff staff;
    /**
     * True when an existing channel is re-signed; then only the sign document is updated, and no
     * creation or image upload follows.
     */
    private boolean isEdit = false;
    /**
     * Set only for new channels whose staff carries a valid image URI; when null, creation ends
     * without any upload.
     */
    private Uri generalImageUri;
    /**
     * Built once after creation and sent along with the uploaded image.
     */
    private String generalImageName;
    /**
     * Channel returned by the create call; its code, coordinates and status drive the upload, and
     * the success dialog shows its code.
     */
    private Staff createdStaff;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            staff = (Staff) bundle.getSerializable("key_staff");
            isEdit = bundle.getBoolean("IS_EDIT_CHANNEL", false);
            // The general image is skipped in edit mode, so an update never uploads one.
            if (!isEdit && StringUtils.validString(staff.getImageURI())) {
                generalImageUri = Uri.parse(staff.getImageURI());
            }
        }
        setContentView(R.layout.activity_sign_fingerprint);
        // Binding has to come before initData, which writes to the bound views.
        ButterKnife.bind(this);
        initData();

        // Sets up the scanner, clears any fingerprint left from an earlier session and starts
        // loading the quality threshold, then creates the scanner instance without waiting for
        // that threshold.
        FingerScannerFactory.getFingerPrintScanner(this,true);
        FingerPrintScannerBase.FINGER_PRINT.reset();
        getImageFingerPrintQuality();
        FingerScannerFactory.createInstance();
    }

    @SuppressLint("SetTextI18n")
    private void initData() {
        long idType;
        String idNo;
        // The owner channel's ID type and number win when present; otherwise the staff's own
        // fields are used.
        if (staff.getOwnerChannel() == null) {
            // A null staff type falls back to 0 here. signDigitalCommitment uses the same
            // fallback.
            idType = staff.getStaffType() == null ? 0 : staff.getStaffType();
            idNo = staff.getIdUser_no();
        } else {
            idType = staff.getOwnerChannel().getIdType();
            idNo = staff.getOwnerChannel().getIdNo();
        }
        // Shows the label for the ID type, a space, then the number.
        idNoText.setText(DataUtils.getStrIdType((int) idType) + " " + idNo);
        fingerPrintVerifyView.initData(this, idNo);
        fingerPrintVerifyView.setOnActionFingerPrintViewListener(this);
        // The view's own DNI entry is hidden because the number comes from the staff.
        fingerPrintVerifyView.setVisibilityDNILayout(View.GONE);
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.validate_client);
    }

    @Override
    public void onResume() {
        super.onResume();
        FingerScannerFactory.onResume();
        // The scanner implementation can be null, so it is checked before each lifecycle call is
        // forwarded.
        if (FingerScannerFactory.fingerPrintScannerImp != null) {
            FingerScannerFactory.fingerPrintScannerImp.onResume();
        }
    }

    @Override
    public void onPause() {
        if (FingerScannerFactory.fingerPrintScannerImp != null) {
            FingerScannerFactory.fingerPrintScannerImp.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        FingerScannerFactory.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a NewFingerPrintScanner receives activity results; other scanner types get none.
        if (FingerScannerFactory.fingerPrintScannerImp instanceof NewFingerPrintScanner) {
            ((NewFingerPrintScanner) FingerScannerFactory.fingerPrintScannerImp).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Runs when the user submits a scan. An empty encoded image or an empty device serial stops
     * with an error; otherwise the ID number and the device id go to the RENIEC validation task.
     */
    @Override
    public void onRightButtonClick(FingerPrint fp) {
        // The progress is shown before validation, and the two early returns hide it.
        showWaitProgress(this);
        if (!StringUtils.validString(fp.getEncodeBase64())) {
            hideWaitProgress();
            show(getString(R.string.error), getString(R.string.change_sim_wsq_image_empty));
            return;
        }
        if (!StringUtils.validString(fp.getSerial())) {
            hideWaitProgress();
            show(getString(R.string.error), getString(R.string.change_sim_device_serial_empty));
            return;
        }
        OwnerChannel ownerChannel = staff.getOwnerChannel();
        // Uses the same ID number source as initData, so the number checked matches the one
        // displayed.
        String idNo = ownerChannel == null ? staff.getIdUser_no() : ownerChannel.getIdNo();
        String imeiDevice = DeviceUtils.getDeviceId(this);
        ValidateReniecAsyncTask task = new ValidateReniecAsyncTask(idNo, imeiDevice, fp, this);
        task.setOnValidateReniecListener(this);
        task.execute();
    }

    /**
     * The progress shown at submit stays up through the chain this starts; only a final dialog or
     * an error hides it.
     */
    @Override
    public void onValidateSuccessful() {
        if (isEdit) {
            UpdateSignDocumentAsyncTask task = new UpdateSignDocumentAsyncTask(
                    this, staff.getStaffId(), Utilities.convertFileToBase64(staff.getImgPath()));
            task.setUpdateSignDocumentListener(this);
            task.execute();
        } else {
            Long channelTypeId = staff.getChannelTypeId();
            // A null channel type is treated as non-POS and goes straight to the commitment.
            if (channelTypeId != null && channelTypeId.equals(Constant.CHANNEL_TYPE_POS)) {
                signDigitalContract();
            } else {
                signDigitalCommitment();
            }
        }
    }

    /**
     * Marks the document as signed with the string 1 before sending; reached only after the
     * commitment succeeds.
     */
    public void createNewChannel() {
        staff.setSignDocument(String.valueOf(1));
        CreateChannelAsyncTask task = new CreateChannelAsyncTask(this, staff);
        task.setCreateChannelListener(this);
        task.execute();
    }

    @Override
    public void onValidateFailed(String errorCode, String message) {
        hideWaitProgress();
        if ("TOKEN_INVALID".equalsIgnoreCase(errorCode)) {
            CommonActivity.BackFromLogin(this, message);
        } else {
            show(getString(R.string.error), message);
        }
        fingerPrintVerifyView.clearScanFingerImage();
    }

    @Override
    public void onCreateChannelSuccessful(Staff createdStaff, String traceCode) {
        // A null trace code leaves the management screen's static value unchanged.
        if (traceCode != null) {
            ChannelManagementActivity.traceCode = traceCode;
        }
        this.createdStaff = createdStaff;
        // Without an image the flow ends here; with one, the upload runs in two steps, begin and
        // then upload.
        if (generalImageUri == null) {
            hideWaitProgress();
            showCreateChannelSuccessfulDialog();
        } else {
            generalImageName = getImageName();
            beginUploadImage();
        }
    }

    @Override
    public void onCreateChannelFail(String errorCode, String message) {
        processDataError(errorCode, message);
    }

    @Override
    public void onBeginUploadImageSuccessful(String id) {
        uploadBannerImageChannel(id);
    }

    /**
     * Once the channel exists, each upload failure still ends with the success dialog, so a lost
     * image never reports the creation as failed.
     */
    @Override
    public void onBeginUploadImageFail(String errorCode, String message) {
        hideWaitProgress();
        showCreateChannelSuccessfulDialog();
    }

    @Override
    public void onUploadImageChannelSuccessful(String id) {
        hideWaitProgress();
        showCreateChannelSuccessfulDialog();
    }

    @Override
    public void onUploadImageChannelFail(String errorCode, String message) {
        hideWaitProgress();
        showCreateChannelSuccessfulDialog();
    }

    @Override
    public void onUpdateSignDocumentSuccessful() {
        hideWaitProgress();
        showUpdateChannelSuccessfulDialog();
    }

    @Override
    public void onUpdateSignDocumentFail(String errorCode, String message) {
        processDataError(errorCode, message);
    }

    // Reads the fingerprint image quality threshold from local params, defaulting to 80.
    private void getImageFingerPrintQuality() {
        // Params are read on an io thread and the result is applied on the main thread.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                InfrastructureDB imp = new InfrastructureDB(ValidateFPDNIChannelActivity.this);
                List<ApParamObj> params = imp.getListParam();
                int FINGER_PRINT = 80;
                for (ApParamObj item : params) {
                    // The name match ignores case and stops at the first match; a value of 60
                    // gives 60, while a non-numeric value keeps 80.
                    if (item.getParName().equalsIgnoreCase("FINGER_PRINT")) {
                        try {
                            FINGER_PRINT = Integer.parseInt(item.getParValue());
                        } catch (NumberFormatException ignored) {
                        }
                        break;
                    }
                }
                subscriber.onNext(FINGER_PRINT);
                subscriber.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // Kept in a static field, so the threshold is shared by all FingerPrint
                        // use, not just this screen.
                        FingerPrint.IMAGE_QUALITY = integer;
                    }
                });
    }

    /**
     * Sends the created channel's code, coordinates and status; the id it returns feeds the image
     * upload.
     */
    private void beginUploadImage() {
        BeginUploadImageAsyncTask task = new BeginUploadImageAsyncTask(this,
                createdStaff.getStaffCode(),
                createdStaff.getX(),
                createdStaff.getY(),
                createdStaff.getStatus());
        task.setBeginUploadImageAsyncTaskListener(this);
        task.execute();
    }

    /**
     * Scales the picked image and encodes it as Base64; any exception while reading or encoding
     * ends the flow with the success dialog.
     */
    private void uploadBannerImageChannel(String id) {
        try {
            Bitmap bitmap = ImageUtils.scaleImageBitmap(ValidateFPDNIChannelActivity.this, generalImageUri);
            String imageBase64 = ImageUtils.convertBitmapToBase64(bitmap);
            uploadImageChannel(id, imageBase64);
        } catch (Exception e) {
            hideWaitProgress();
            showCreateChannelSuccessfulDialog();
        }
    }

    private void uploadImageChannel(String id, String imageBase64) {
        UploadImageChannelAsyncTask task = new UploadImageChannelAsyncTask(this,
                createdStaff.getStaffCode(),
                imageBase64,
                id,
                generalImageName,
                0L, 0L, 0L,
                createdStaff.getStatus());
        task.setUploadImageChannelAsyncTaskListener(this);
        task.execute();
    }

    /**
     * Joins the staff code, an underscore, the current time as ddMMyyyyhhmmss, then _0.png; for
     * code ABC that gives ABC_, fourteen timestamp digits, and _0.png.
     */
    private String getImageName() {
        StringBuilder nameBuilder = new StringBuilder();
        nameBuilder.append(createdStaff.getStaffCode());
        nameBuilder.append("_");
        nameBuilder.append(DateTimeUtils.convertDateTimeToString(new Date(), "ddMMyyyyhhmmss"));
        nameBuilder.append("_");
        nameBuilder.append("0");
        nameBuilder.append(".png");
        return nameBuilder.toString();
    }

    private void processDataError(String errorCode, String message) {
        hideWaitProgress();
        // Only an exact, case-sensitive TOKEN_INVALID sends the user back to login; any other code
        // shows the message.
        if ("TOKEN_INVALID".equals(errorCode)) {
            CommonActivity.BackFromLogin(ValidateFPDNIChannelActivity.this, message);
        } else {
            show(getString(R.string.error), message);
        }
    }

    private void showUpdateChannelSuccessfulDialog() {
        Dialog dialog = CommonActivity.createAlertDialog(this,
                getString(R.string.msg_update_pos_channel_successfull),
                getString(R.string.mbccs),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moveChannelManagementActivity();
                    }
                });
        dialog.show();
    }

    private void showCreateChannelSuccessfulDialog() {
        // The staff code fills the message's format placeholder; a null created staff gives an
        // empty code.
        String message = String.format(getString(R.string.msg_create_pos_channel_successful),
                createdStaff == null ? "" : createdStaff.getStaffCode());
        Dialog dialog = CommonActivity.createAlertDialog(this,
                message,
                getString(R.string.information_pdv),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moveChannelManagementActivity();
                    }
                });
        dialog.show();
    }

    private void moveChannelManagementActivity() {
        Intent intent = new Intent(ValidateFPDNIChannelActivity.this, ChannelManagementActivity.class);
        // NEW_TASK with CLEAR_TASK removes this screen and the rest of the task, so back does not
        // return to validation.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void signDigitalCommitment() {
        String idNo;
        long idType;
        String fullName;
        if (staff.getOwnerChannel() == null) {
            // Falls back to 0 for a null staff type, like initData.
            idType = staff.getStaffType() == null ? 0 : staff.getStaffType();
            idNo = staff.getIdUser_no();
            fullName = staff.getNameStaff();
        } else {
            idType = staff.getOwnerChannel().getIdType();
            idNo = staff.getOwnerChannel().getIdNo();
            fullName = staff.getOwnerChannel().getName();
        }
        // Maps the numeric ID type to the document type code sent with the commitment request.
        String documentTypeCode = DocumentEnum.getValue((int) idType);
        String channelType = "";
        // Compares the boxed channel type with equals, so a null type does not throw. Any
        // type other than these two sends an empty channel type.
        if (Long.valueOf(80_043L).equals(staff.getChannelTypeId())) {
            channelType = "POS";
        } else if (Long.valueOf(10L).equals(staff.getChannelTypeId())) {
            channelType = "D2D";
        }
        showWaitProgress(this);
        GetCommitmentChannelAsyncTask task = new GetCommitmentChannelAsyncTask(this,
                documentTypeCode,
                idNo,
                staff.getBirthDay(),
                fullName,
                channelType,
                staff.getShopCode(),
                staff.getStaffCode(),
                staff.getProvince(),
                true);
        task.setGetCommitmentChannelListener(this);
        task.execute();
    }

    /**
     * Unlike the commitment, this call sends no ID type or birthday; it sends the agent ISDN and
     * the province.
     */
    private void signDigitalContract() {
        String idNo;
        String fullName;
        if (staff.getOwnerChannel() == null) {
            idNo = staff.getIdUser_no();
            fullName = staff.getNameStaff();
        } else {
            idNo = staff.getOwnerChannel().getIdNo();
            fullName = staff.getOwnerChannel().getName();
        }
        showWaitProgress(this);
        GetContractChannelAsyncTask task = new GetContractChannelAsyncTask(this,
                idNo,
                fullName,
                staff.getProvince(),
                staff.getIsdnAgent(),
                true);
        task.setGetContractChannelListener(this);
        task.execute();
    }

    @Override
    public void onGetCommitmentChannelSuccessful(String newFormID) {
        // The returned form id is not used; success just moves on to channel creation.
        createNewChannel();
    }

    @Override
    public void onGetCommitmentChannelFail(String errorCode, String message) {
        processDataError(errorCode, message);
    }

    @Override
    public void onGetContractChannelSuccessful(String newFormID) {
        // For POS channels the contract comes first, and its success leads to the commitment.
        signDigitalCommitment();
    }

    @Override
    public void onGetContractChannelFail(String errorCode, String message) {
        processDataError(errorCode, message);
    }
}
