/*
 * Second step of receiving a handset for warranty: loads the attachment checklist, lets the user
 * take or pick one photo and type an error description, then submits everything. The
 * CustomerDataPackage from the previous step arrives in the launching intent. next() adds the
 * description and the selected attachment ids to it, and setUpToReceiveWarranty() Base64-encodes
 * the photo on a worker thread before handing the package to the receive presenter. Both
 * presenters report back through the View callbacks below and share one progress dialog. The photo
 * is held in mBitmapToSend, set in onActivityResult and recycled in onDestroy.
 */
package com.seltevo.bss.viettelpos.v2.warranty.activities.customer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MBCCSAnalyzer;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MBCCSLogger;
import com.seltevo.bss.viettelpos.v2.domain.executor.impl.ThreadExecutor;
import com.seltevo.bss.viettelpos.v2.domain.model.ServerErrorMessage;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.threading.MainThreadImpl;
import com.seltevo.bss.viettelpos.v2.warranty.activities.WarrantySuccessActivity;
import com.seltevo.bss.viettelpos.v2.warranty.adapters.WarrantyAttachmentAdapter;
import com.seltevo.bss.viettelpos.v2.warranty.helpers.BitmapHelper;
import com.seltevo.bss.viettelpos.v2.warranty.models.CustomerDataPackage;
import com.seltevo.bss.viettelpos.v2.warranty.models.WarrantyAttachment;
import com.seltevo.bss.viettelpos.v2.warranty.presenters.ReceiveWarrantyPresenter;
import com.seltevo.bss.viettelpos.v2.warranty.presenters.WarrantyAttachmentPresenter;
import com.seltevo.bss.viettelpos.v2.warranty.presenters.impl.ReceiveWarrantyPresenterImpl;
import com.seltevo.bss.viettelpos.v2.warranty.presenters.impl.WarrantyAttachmentPresenterImpl;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReceiveStepTwoActivity extends BaseActivity implements ReceiveWarrantyPresenter.View,
	WarrantyAttachmentPresenter.View{

	public static final String TAG = ReceiveStepOneActivity.class.getSimpleName();

	private ProgressDialog mProgressDialog;

	private CustomerDataPackage mDataWrapper;

    private ImageButton mCapturePhotoButton;

    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result; they
     * must differ from each other.
     */
    private static final int CAMERA_CAPTURE = 100;

	private static final int GALLERY_SELECT = 101;

	private ImageView mImageDisplay;
   
	/**
	 * Content URI handed to the camera app, kept so that the read/write grant on it can be revoked
	 * when the result comes back.
	 */
	private Uri photoURI;

    /**
     * Absolute path of the file the camera writes to. createImageFile sets it, and
     * onActivityResult reads it after capture to decode the photo.
     */
    private String mImagePath;

    /**
     * Photo to upload, downscaled to fit about 480 by 480. It stays null until a photo is chosen,
     * and next() refuses to submit while it is null.
     */
    private Bitmap mBitmapToSend;

    private Button mReceiveButton;

	private ListView mAttachmentListView;

	private WarrantyAttachmentAdapter mWarrantyAttachmentAdapter;

	/**
	 * Backing list of the adapter. onSuccess(List) fills it in place, so the adapter shows the new
	 * items after notifyDataSetChanged.
	 */
	private ArrayList<WarrantyAttachment> mAttachments;

	private ReceiveWarrantyPresenter receivePresenter;

	private WarrantyAttachmentPresenter attachmentPresenter;

    private Dialog mPhotoDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive_step_two);

		// Indeterminate and not cancelable, so the user cannot dismiss it while the download or
		// the submission is pending; only hideProgress closes it.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.wait));
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);

		mAttachments = new ArrayList<>();
		mAttachmentListView = findViewById(R.id.attachmentListView);
		mWarrantyAttachmentAdapter = new WarrantyAttachmentAdapter(this,
				R.layout.list_item_warranty_attachment, R.id.attachmentName, mAttachments);
		mAttachmentListView.setAdapter(mWarrantyAttachmentAdapter);
		mAttachmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item updates its own selection state and the adapter is redrawn to show it;
				// next() reads that state later through isSelected.
				mAttachments.get(position).clickSelect();
				mWarrantyAttachmentAdapter.notifyDataSetChanged();
			}
		});
		mAttachmentListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the enclosing view from taking over the touch stream, so the list can
				// scroll inside it. Returning false leaves normal touch and click handling to the
				// list.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mAttachmentListView.getLayoutParams();
		// Fixed height in raw pixels, not density-independent units, so the visible size of the
		// list changes with screen density.
		params.height = 250;
		mAttachmentListView.setLayoutParams(params);

        mCapturePhotoButton = findViewById(R.id.warrantyCapturePhotoButton);
        mCapturePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// mPhotoDialog is assigned below, but this code runs only on a click, after
				// onCreate has finished.
				mPhotoDialog.show();
            }
        });

        mPhotoDialog = new Dialog(this);
        mPhotoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPhotoDialog.setContentView(R.layout.dialog_select_photo_method);
        mPhotoDialog.findViewById(R.id.photoDialogCameraButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capturePhotoWithCamera();
                mPhotoDialog.dismiss();
            }
        });
        mPhotoDialog.findViewById(R.id.photoDialogGalleryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhotoFromGallery();
                mPhotoDialog.dismiss();
            }
        });

        mImageDisplay = findViewById(R.id.warrantyImageDisplay);
        mReceiveButton = findViewById(R.id.warrantyButtonReceive);
        mReceiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		});
		receivePresenter = new ReceiveWarrantyPresenterImpl(
			ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

		attachmentPresenter = new WarrantyAttachmentPresenterImpl(
			ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

		receivePresenter = new ReceiveWarrantyPresenterImpl(ThreadExecutor.getInstance(),
			MainThreadImpl.getInstance(), this);

		Intent intent = getIntent();
		// The previous step must put a CustomerDataPackage under the key receiveWarranty. Without
		// it mDataWrapper is null and the next line throws.
		mDataWrapper = (CustomerDataPackage)intent.getSerializableExtra("receiveWarranty");

		// The download result arrives in onSuccess(List) or in one of the error callbacks, and
		// each of them hides the progress dialog shown here.
		attachmentPresenter.downloadAttachments(mDataWrapper.getAttachmentTypeId());
		showProgress();
		MBCCSAnalyzer.getInstance().logOpenActivity(TAG);
	}
	
	@Override
	protected String getTitleScreen() {
		return getString(R.string.warranty);
	}

    private void capturePhotoWithCamera() {
		captureImage();
    }

	private void selectPhotoFromGallery() {
		Intent photoIntent = new Intent();
		// Any image type is accepted, and the chooser lets the user pick which app supplies it.
		photoIntent.setType("image/*");
		photoIntent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(photoIntent, getString(R.string.select_photo)), GALLERY_SELECT);
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result changes nothing here, but the URI grant is still revoked
		// below.
		if (resultCode == RESULT_OK) {
			if (requestCode == CAMERA_CAPTURE) {
				if (galleryAddPic()) {
					// Through EXTRA_OUTPUT the camera wrote the full image to mImagePath, so the
					// result intent is not read. The file is decoded with sampling to about 480 by
					// 480 to limit memory.
					mBitmapToSend = BitmapHelper.decodeSampledBitmapFromResource(mImagePath, 480, 480);
					// The 150 by 150 preview uses exact dimensions without keeping the aspect
					// ratio.
					Bitmap scaled = Bitmap.createScaledBitmap(mBitmapToSend, 150, 150, false);
					mImageDisplay.setImageBitmap(scaled);
				} else {
					Toast.makeText(this, getString(R.string.error), Toast.LENGTH_LONG).show();
				}
			} else if (requestCode == GALLERY_SELECT) {
				// For a gallery pick, the chosen content URI comes back in the result intent.
				Uri photoUri = data.getData();
				try {
					Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
					if (bm != null) {
						// The full bitmap is scaled down for upload, while the preview below is
						// built from the original.
						mBitmapToSend = BitmapHelper.scalePic(bm, 480, 480);
						Bitmap scaled = Bitmap.createScaledBitmap(bm, 150, 150, false);
						mImageDisplay.setImageBitmap(scaled);
					}
				} catch (IOException e) {
					// If the image cannot be read, any earlier photo and preview stay in place.
					e.printStackTrace();
				}
			}
		}
		revokeFilePermission();
	}

    private File createImageFile() throws IOException {
        // The timestamp has one-second precision; createTempFile adds its own generated suffix, so
        // two captures in the same second still get distinct files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "WARRANTY_" + timeStamp + "_";
        // App-specific external pictures directory. If the file cannot be created, captureImage
        // catches the IOException and skips the capture.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        // onActivityResult and galleryAddPic rely on this side effect and read the path after the
        // camera returns.
        mImagePath = image.getAbsolutePath();
        return image;
    }

    public void captureImage(){
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app handles the capture intent, nothing happens and no file is created.
        if(cameraIntent.resolveActivity(getPackageManager()) != null){
            File photoFile = null;

            try {
                photoFile = createImageFile();
            } catch (IOException ex){

            }

            if(photoFile != null){
				// FileProvider turns the file into a content URI that the camera app can write to.
				// The authority must match a provider declared for this app, or the call throws.
				photoURI = FileProvider.getUriForFile(this,
					"com.seltevo.bss.viettelpos.v2.provider",
					photoFile);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

				List<ResolveInfo> resInfoList =
					getPackageManager()
						.queryIntentActivities(
							cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
				// Grants read and write on the URI to every app that matches the intent, since any
				// of them may handle it. revokeFilePermission removes the grant after the result
				// arrives.
				for (ResolveInfo resolveInfo : resInfoList) {
					String packageName = resolveInfo.activityInfo.packageName;
					grantUriPermission(
						packageName,
						photoURI,
						Intent.FLAG_GRANT_READ_URI_PERMISSION
							| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				}
				startActivityForResult(cameraIntent, CAMERA_CAPTURE);
			}
        }

    }

    /**
     * Asks the media scanner to index the captured file without waiting for the scan. It returns
     * false only if building or sending the broadcast throws, for example when mImagePath is null.
     */
    private boolean galleryAddPic() {
        boolean success = false;
        try {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(mImagePath);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);
            success = true;
        } catch (Exception ex) {
        }
        return success;
    }

    /**
	 * ham submit ban ghi len web service
	 */
	private void next() {
		// The checks run in order and each failure overwrites message, so only the last one is
		// shown. A missing description is reported over a missing photo, and a missing photo over
		// having no attachment selected.
		String message = "";

		boolean hasAttachment = false;
		for (int i = 0; i < mAttachments.size(); i++) {
			if (mAttachments.get(i).isSelected()) {
				hasAttachment = true;
				break;
			}
		}

		if (!hasAttachment) {
			message = getString(R.string.warning_attachment_missing);
		}

		if (mBitmapToSend == null) {
			message = getString(R.string.photo_missing_warning);
		}

		TextView descriptionEditText = findViewById(R.id.warrantyErrorDescriptionEditText);

		String description = descriptionEditText.getText().toString();

		if (TextUtils.isEmpty(description)) {
			message = getString(R.string.error_description_missing_warning);
		}

		if (!TextUtils.isEmpty(message)) {
			Dialog dialog = CommonActivity.createAlertDialog(this, message, getString(R.string.error));
			if (dialog != null) {
				dialog.show();
			}
		} else {
			// Selected ids are appended to the existing list. If submit is pressed again after a
			// failure, ids already in the list are not added again.
			mDataWrapper.setErrorDescription(description);
			for (int i = 0; i < mAttachments.size(); i++) {
				if (mAttachments.get(i).isSelected()
						&& !mDataWrapper.getAttachmentId().contains(mAttachments.get(i).getId())) {
					mDataWrapper.getAttachmentId().add(mAttachments.get(i).getId());
				}
			}
			// Submission continues asynchronously, and the outcome arrives in onSuccess() or an
			// error callback.
			setUpToReceiveWarranty();
		}
	}

	@Override
	public void showError(String error) {
	}

	/**
	 * Result of the submission by receivePresenter. The List overload below comes from the
	 * attachment download instead.
	 */
	@Override
	public void onSuccess() {
		hideProgress();
		Intent intent = new Intent(this, WarrantySuccessActivity.class);
		intent.putExtra("who", "receive.warranty");
		startActivity(intent);
	}

	@Override
	public void onSuccess(List<WarrantyAttachment> attachmentList) {
		hideProgress();
		mAttachments.addAll(attachmentList);
		mWarrantyAttachmentAdapter.notifyDataSetChanged();
	}

	@Override
	public void onError(ServerErrorMessage serverErrorMessage) {
		hideProgress();
		// Errors with details get a dialog that includes the detail text. Errors without details
		// show only the description and the trace code.
		if (serverErrorMessage.hasDetails()) {
			Dialog dialog = CommonActivity.createErrorDialogWithDetails(
					this,
					serverErrorMessage.getErrorDetail(),
					serverErrorMessage.getDescription(),
					getString(R.string.warning_title),
					serverErrorMessage.getTraceCode());
			if (dialog != null) {
				dialog.show();
			}
		} else {
			Dialog dialog = CommonActivity.createTraceAlertDialog(
					this,
					serverErrorMessage.getDescription(),
					getString(R.string.warning_title),
					serverErrorMessage.getTraceCode());
			if (dialog != null) {
				dialog.show();
			}
		}
	}

	@Override
	public void onException(String message) {
		hideProgress();
		Dialog dialog = CommonActivity.createAlertDialog(this, getString(R.string.unexpected_error) + "\n\n" + message);
		if (dialog != null) {
			dialog.show();
		}
	}

	@Override
	public void serverTimeOut() {
		hideProgress();
		Dialog dialog = CommonActivity.createAlertDialog(this, getString(R.string.error_request_not_response));
		if (dialog != null) {
			dialog.show();
		}
	}

	@Override
	public void dataInvalid() {
		hideProgress();
		Dialog dialog = CommonActivity.createAlertDialog(this, getString(R.string.bad_data_format));
		if (dialog != null) {
			dialog.show();
		}
	}

	@Override
	public void showProgress() {
		// With these guards a second show or hide call does nothing, so callers need not track the
		// dialog's state.
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	@Override
	public void hideProgress() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private void setUpToReceiveWarranty() {
		showProgress();
		// The worker thread gets its own immutable copy, so onDestroy can recycle mBitmapToSend
		// while encoding may still be running. next() ensures mBitmapToSend is not null here.
		final Bitmap bitmapToEncode = mBitmapToSend.copy(mBitmapToSend.getConfig(), false);
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				long start = System.currentTimeMillis();
				// The Base64 encoding of the photo runs off the main thread. Its duration is
				// logged only when log writing is enabled.
				mDataWrapper.setDataFile(BitmapHelper.convertBitmapToByte64(bitmapToEncode));
				long diff = System.currentTimeMillis() - start;
				if (Constant.WRITE_LOG_FILE) {
					MBCCSLogger.getInstance().writeToLog(TAG, diff + " ms to process photo");	
				}
				// Called from the worker thread. The presenter reports the result through this
				// activity's View callbacks.
				receivePresenter.receiveWarranty(mDataWrapper);
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
	}

    private void revokeFilePermission(){
        try{
            // Exceptions are swallowed, so handling a result still finishes even when no URI grant
            // is in place, such as after a gallery pick.
            revokeUriPermission(photoURI, Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (Exception e){}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycled only after the activity is gone; a pending upload thread reads its own copy
		// of this bitmap.
		if (mBitmapToSend != null && !mBitmapToSend.isRecycled()) {
			mBitmapToSend.recycle();
		}
		try {
			// getDrawingCache may return null when no cache exists; the exception that causes is
			// ignored.
			mImageDisplay.getDrawingCache().recycle();
		} catch (Exception ex) {
		}
	}
}
