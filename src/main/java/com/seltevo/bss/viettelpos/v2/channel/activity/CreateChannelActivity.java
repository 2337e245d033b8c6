/*
 * Drives the create channel form. onCreate fills the spinners and takes an initial GPS fix.
 * onCreateChannel checks the required fields, builds a Staff with its OwnerChannel from the form,
 * and keeps it in staff. It then runs two checks in a chain: the location check, whose success
 * callback starts the data check with that same staff. The data check's success picks the contract
 * screen for a POS and the commitment screen for the other types. The wait dialog stays up through
 * both checks and is hidden in whichever callback ends the chain.
 */
package com.seltevo.bss.viettelpos.v2.channel.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.asynctask.ValidateChannelAsyncTask;
import com.seltevo.bss.viettelpos.v2.channel.asynctask.ValidateLocationChannelAsyncTask;
import com.seltevo.bss.viettelpos.v2.channel.object.OwnerChannel;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.GPSTracker;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.commons.enums.DocumentEnum;
import com.seltevo.bss.viettelpos.v2.main.object.Staff;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.sim.model.area.Area;
import com.seltevo.bss.viettelpos.v2.view.AreaAutoCompleteTextView;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

/**
 * The form of a new channel (point of sale): the channel (document, name, birthday, multi-function
 * SIM, contact, address, area, position, type and sub channel, a photo) and its owner (document,
 * name, dates, e-mail, phone). Create checks the position (ValidateLocationChannelAsyncTask, which
 * refuses a mock location) and the data (pos2_validateCreateChannel), then the owner reads and signs
 * the contract (a POS) or the commitment (other channel types).
 */
public class CreateChannelActivity extends BaseActivity implements
        ValidateLocationChannelAsyncTask.ValidateLocationChannelAsyncTaskListener,
        ValidateChannelAsyncTask.ValidateChannelAsyncTaskListener {
    /**
     * The same code is used for the camera permission request and the photo capture result.
     */
    private static final int REQUEST_CAMERA = 1001;
    /** The channel types a new channel can be: POS (80043) and D2D (10). */
    private static final long[] CHANNEL_TYPES = {Constant.CHANNEL_TYPE_POS, 10L};
    /**
     * Parallel to CHANNEL_TYPES: spinner position i selects CHANNEL_TYPES[i] and
     * CHANNEL_TYPE_NAMES[i], so the two arrays must keep the same order and length.
     */
    private static final String[] CHANNEL_TYPE_NAMES = {"POS", "D2D"};
    /**
     * Both document spinners list the enum in this order, and buildStaff maps a spinner position
     * back through this array.
     */
    private static final DocumentEnum[] DOCUMENTS = DocumentEnum.values();

    EditText documentNoText;
    EditText nameText;
    EditText birthdayText;
    EditText simText;
    EditText phoneText;
    EditText noText;
    EditText streetText;
    EditText urbanizationText;
    AreaAutoCompleteTextView areaAutoCompleteView;
    EditText locationRefText;
    EditText locationGPSText;
    Spinner documentSpinner;
    Spinner subChannelSpinner;
    TextView titleBirthdayText;
    Spinner channelTypeSpinner;
    ImageView channelImage;
    Spinner ownerDocumentSpinner;
    EditText ownerDocumentNoText;
    EditText ownerNameText;
    EditText ownerBirthdayText;
    EditText ownerIssueDateText;
    EditText ownerExpireDateText;
    EditText ownerEmailText;
    EditText ownerPhoneText;
    LinearLayout imageLayout;

    /**
     * Stays null until an area is chosen in the autocomplete; the listener also sets it back to
     * null when it passes null.
     */
    private Area area;
    /**
     * Refreshed by onUpdateLocation. The form is refused while it is null.
     */
    private LatLng latLng;
    /**
     * Non-null only while a capture is pending or a captured photo is kept.
     */
    private File imageFile;
    /**
     * Built in onCreateChannel and kept so the location callback can hand it to the data check.
     */
    private Staff staff;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_channel);
        ButterKnife.bind(this);
        // The spinner labels come from each enum value in enum order, so a label's position
        // matches its DOCUMENTS index.
        String[] documents = new String[DOCUMENTS.length];
        for (int i = 0; i < DOCUMENTS.length; i++) {
            documents[i] = DOCUMENTS[i].getValue();
        }
        documentSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, documents));
        ownerDocumentSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, documents));
        channelTypeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, CHANNEL_TYPE_NAMES));
        // The sub channel spinner reuses the channel type names, and the chosen name itself
        // becomes the sub channel code.
        subChannelSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, CHANNEL_TYPE_NAMES));
        areaAutoCompleteView.setListener(new AreaAutoCompleteTextView.AreaListener() {
            @Override
            public void onChooseArea(@Nullable Area chosen) {
                area = chosen;
            }
        });
        // A first fix is taken at start, so the form can pass validation without a manual refresh.
        onUpdateLocation();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.create_channel);
    }

    void onBirthdayClick() {
        pickDate(birthdayText);
    }

    void onOwnerBirthdayClick() {
        pickDate(ownerBirthdayText);
    }

    void onOwnerIssueClick() {
        pickDate(ownerIssueDateText);
    }

    void onOwnerExpireClick() {
        pickDate(ownerExpireDateText);
    }

    /** Takes the current position as the channel's. */
    void onUpdateLocation() {
        latLng = Utilities.getLatLng(this);
        if (latLng == null) {
            CommonActivity.DoNotLocation(this);
        } else {
            // Six decimals, latitude first, e.g. latitude -12.0464 and longitude -77.0428 show as
            // "-12.046400, -77.042800".
            locationGPSText.setText(String.format(Locale.US, "%.6f, %.6f", latLng.latitude, latLng.longitude));
        }
    }

    void onTakeCameraClick() {
        if (!Utilities.hasPermissions(this, Manifest.permission.CAMERA)) {
            // After the permission is asked for, the method returns, so the user has to tap again
            // once it is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return;
        }
        try {
            imageFile = Utilities.createImageFile(this);
        } catch (IOException e) {
            show(getString(R.string.error), getString(R.string.select_img_failed));
            return;
        }
        // The authority string must match the FileProvider declared in the app's manifest, or
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, "com.seltevo.bss.viettelpos.v2.provider", imageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // With no camera app installed, nothing is started.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            // A cancelled or failed capture clears imageFile, so buildStaff attaches no image.
            if (resultCode == RESULT_OK && imageFile != null) {
                channelImage.setImageURI(Uri.fromFile(imageFile));
            } else {
                imageFile = null;
            }
        }
    }

    /** Checks the form, then the position and the data with the back office. */
    void onCreateChannel() {
        // Validation stops at the first problem, in this order: empty required fields, then no
        // area, then no position.
        String error = validate();
        if (error != null) {
            show(getString(R.string.error), error);
            return;
        }
        // Built before the checks start, because the callbacks use this field and not the form.
        staff = buildStaff();
        // reads the position now: ValidateLocationChannelAsyncTask refuses it when it comes from a mock provider
        new GPSTracker(this);
        showWaitProgress(this);
        ValidateLocationChannelAsyncTask task = new ValidateLocationChannelAsyncTask(this);
        task.setValidateLocationChannelAsyncTaskListener(this);
        task.execute();
    }

    @Override
    public void onValidateLocationChannelSuccessful() {
        // The location passed, so the data check runs next with the saved staff; the wait dialog
        // stays visible.
        ValidateChannelAsyncTask task = new ValidateChannelAsyncTask(this, staff);
        task.setValidateChannelListener(this);
        task.execute();
    }

    @Override
    public void onValidateLocationChannelFail(ViettelException e) {
        hideWaitProgress();
        // The location check reports an expired session as "401", while the data check uses
        // "TOKEN_INVALID"; both send the user back to login.
        if ("401".equals(e.getErrorCode())) {
            CommonActivity.BackFromLogin(this, e.getErrorMessage());
        } else {
            show(getString(R.string.error), e.getErrorMessage());
        }
    }

    @Override
    public void onValidateChannelSuccessful(Staff validated, String traceCode) {
        hideWaitProgress();
        // A null trace code leaves any value already stored in ChannelManagementActivity
        // untouched.
        if (traceCode != null) {
            ChannelManagementActivity.traceCode = traceCode;
        }
        // a POS reads its contract first; the other channel types only the commitment
        if (Constant.CHANNEL_TYPE_POS.equals(validated.getChannelTypeId())) {
            startActivity(DigitalContractActivity.newInstance(this, validated));
        } else {
            startActivity(DigitalCommitmentActivity.newInstance(this, validated));
        }
    }

    @Override
    public void onValidateChannelFail(String errorCode, String description) {
        hideWaitProgress();
        if ("TOKEN_INVALID".equals(errorCode)) {
            CommonActivity.BackFromLogin(this, description);
        } else {
            show(getString(R.string.error), description);
        }
    }

    private String validate() {
        // The trimmed text of these eight fields must be present. Lot number, urbanization,
        // location reference, birthday and the owner's dates, e-mail and phone may stay empty.
        if (TextUtils.isEmpty(text(documentNoText)) || TextUtils.isEmpty(text(nameText))
                || TextUtils.isEmpty(text(simText)) || TextUtils.isEmpty(text(phoneText))
                || TextUtils.isEmpty(text(streetText)) || TextUtils.isEmpty(text(ownerDocumentNoText))
                || TextUtils.isEmpty(text(ownerNameText)) || TextUtils.isEmpty(text(ownerBirthdayText))) {
            return getString(R.string.create_channel_msg_input_required);
        }
        if (area == null) {
            return getString(R.string.create_channel_msg_choose_area);
        }
        if (latLng == null) {
            return getString(R.string.cannot_detect_location);
        }
        return null;
    }

    private Staff buildStaff() {
        Staff channel = new Staff();
        // Each spinner position is mapped back to its enum, whose id type is stored as the staff
        // type.
        channel.setStaffType(DOCUMENTS[documentSpinner.getSelectedItemPosition()].getIdType());
        channel.setIdUser_no(text(documentNoText));
        channel.setNameStaff(text(nameText));
        channel.setBirthDay(text(birthdayText));
        channel.setIsdnAgent(text(simText));
        channel.setTel(text(phoneText));
        channel.setNoLot(text(noText));
        channel.setStreet(text(streetText));
        channel.setUrbanization(text(urbanizationText));
        channel.setAreaCode(area.getAreaCode());
        channel.setProvince(area.getName());
        channel.setLocationRef(text(locationRefText));
        // X holds the latitude and Y the longitude.
        channel.setX(latLng.latitude);
        channel.setY(latLng.longitude);
        channel.setChannelTypeId(CHANNEL_TYPES[channelTypeSpinner.getSelectedItemPosition()]);
        channel.setSubChannelCode(CHANNEL_TYPE_NAMES[subChannelSpinner.getSelectedItemPosition()]);
        // With no logged-in user, the shop code is left null instead of failing.
        channel.setShopCode(Session.loginUser == null ? null : Session.loginUser.getShopCode());
        channel.setStaffCode(Session.userName);
        // The image URI is set only when a photo was actually captured.
        if (imageFile != null) {
            channel.setImageURI(Uri.fromFile(imageFile).toString());
        }
        OwnerChannel owner = new OwnerChannel();
        owner.setIdType(DOCUMENTS[ownerDocumentSpinner.getSelectedItemPosition()].getIdType());
        owner.setIdNo(text(ownerDocumentNoText));
        owner.setName(text(ownerNameText));
        owner.setBirthday(text(ownerBirthdayText));
        owner.setIssueDate(text(ownerIssueDateText));
        owner.setExpireDate(text(ownerExpireDateText));
        owner.setEmail(text(ownerEmailText));
        owner.setPhone(text(ownerPhoneText));
        channel.setOwnerChannel(owner);
        return channel;
    }

    private void pickDate(final EditText target) {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The picker's month is zero-based, hence the +1. Example: day 5 and month index 2
                // give "05/03/" followed by the four-digit year.
                target.setText(String.format(Locale.US, "%02d/%02d/%04d", day, month + 1, year));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private static String text(EditText editText) {
        // The text is trimmed, so a field holding only spaces counts as empty in validate.
        return editText.getText().toString().trim();
    }
}
