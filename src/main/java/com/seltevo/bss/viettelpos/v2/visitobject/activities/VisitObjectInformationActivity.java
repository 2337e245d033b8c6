/*
 * Records a visit to an object. It shows the object's code, collects three camera photos in a
 * pager, takes "actual" and "solution" text and can add a BTS code, then validates everything and
 * sends it through the presenter. Intent extras supply the object and its channel, and say whether
 * the screen is read-only. In read-only mode the photos come from remote image links and the text
 * fields are locked. Captures go into files[currentFilePos], so the page the user is on decides
 * which of the three slots a photo fills. Submitting runs validateData, which builds the shared
 * input, then a background task encodes the photos into it before the presenter sends it.
 */
package com.seltevo.bss.viettelpos.v2.visitobject.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseLocationActivity;
import com.seltevo.bss.viettelpos.v2.visitobject.adapter.VisitImageAdapter;
import com.seltevo.bss.viettelpos.v2.visitobject.contract.VisitObjectInformationView;
import com.seltevo.bss.viettelpos.v2.visitobject.listener.VisitImageListener;
import com.seltevo.bss.viettelpos.v2.visitobject.model.VisitObject;
import com.seltevo.bss.viettelpos.v2.visitobject.model.VisitObjectChannel;
import com.seltevo.bss.viettelpos.v2.visitobject.presenter.VisitObjectInformationPresenter;
import com.seltevo.bss.viettelpos.v2.warranty.helpers.BitmapHelper;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_findBTSByCellId.object.BTSManagement;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_insertVisitObject.input.InsertVisitObjectRawInput;

import java.io.File;
import java.io.IOException;

public class VisitObjectInformationActivity extends BaseLocationActivity implements VisitImageListener, VisitObjectInformationView {
    public static final String EXTRA_VISIT_OBJECT = "EXTRA_VISIT_OBJECT";
    public static final String EXTRA_VISIT_OBJECT_CHANNEL = "EXTRA_VISIT_OBJECT_CHANNEL";
    public static final String EXTRA_VIEW_DETAILS = "EXTRA_VIEW_DETAILS";
    /**
     * This one code serves as both the permission request code and the camera activity request
     * code, so onRequestPermissionsResult and onActivityResult each filter on it.
     */
    public static final int REQUEST_CAMERA_CODE = 1002;

    // for view
    @BindView(R.id.tv_visit_code)
    TextView tvVisitCode;
    @BindView(R.id.tv_photo_title)
    TextView tvPhotoTitle;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.bts_container)
    View btsContainer;
    @BindView(R.id.et_actual)
    EditText etActual;
    @BindView(R.id.et_solution)
    EditText etSolution;
    @BindView(R.id.tv_bts_code)
    TextView tvBtsCode;
    @BindView(R.id.view_bottom)
    View bottomContainer;
    @BindView(R.id.iv_capture)
    View ivCapture;

    private VisitObjectInformationPresenter presenter;

    private VisitObject visitObject;
    private VisitObjectChannel visitObjectChannel;

    private VisitImageAdapter adapter;
    /**
     * Index 0..2 of the page on screen. It decides which slot a new capture fills and which image
     * a tap opens. It starts at 0 and changes only when a page is selected.
     */
    int currentFilePos;
    /**
     * One file per photo slot. validateData requires all three to be non-null, and the background
     * task encodes them in order as image1, image2 and image3.
     */
    private File[] files = new File[3];
    /**
     * File of the capture in progress, kept so that a cancelled capture can delete it.
     */
    private File mFile;

    private BTSManagement btsManagement;

    /**
     * Filled in by validateData, then read by the background task and passed to the presenter.
     */
    private InsertVisitObjectRawInput input;
    /**
     * Set once in onCreate from the intent extra; true means the screen only shows a recorded
     * visit.
     */
    private boolean viewModeDetails = false;

    @Override
    protected String getTitleScreen() {
        return getString(R.string.visit_object_information_title);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_object_information);
        ButterKnife.bind(this);
        presenter = new VisitObjectInformationPresenter(this);
        if (getIntent() != null) {
            visitObject = (VisitObject) getIntent().getSerializableExtra(EXTRA_VISIT_OBJECT);
            visitObjectChannel = (VisitObjectChannel) getIntent().getSerializableExtra(EXTRA_VISIT_OBJECT_CHANNEL);
            viewModeDetails = getIntent().getBooleanExtra(EXTRA_VIEW_DETAILS, false);
        }
        // initViewPager must run before initData, because in read-only mode initData fills the
        // adapter that initViewPager creates.
        initViewPager();
        initData();
    }

    private void initViewPager() {
        // The adapter starts with three empty slots, which are later filled with a local file path
        // or a download link.
        adapter = new VisitImageAdapter(this, new String[3], this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeping currentFilePos in step with the page is what sends captures and taps to
                // the right slot.
                currentFilePos = position;
                tvPhotoTitle.setText(getPhotoTitle(currentFilePos));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setupWithViewPager(viewPager);
        // Sets the title for the first page, because the listener reports only later selections.
        tvPhotoTitle.setText(getPhotoTitle(currentFilePos));
    }

    /**
     * Returns the server link for the stored image name of slot 0..2. It returns null when the
     * position is out of range, no object was passed, or that slot has no image name. The link
     * ends with the session token and then the image name.
     */
    private String getLinkImageDowload(int position) {
        String imgageName = null;
        if (position >= 0 && position <= 2 && visitObject != null) {
            switch (position) {
                case 0:
                    imgageName = visitObject.getImage1();
                    break;
                case 1:
                    imgageName = visitObject.getImage2();
                    break;
                case 2:
                    imgageName = visitObject.getImage3();
                    break;
            }
            if (TextUtils.isEmpty(imgageName)) {
                return null;
            }
            return "http://203.0.113.10:8870/SmartphoneV2WS/webresources/syncDatabase/image"
                    + "/" + Session.token + "/" + imgageName;

        }
        return null;
    }

    private void initData() {
        // Without both extras there is nothing to submit, so the bottom container is hidden and no
        // fields are filled.
        if (visitObjectChannel == null || visitObject == null) {
            bottomContainer.setVisibility(View.GONE);
            return;
        }
        tvVisitCode.setText(visitObject.getObjectCode());
        // In read-only mode the capture and bottom views are hidden, the saved texts are shown
        // locked, and each slot gets its remote link; a slot with no image name gets null.
        if (viewModeDetails) {
            ivCapture.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.GONE);
            etActual.setText(visitObject.getActual());
            etActual.setEnabled(false);
            etSolution.setText(visitObject.getSolution());
            etSolution.setEnabled(false);
            for (int i = 0; i < 3; i++) {
                adapter.setData(i, getLinkImageDowload(i));
            }
            adapter.notifyDataSetChanged();
        } else {
            // The BTS row is shown only when the channel requires it. Otherwise btsManagement
            // stays null and no BTS code is sent.
            btsContainer.setVisibility(visitObjectChannel.isRequireBts() ? View.VISIBLE : View.GONE);
        }
    }

    @OnClick(R.id.iv_capture)
    public void openCamera() {
        // Both camera and storage permission are needed. If either is missing, both are requested
        // and capture resumes in onRequestPermissionsResult.
        if (Utilities.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startCaptureImage();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CAMERA_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On success the current slot shows the path prepared before the camera launched. Any
        // other result deletes that file and clears the slot, so validateData treats the photo as
        // missing.
        if (requestCode == REQUEST_CAMERA_CODE) {
            if (resultCode == RESULT_OK) {
                processTakeCamera(mFile.getPath());
            } else {
                if (mFile != null) {
                    mFile.delete();
                    mFile = null;
                }
                files[currentFilePos] = null;
                adapter.setData(currentFilePos, null);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void processTakeCamera(String filePath) {
        adapter.setData(currentFilePos, filePath);
        adapter.notifyDataSetChanged();
    }

    /**
     * Creates the target file first and records it in both files and mFile, then passes its
     * content URI to the camera app as the output location. If the file cannot be created, an
     * error is shown and no camera starts. If no app handles the intent, nothing is launched.
     */
    private void startCaptureImage() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            files[currentFilePos] = Utilities.createImageFile(this);
            mFile = files[currentFilePos];
        } catch (IOException ex) {
            show(getString(R.string.error), getString(R.string.cp_error_unknown));
            return;
        }
        // The authority must match the FileProvider declared for the app, or getUriForFile throws.
        Uri photoURI = FileProvider.getUriForFile(this,
                "com.seltevo.bss.viettelpos.v2.provider",
                mFile);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_CAMERA_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_CODE) {
            // Checks the permissions again instead of reading each grantResults entry, so capture
            // starts only when both are actually held.
            if (grantResults.length > 0 && Utilities.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                startCaptureImage();
            }
        }
    }

    /**
     * Returns the message of the first failed check, or null when all pass. The checks run in
     * order: all three photos, non-empty trimmed actual text, non-empty trimmed solution, then the
     * location rules. Only a null return means input is complete.
     */
    private String validateData() {
        boolean isFullImage = true;
        for (File file : files) {
            if (file == null) {
                isFullImage = false;
            }
        }
        if (!isFullImage) {
            return getString(R.string.visit_object_capture_full_image);
        }
        String actual = etActual.getText().toString().trim();
        if (TextUtils.isEmpty(actual)) {
            return getString(R.string.visit_object_msg_input_actual);
        }
        String solution = etSolution.getText().toString().trim();
        if (TextUtils.isEmpty(solution)) {
            return getString(R.string.visit_object_msg_input_solution);
        }
        input = new InsertVisitObjectRawInput();
        input.setObjectCode(visitObject.getObjectCode());
        input.setObjectName(visitObject.getObjectName());
        input.setVisitChannelId(visitObjectChannel.getId());
        input.setActual(actual);
        input.setSolution(solution);

        input.setShopId(visitObject.getShopId());

        // When the channel requires a position, location services must be on and a fix must exist.
        // The object's stored coordinates are then sent as the system coordinates.
        boolean visitPosition = visitObjectChannel.isRequirePosition();
        if (visitPosition) {
            if (!Utilities.isLocationEnabled(this)) {
                return getString(R.string.msg_turn_off_location);
            }
            if (mLocation == null) {
                return getString(R.string.visit_object_cannot_detect_location);
            }
            input.setLatSystem(visitObject.getLat());
            input.setLngSystem(visitObject.getLng());
        }
        // The device position is sent whenever one is known, even if the channel does not require
        // it.
        if (mLocation != null) {
            input.setLat(mLocation.getLatitude());
            input.setLng(mLocation.getLongitude());
        }
        input.setRequirePosition(visitPosition);

        // A BTS code is sent only after a successful lookup started from checkBTS.
        if (btsManagement != null) {
            input.setBtsSignal(btsManagement.getBtsCode());
        }
        return null;
    }

    /**
     * Encodes the three photos off the main thread, then passes input to the presenter on the main
     * thread. It relies on validateData having just built input.
     */
    class ProcessImageAsynTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            if (VisitObjectInformationActivity.this.input != null) {
                VisitObjectInformationActivity.this.input.setImage1(
                        getImageBase64(files[0]));
                VisitObjectInformationActivity.this.input.setImage2(
                        getImageBase64(files[1]));
                VisitObjectInformationActivity.this.input.setImage3(
                        getImageBase64(files[2]));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Sends only when getActivity returns non-null and a presenter exists.
            if (getActivity() != null && presenter != null) {
                presenter.insertVisitObjectNew(VisitObjectInformationActivity.this.input);
            }

        }
    }

    /**
     * Decodes the photo through BitmapHelper with the sizes 480 and 270 and returns it as Base64
     * text, or null if decoding fails. Callers pass only files that validateData has found
     * non-null.
     */
    public String getImageBase64(File file) {
        Bitmap bitmap = BitmapHelper.decodeBitmapFromFile(this, file.getPath(), 480, 270);
        if (bitmap == null) {
            return null;
        }
        return BitmapHelper.convertBitmapToByte64(bitmap);
    }

    @OnClick(R.id.btn_update)
    public void updateInformation() {
        String validate = validateData();
        if (!TextUtils.isEmpty(validate)) {
            show(getString(R.string.error), validate);
        } else {
            // The wait progress is shown only after validation passes, so a failed check just
            // shows its message.
            showWaitProgress(this);
            ProcessImageAsynTask imageAsynTask = new ProcessImageAsynTask();
            imageAsynTask.execute();
        }
    }

    @Override
    public void onItemClick() {
        // In read-only mode a tap opens the remote link of the current slot; otherwise it opens
        // the local file path. An empty slot opens nothing.
        String imageLink = null;
        if (viewModeDetails) {
            imageLink = getLinkImageDowload(currentFilePos);
        } else {
            if (files[currentFilePos] == null) {
                imageLink = null;
            } else {
                imageLink = files[currentFilePos].getPath();
            }
        }

        if (!TextUtils.isEmpty(imageLink)) {
            Intent intent = new Intent(this, ImageDetailsActivity.class);
            intent.putExtra("EXTRA_IMAGE_LINK", imageLink);
            startActivity(intent);
        }
    }

    @Override
    public void insertVisitSuccess() {
        String title = getString(R.string.app_name);
        Dialog dialog = CommonActivity.createAlertDialog(this,
                getString(R.string.update_information_success), title,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        navigateToPreviousSrc();
                    }
                });
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onGetBTSSuccess(BTSManagement data) {
        // A null result shows an error and keeps any earlier btsManagement and its displayed code.
        if (data == null) {
            show(getString(R.string.error), getString(R.string.visit_object_cannot_detect_bts));
        } else {
            btsManagement = data;
            tvBtsCode.setText(data.getBtsCode());
        }
    }

    public void navigateToPreviousSrc() {
        Intent intent = new Intent(this, VisitObjectActivity.class);
        // CLEAR_TOP reuses an existing VisitObjectActivity and removes the screens above it, and
        // finish closes this screen as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.iv_bts)
    public void checkBTS() {
        if (Utilities.isLocationEnabled(this)) {
            String cid = Utilities.getCellIdNew(this);
            if (!TextUtils.isEmpty(cid)) {
                presenter.findBTSByCellId(cid);
            } else {
                show(getString(R.string.error), getString(R.string.visit_object_cannot_detect_bts));
            }
        } else {
            show(getString(R.string.error), getString(R.string.msg_turn_off_location));
        }
    }

    /**
     * Title for photo slot 0..2; any other position gives null.
     */
    public String getPhotoTitle(int pos) {
        switch (pos) {
            case 0:
                return getString(R.string.visit_object_foto1_title);
            case 1:
                return getString(R.string.visit_object_foto2_title);
            case 2:
                return getString(R.string.visit_object_foto3_title);
        }
        return null;
    }
}
