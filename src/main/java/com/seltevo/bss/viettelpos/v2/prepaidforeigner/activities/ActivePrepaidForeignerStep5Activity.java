/*
 * Runs the last step of a prepaid foreigner request: it collects ID document photos and contract
 * photos, then submits them with the request passed in by the previous screen. Slots already
 * filled on that request are listed as server images. New photos come from the camera, written to
 * a temp file whose path is held in photoFile between onClick and onActivityResult. Each new photo
 * takes the first free slot id, then its list is re-sorted and its adapter refreshed. Submission
 * runs an async task, and its outcome comes back through the listener callbacks, which hide the
 * spinner and either delete the local photos and go back to the main screen or show the error.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.fingerprint.ValidStaffToConnectAsyncTask;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.adapter.DocumentImageListAdapter;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.asynctask.CreatePrepaidRequestForeignerClientAsyncTask;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.DocumentImageItem;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.FileBean;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.PrepaidRequest;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.listener.CreatePrepaidRequestForeignerClientListener;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.listener.DownloadFileImageByIdListener;
import com.seltevo.bss.viettelpos.v2.sim.ViettelActivity;
import com.kofigyan.stateprogressbar.StateProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class ActivePrepaidForeignerStep5Activity extends ViettelActivity implements View.OnClickListener,
        CreatePrepaidRequestForeignerClientListener, DownloadFileImageByIdListener {
    private static final int REQUEST_TAKE_PHOTO = 1;

    @BindView(R.id.stateProgressBar)
    protected StateProgressBar stateProgressBar;
    @BindView(R.id.btn_take_doc_pic)
    protected ImageView btnTakeDocPic;
    @BindView(R.id.btn_take_contract_pic)
    protected ImageView btnTakeContractPic;
    @BindView(R.id.rv_doc_imgs)
    protected RecyclerView rvDocImgs;
    @BindView(R.id.rv_contract_imgs)
    protected RecyclerView rvContractImgs;
    @BindView(R.id.btn_send_request)
    protected Button btnSendRequest;

    /**
     * The activity itself, used as the context for the wait spinner shown when the request is
     * sent.
     */
    private Context mContext;
    private DocumentImageListAdapter idDocAdapter;
    private DocumentImageListAdapter contractDocAdapter;
    /**
     * Backing lists for the two adapters; every change is followed by notifyDataSetChanged on the
     * matching adapter so the RecyclerView shows it.
     */
    private ArrayList<DocumentImageItem> idDocList;
    private ArrayList<DocumentImageItem> contractDocList;
    /**
     * Read from the intent extra; supplies the preloaded slot file ids and is sent with both lists
     * on submit.
     */
    private PrepaidRequest prepaidRequest;
    private final String THUMB_TAG = "data";
    private CreatePrepaidRequestForeignerClientAsyncTask createRequestAsyncTask;

    /**
     * The two request codes tell onActivityResult which list a finished capture belongs to.
     */
    private final int REQUEST_DOC_IMAGE_CAPTURE = 100;
    private final int REQUEST_CONTRACT_IMAGE_CAPTURE = 200;

    /**
     * Target file of the capture in flight, set by onClick and read in onActivityResult; both
     * buttons share it, so only the most recently launched capture's path is known.
     */
    private File photoFile;
    private Uri photoURI;
    private String currentPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addActionBar();
        setContentView(R.layout.activity_active_prepaid_foreigner_step5);
        // Binding must follow setContentView so the views exist, and precede initValue, which uses
        // them.
        ButterKnife.bind(this);

        mContext = this;
        initValue();
    }

    private void initValue() {
        // The intent must carry this extra, because initImageList reads from the request right
        // away.
        prepaidRequest = (PrepaidRequest) getIntent().getSerializableExtra("prepaidForeignerRequest");

        stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.FIVE);
        stateProgressBar.setStateNumberBackgroundColor(R.color.current_progress_state);
        // An empty description array means no labels are drawn under the progress states.
        stateProgressBar.setStateDescriptionData(new String[0]);

        initImageList();

        idDocAdapter = new DocumentImageListAdapter(idDocList, ActivePrepaidForeignerStep5Activity.this);
        rvDocImgs.setAdapter(idDocAdapter);
        rvDocImgs.setLayoutManager(new LinearLayoutManager(ActivePrepaidForeignerStep5Activity.this));

        contractDocAdapter = new DocumentImageListAdapter(contractDocList, ActivePrepaidForeignerStep5Activity.this);
        rvContractImgs.setAdapter(contractDocAdapter);
        rvContractImgs.setLayoutManager(new LinearLayoutManager(ActivePrepaidForeignerStep5Activity.this));

        btnTakeDocPic.setOnClickListener(this);
        btnTakeContractPic.setOnClickListener(this);
        btnSendRequest.setOnClickListener(this);
        // Run once at start so that preloaded slots can already lock the take buttons.
        updateButtonTakePicState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == REQUEST_DOC_IMAGE_CAPTURE && resultCode == RESULT_OK) {
                // photoFile is null when creating the temp file failed, so no item is added.
                if (photoFile != null && photoFile.getAbsolutePath() != null) {
                    DocumentImageItem docItem = new DocumentImageItem();
                    docItem.setStrImageUrl(photoFile.getAbsolutePath());
                    // The slot id is computed before the add, so getMissingImgPos sees the list
                    // without the new item.
                    docItem.setId(getMissingImgPos(false));
                    docItem.setName(getImgName(docItem, false));

                    idDocList.add(docItem);

                    // DocumentImageItem serves as its own comparator; getMissingImgPos reads
                    // get(0) and get(1) in list order, so the order set here decides which of its
                    // branches match.
                    Collections.sort(idDocList, new DocumentImageItem());

                    idDocAdapter.notifyDataSetChanged();
                }
            }

            if (requestCode == REQUEST_CONTRACT_IMAGE_CAPTURE && resultCode == RESULT_OK) {
                if (photoFile != null && photoFile.getAbsolutePath() != null) {
                    DocumentImageItem contractItem = new DocumentImageItem();
                    contractItem.setStrImageUrl(photoFile.getAbsolutePath());
                    contractItem.setId(getMissingImgPos(true));
                    contractItem.setName(getImgName(contractItem, true));

                    contractDocList.add(contractItem);

                    Collections.sort(contractDocList, new DocumentImageItem());

                    contractDocAdapter.notifyDataSetChanged();
                }
            }

            updateButtonTakePicState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backActivity();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == android.R.id.home) {
            backActivity();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void addActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionbarConfigSimple(actionBar, getString(R.string.upload_document));
    }

    private void backActivity() {
        finish();
    }

    protected String getTitleScreen() {
        return getString(R.string.upload_document);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_doc_pic:
                Intent takeDocPictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takeDocPictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

                if (takeDocPictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go

                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        ex.printStackTrace();
                    }

                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // A content URI from the app's FileProvider authority lets the camera app
                        // write into this app's storage.
                        photoURI = FileProvider.getUriForFile(this,
                                "com.seltevo.bss.viettelpos.v2.provider",
                                photoFile);
                        takeDocPictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takeDocPictureIntent, REQUEST_DOC_IMAGE_CAPTURE);
                    }

                }
                break;

            case R.id.btn_take_contract_pic:
                Intent takeContractPictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takeContractPictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

                if (takeContractPictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go

                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        ex.printStackTrace();
                    }

                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        photoURI = FileProvider.getUriForFile(this,
                                "com.seltevo.bss.viettelpos.v2.provider",
                                photoFile);
                        takeContractPictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takeContractPictureIntent, REQUEST_CONTRACT_IMAGE_CAPTURE);
                    }

                }
                break;

            case R.id.btn_send_request:
                // The submit rule is at least 2 ID photos and 3 contract photos; the ID count is
                // checked first, so only one error shows at a time.
                if(idDocList.size() < 2) {
                    show(getResources().getString(R.string.error), getString(R.string.list_document_pic_not_enough));
                }
                else {
                    if(contractDocList.size() < 3) {
                        show(getResources().getString(R.string.error), getString(R.string.list_contract_pic_not_enough));
                    }
                    else {
                        // The spinner shown here is hidden by whichever listener callback the task
                        // reports to.
                        showWaitProgress(mContext);
                        createRequestAsyncTask
                                = new CreatePrepaidRequestForeignerClientAsyncTask(this, prepaidRequest, idDocList, contractDocList);
                        createRequestAsyncTask.execute();
                    }
                }
                break;
        }
    }

    /**
     * Locks each take button once its list reaches the count the submit check needs (2 for ID, 3
     * for contract), and re-enables it while the list is smaller.
     */
    public void updateButtonTakePicState() {
        if(idDocList.size() >= 2) {
            btnTakeDocPic.setEnabled(false);
        }
        else {
            btnTakeDocPic.setEnabled(true);
        }

        if(contractDocList.size() >= 3) {
            btnTakeContractPic.setEnabled(false);
        }
        else {
            btnTakeContractPic.setEnabled(true);
        }
    }

    /**
     * Picks the first free slot id from the ids already in the list. Example: a contract list
     * holding contractFile1 then contractFile3 matches the sixth branch and returns contractFile2;
     * a single contractFile2 returns contractFile1. Any combination not listed, such as three
     * items, returns the empty string. For ID photos, anything other than an empty list or a
     * single documentFile1 gives documentFile1.
     */
    private String getMissingImgPos(boolean bContract) {
        //bContract = true -> contractDocList, false -> idDocList
        String strResult = "";

        if(bContract) {
            if(contractDocList.size() == 0) {
                strResult = "contractFile1";
            } else if(contractDocList.size() == 1 && contractDocList.get(0).getId().equalsIgnoreCase("contractFile1")) {
                strResult = "contractFile2";
            } else if(contractDocList.size() == 1 && contractDocList.get(0).getId().equalsIgnoreCase("contractFile2")) {
                strResult = "contractFile1";
            } else if(contractDocList.size() == 1 && contractDocList.get(0).getId().equalsIgnoreCase("contractFile3")) {
                strResult = "contractFile1";
            } else if(contractDocList.size() == 2 && contractDocList.get(0).getId().equalsIgnoreCase("contractFile1") && contractDocList.get(1).getId().equalsIgnoreCase("contractFile2")) {
                strResult = "contractFile3";
            } else if(contractDocList.size() == 2 && contractDocList.get(0).getId().equalsIgnoreCase("contractFile1") && contractDocList.get(1).getId().equalsIgnoreCase("contractFile3")) {
                strResult = "contractFile2";
            } else if(contractDocList.size() == 2 && contractDocList.get(0).getId().equalsIgnoreCase("contractFile2") && contractDocList.get(1).getId().equalsIgnoreCase("contractFile3")) {
                strResult = "contractFile1";
            }
        }
        else {
            if(idDocList.size() == 0) {
                strResult = "documentFile1";
            } else if(idDocList.size() == 1 && idDocList.get(0).getId().equalsIgnoreCase("documentFile1")) {
                strResult = "documentFile2";
            } else {
                strResult = "documentFile1";
            }
        }

        return strResult;
    }

    /**
     * Builds the display name from the localized prefix plus the slot number. Example:
     * contractFile2 gives the contract_file string followed by " 2". A contract id outside the
     * three slots, including the empty string, gets no number, and any ID id other than
     * documentFile1 gets " 2".
     */
    private String getImgName(DocumentImageItem item, boolean bContract) {
        String strResult = "";

        if(bContract) {
            strResult = getResources().getString(R.string.contract_file);
            if (item.getId().equalsIgnoreCase("contractFile1")) {
                strResult += " 1";
            } else if (item.getId().equalsIgnoreCase("contractFile2")) {
                strResult += " 2";
            } else if (item.getId().equalsIgnoreCase("contractFile3")) {
                strResult += " 3";
            }
        }
        else {
            strResult = getResources().getString(R.string.id_file);
            if (item.getId().equalsIgnoreCase("documentFile1")) {
                strResult += " 1";
            } else {
                strResult += " 2";
            }
        }
        return strResult;
    }

    /**
     * A nonzero file id on the request means that slot is already stored on the server. Such items
     * carry the imageId and no local path, and they are added in slot order.
     */
    private void initImageList() {
        idDocList = new ArrayList<>();
        contractDocList = new ArrayList<>();

        // Names here are fixed English text, while items from the camera get localized names from
        // getImgName.
        if(prepaidRequest.getContractFileId1() != 0) {
            DocumentImageItem docItem = new DocumentImageItem();
            docItem.setId("contractFile1");
            docItem.setImageId(prepaidRequest.getContractFileId1());
            docItem.setName("Contract File 1");
            contractDocList.add(docItem);
        }

        if(prepaidRequest.getContractFileId2() != 0) {
            DocumentImageItem docItem = new DocumentImageItem();
            docItem.setId("contractFile2");
            docItem.setImageId(prepaidRequest.getContractFileId2());
            docItem.setName("Contract File 2");
            contractDocList.add(docItem);
        }

        if(prepaidRequest.getContractFileId3() != 0) {
            DocumentImageItem docItem = new DocumentImageItem();
            docItem.setId("contractFile3");
            docItem.setImageId(prepaidRequest.getContractFileId3());
            docItem.setName("Contract File 3");
            contractDocList.add(docItem);
        }

        if(prepaidRequest.getDocumentFileId1() != 0) {
            DocumentImageItem docItem = new DocumentImageItem();
            docItem.setId("documentFile1");
            docItem.setImageId(prepaidRequest.getDocumentFileId1());
            docItem.setName("ID File 1");
            idDocList.add(docItem);
        }

        if(prepaidRequest.getDocumentFileId2() != 0) {
            DocumentImageItem docItem = new DocumentImageItem();
            docItem.setId("documentFile2");
            docItem.setImageId(prepaidRequest.getDocumentFileId2());
            docItem.setName("ID File 2");
            idDocList.add(docItem);
        }
    }

    @Override
    public void createPrepaidRequestForeignerClientSuccessfully() {
        // Remove all device photos if request created successfully
        for(DocumentImageItem docItem : idDocList) {
            if(docItem.getStrImageUrl() != null) {
                File file = new File(docItem.getStrImageUrl());
                if (file.exists()) {
                    file.delete();
                }
            }
        }

        for(DocumentImageItem docItem : contractDocList) {
            if(docItem.getStrImageUrl() != null) {
                File file = new File(docItem.getStrImageUrl());
                if (file.exists()) {
                    file.delete();
                }
            }
        }

        hideWaitProgress();

        Dialog dialog = CommonActivity.createAlertDialog(ActivePrepaidForeignerStep5Activity.this, getResources().getString(R.string.create_prepaid_foreigner_request_successful),
                getResources().getString(R.string.sucess), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pressing the dialog button runs the staff check task and reopens
                        // MainActivity. FLAG_ACTIVITY_CLEAR_TOP closes the activities above
                        // MainActivity when it is already in the task.
                        new ValidStaffToConnectAsyncTask(0).execute();

                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
        // The dialog is shown only if createAlertDialog returned one.
        if (dialog != null)
            dialog.show();
    }

    @Override
    public void createPrepaidRequestForeignerClientFailed(String strMessage) {
        hideWaitProgress();

        // A null or empty server message falls back to the generic no-response text.
        if (strMessage != null && !strMessage.isEmpty()) {
            show(getString(R.string.error), strMessage);
        } else {
            show(getString(R.string.error), getString(R.string.didn_get_response_from_server));
        }
    }

    @Override
    public void downloadImageByIdSuccessfully(FileBean fileBean, String fileId) {
        hideWaitProgress();

        switch (fileId) {
            case "contractFile1":
                DocumentImageItem contractDoc1Item = item(contractDocList, fileId);
                contractDoc1Item.setId(fileId);
                contractDoc1Item.setName("Contract File 1");
                contractDoc1Item.setThumb(decodeBase64(fileBean.getFileData()));

                contractDocAdapter.notifyDataSetChanged();
                break;

            case "contractFile2":
                DocumentImageItem contractDoc2Item = item(contractDocList, fileId);
                contractDoc2Item.setId(fileId);
                contractDoc2Item.setName("Contract File 2");
                contractDoc2Item.setThumb(decodeBase64(fileBean.getFileData()));

                contractDocAdapter.notifyDataSetChanged();
                break;

            case "contractFile3":
                DocumentImageItem contractDoc3Item = item(contractDocList, fileId);
                contractDoc3Item.setId(fileId);
                contractDoc3Item.setName("Contract File 3");
                contractDoc3Item.setThumb(decodeBase64(fileBean.getFileData()));

                contractDocAdapter.notifyDataSetChanged();
                break;

            case "documentFile1":
                DocumentImageItem iddoc1Item = item(idDocList, fileId);
                iddoc1Item.setId(fileId);
                iddoc1Item.setName("ID File 1");
                iddoc1Item.setThumb(decodeBase64(fileBean.getFileData()));

                idDocAdapter.notifyDataSetChanged();
                break;

            case "documentFile2":
                DocumentImageItem iddoc2Item = item(idDocList, fileId);
                iddoc2Item.setId(fileId);
                iddoc2Item.setName("ID File 2");
                iddoc2Item.setThumb(decodeBase64(fileBean.getFileData()));

                idDocAdapter.notifyDataSetChanged();
                break;
        }
    }

    /** The item of the list in the slot (a slot before it may have been deleted). */
    private static DocumentImageItem item(ArrayList<DocumentImageItem> list, String fileId) {
        for (DocumentImageItem item : list) {
            if (fileId.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void downloadImageByIdFailed(String errorMessage) {
        hideWaitProgress();
        // The same fallback as the request failure: an empty or null message shows the generic
        // no-response text.
        if (errorMessage != null && !errorMessage.isEmpty()) {
            show(getString(R.string.error), errorMessage);
        } else {
            show(getString(R.string.error), getString(R.string.didn_get_response_from_server));
        }
    }

    /**
     * Flag 0 is Base64.DEFAULT. Any failure, including null input or malformed base64, is caught
     * and returns null. BitmapFactory also returns null when the bytes are not a decodable image.
     */
    private Bitmap decodeBase64(String input) {
        try {
            byte[] decodedByte = Base64.decode(input, 0);
            return BitmapFactory
                    .decodeByteArray(decodedByte, 0, decodedByte.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * createTempFile inserts a generated part between prefix and suffix, so two shots within the
     * same second still get distinct files. If getExternalFilesDir returns null, createTempFile
     * falls back to the system temp directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Writes the bitmap to one fixed shared file, overwriting it each time, and then opens that
     * file through the app's FileProvider with an image viewer.
     */
    public void openImage(Bitmap bmp) {
        File imgPath = new File(Environment.getExternalStorageDirectory() + "/mbccs/");
        // The folder is created on first use so the FileOutputStream below can open the file.
        if (!imgPath.exists()) {
            imgPath.mkdirs();
        }
        String url = Environment.getExternalStorageDirectory() + "/mbccs/image_view_tmp.jpg";
        File file = new File(url);
        try {
            OutputStream out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality, so the viewer gets the least-compressed
            // copy.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            Intent inte = new Intent();
            inte.setAction(android.content.Intent.ACTION_VIEW);
            // The read-permission flag lets the viewer app open the content URI without storage
            // access of its own.
            inte.setDataAndType(FileProvider.getUriForFile(this,
                    "com.seltevo.bss.viettelpos.v2.provider", file), "image/*")
                    .addFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(inte);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openImage(String path) {
        try {
            Intent inte = new Intent();
            inte.setAction(android.content.Intent.ACTION_VIEW);
            // The path string is used unchanged as the data URI, with no FileProvider step.
            inte.setDataAndType(Uri.parse(path), "image/*")
                    .addFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(inte);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
