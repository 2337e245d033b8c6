/*
 * Lets the user photograph a channel and upload the photo as one of the image types the server
 * offers. onCreate fetches the types for the staff id and fills the spinner, and the camera writes
 * into a file made beforehand. The update button encodes that file to base64 and starts a two-step
 * upload, passing the id returned by the first task to the second. These steps share imageFile,
 * imageBase64 and images, so an upload needs a photo taken and the types loaded. Every failure
 * ends in fail, which hides the progress and either returns to login or shows the message.
 */
package com.seltevo.bss.viettelpos.v2.channel.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.asynctask.BeginUploadImageAsyncTask;
import com.seltevo.bss.viettelpos.v2.channel.asynctask.GetImagesChannelAsyncTask;
import com.seltevo.bss.viettelpos.v2.channel.asynctask.UploadImageChannelAsyncTask;
import com.seltevo.bss.viettelpos.v2.channel.object.ImageChannel;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.commons.image.ImageUtils;
import com.seltevo.bss.viettelpos.v2.main.object.Staff;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Updates a channel's image: the kinds of image and their providers come from
 * pos2_getConfigUpdateImageAndOldImagePOS; the photo taken is sent (pos2_beginUploadImagePOS, then
 * pos2_uploadImagePOS) and handed back to the channel's screen as "staff_image" (base64).
 */
public class UpdateImagesChannelActivity extends BaseActivity implements
        GetImagesChannelAsyncTask.GetImagesChannelAsyncTaskListener,
        BeginUploadImageAsyncTask.BeginUploadImageAsyncTaskListener,
        UploadImageChannelAsyncTask.UploadImageChannelAsyncTaskListener {
    /**
     * Request code that ties onActivityResult back to the camera intent started in takePhoto.
     */
    private static final int REQUEST_CAMERA = 1003;
    private Staff staff;
    private Spinner typeSpinner;
    private ImageView imageView;
    /**
     * Starts empty so upload refuses to run until the types arrive; the fetched list replaces it
     * whole, and its order matches the spinner titles.
     */
    private ArrayList<ImageChannel> images = new ArrayList<>();
    /**
     * The file the camera writes into; it is set on every takePhoto call, even when the camera
     * never returns a result.
     */
    private File imageFile;
    /**
     * Kept from upload until the success callback, so the image that was sent is the same one
     * handed back.
     */
    private String imageBase64;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_images_channel);
        // The channel whose id, code, coordinates and status feed every request made here.
        staff = (Staff) getIntent().getSerializableExtra("key_staff");
        typeSpinner = (Spinner) findViewById(R.id.image_type_spinner);
        imageView = (ImageView) findViewById(R.id.image_view);
        findViewById(R.id.camera_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        ((Button) findViewById(R.id.btn_update)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
        // The progress stays up until onGetImagesChannelSuccessful or fail hides it.
        showWaitProgress(this);
        GetImagesChannelAsyncTask task = new GetImagesChannelAsyncTask(this, staff.getStaffId());
        task.setGetImagesChannelAsyncTaskListener(this);
        task.execute();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.update_image_channel);
    }

    @Override
    public void onGetImagesChannelSuccessful(ArrayList<ImageChannel> imagesChannel) {
        hideWaitProgress();
        images = imagesChannel;
        ArrayList<String> titles = new ArrayList<>();
        for (ImageChannel image : images) {
            titles.add(image.getTitle());
        }
        // Spinner positions equal indices in images, and onBeginUploadImageSuccessful relies on
        // that when it picks the type.
        typeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, titles));
    }

    @Override
    public void onGetImagesChannelFail(String errorCode, String description) {
        fail(errorCode, description);
    }

    private void takePhoto() {
        try {
            // A new file is made on each call, so retaking a photo replaces the one that upload
            // will read.
            imageFile = Utilities.createImageFile(this);
        } catch (IOException e) {
            show(getString(R.string.error), getString(R.string.select_img_failed));
            return;
        }
        // The authority must match the FileProvider declared for the app, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, "com.seltevo.bss.viettelpos.v2.provider", imageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // With no app to handle the capture, nothing starts and no message is shown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves the preview as it was.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && imageFile != null) {
            imageView.setImageURI(Uri.fromFile(imageFile));
        }
    }

    private void upload() {
        // A photo file and at least one type are both required, because the later callback indexes
        // images by the spinner position.
        if (imageFile == null || images.isEmpty()) {
            show(getString(R.string.error), getString(R.string.select_img_failed));
            return;
        }
        try {
            // The image is scaled and then encoded; a failure in either step ends with the same
            // message and sends no request.
            imageBase64 = ImageUtils.convertBitmapToBase64(ImageUtils.scaleImageBitmap(this, Uri.fromFile(imageFile)));
        } catch (Exception e) {
            show(getString(R.string.error), getString(R.string.select_img_failed));
            return;
        }
        // The progress stays up across both upload tasks; only the final success or fail hides it.
        showWaitProgress(this);
        BeginUploadImageAsyncTask task = new BeginUploadImageAsyncTask(this, staff.getStaffCode(), staff.getX(),
                staff.getY(), staff.getStatus());
        task.setBeginUploadImageAsyncTaskListener(this);
        task.execute();
    }

    @Override
    public void onBeginUploadImageSuccessful(String id) {
        // The type is read when this callback runs, not when the button was pressed.
        ImageChannel image = images.get(typeSpinner.getSelectedItemPosition());
        // Only the first provider and the first status are sent, and an empty list sends 0; for
        // example, providers with ids 7 and 9 send 7.
        long providerId = image.getListProvider().isEmpty() ? 0L : image.getListProvider().get(0).getId();
        long statusId = image.getListStatus().isEmpty() ? 0L : image.getListStatus().get(0).getId();
        // The id from the first step links the two calls, and the file name travels as the image
        // name.
        UploadImageChannelAsyncTask task = new UploadImageChannelAsyncTask(this, staff.getStaffCode(), imageBase64,
                id, imageFile.getName(), image.getId(), providerId, statusId, staff.getStatus());
        task.setUploadImageChannelAsyncTaskListener(this);
        task.execute();
    }

    @Override
    public void onBeginUploadImageFail(String errorCode, String message) {
        fail(errorCode, message);
    }

    @Override
    public void onUploadImageChannelSuccessful(String id) {
        hideWaitProgress();
        Intent data = new Intent();
        data.putExtra("staff_image", imageBase64);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onUploadImageChannelFail(String errorCode, String message) {
        fail(errorCode, message);
    }

    private void fail(String errorCode, String message) {
        hideWaitProgress();
        // An invalid token sends the user back to log in; any other code shows the server's
        // message in a dialog.
        if ("TOKEN_INVALID".equals(errorCode)) {
            CommonActivity.BackFromLogin(this, message);
        } else {
            show(getString(R.string.error), message);
        }
    }
}
