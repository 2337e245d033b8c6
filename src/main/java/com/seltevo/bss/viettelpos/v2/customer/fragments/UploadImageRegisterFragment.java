/*
 * Lets a user pick a subscriber number saved in the local image store, attach three photos of
 * distinct types to it, and send them to the back office. onCreateView loads the numbers into a
 * spinner and builds three slots, each pairing a type spinner with an image view. Choosing a
 * number fills the slots from the store. Tapping an image runs a camera or gallery pick, then a
 * crop, and onActivityResult stores the downscaled bitmap in that slot. The register button
 * validates the slots, writes JPEGs, zips them and starts a background task. The task posts the
 * zip, receives three server-side names and reports them in a SOAP call. On success it removes the
 * number from the store. The slot arrays lstValSpin, lstImgView and lstObjUpload share one index,
 * 0 to 2, which is also the id of that slot's views.
 */
package com.seltevo.bss.viettelpos.v2.customer.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.DBImage;
import com.seltevo.bss.viettelpos.v2.commons.ImageBean;
import com.seltevo.bss.viettelpos.v2.commons.SdCardHelper;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.customview.adapter.UploadImageAdapter;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class UploadImageRegisterFragment extends ViettelFragment {

    private Activity mActivity;
    private View mView;

    private ActionBar mActionBar;

    private ProgressDialog progressUploadFile;
    private EditText edt , edt1;
    private ImageBean img;
    private DBImage db;
    private String userLogin, isdnSpinSel;
    private Spinner spin;
    private TextView txtNameActionBar;

    /**
     * Indexed by slot; validateInformation rejects an upload unless all three positions differ, so
     * each image carries its own type.
     */
    private int[] lstValSpin = new int[3];         // Mảng chứa giá trị đã chọn của từng spinner
    /**
     * Filled once by createSpinnerUploadImage; the number spinner's listener and the crop result
     * write bitmaps into these views by slot index.
     */
    private ImageView[] lstImgView = new ImageView[3];     // Mảng chứa đối tượng ImageView
    /**
     * The entries exist only after createSpinnerUploadImage has run, so every reader, including
     * the number spinner's listener, depends on that call having happened first.
     */
    private ObjUpload[] lstObjUpload = new ObjUpload[3];   // Mảng chứa đối tượng upload

    private LinearLayout viewUpload;
    /**
     * Slot index of the tapped image, kept across the camera/gallery and crop activities so the
     * cropped result lands in the right slot; only one pick can be pending at a time.
     */
    private int idImageClick;
    /**
     * The three request codes let onActivityResult tell the capture, gallery and crop results
     * apart; they must stay distinct.
     */
    private final int CAMERA_REQUEST_CODE = 0;
    private final int GALERY_REQUEST_CODE = 1;
    private final int CROP_PIC_REQUEST_CODE = 2;
    /**
     * Written by the response parsing in sendReqService on the worker thread and read in
     * onPostExecute to build the failure message; it is one instance reused across uploads.
     */
    private UpdateOutput updateOut = new UpdateOutput();
    /**
     * Set by createImageFile; the camera result is cropped from this URI because the capture
     * intent was told to write into that file.
     */
    private Uri uriTempCapCam;
    /**
     * Cleared before a gallery crop and deleted after a successful crop whenever it is non-null.
     */
    private File fileTempCamCapture = null;
    private UploadImageAdapter adapter = null;
    /**
     * Numbers loaded from DBImage; when it is empty, validation refuses to upload, and after a
     * successful upload an empty reload leaves the screen.
     */
    private List<String> lst = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mActivity = getActivity();
        // The inflated view is kept in a field across onCreateView calls, so this flag makes sure
        // the three dynamic slots are added only once instead of being appended again on every
        // call.
        boolean firstCreate = mView == null;
        if (mView == null) {
            mView = inflater.inflate(R.layout.upload_image_register_fragment, container, false);
        }
        // The login name later becomes staffCode in the request XML; it is an empty string when no
        // login was stored.
        SharedPreferences preferences = mActivity.getSharedPreferences("smartphone_preferences", Context.MODE_PRIVATE);
        userLogin = preferences.getString("login_name", "");
        viewUpload = (LinearLayout) mView.findViewById(R.id.upload_img_req_lnUploadImage);
        spin = (Spinner) mView.findViewById(R.id.upload_img_req_spISDN);
        edt = (EditText) mView.findViewById(R.id.upload_img_req_edtSGT);
        edt1 = (EditText) mView.findViewById(R.id.upload_img_req_edtCusName);
        // The store is opened here but closed only inside the non-empty branch below.
        db = new DBImage(mActivity.getApplicationContext());
        db.open();
        lst = db.getListISDN();
        if (lst != null && lst.size() > 0) {
            String[] dataforspin;
            dataforspin = new String[lst.size()];
            lst.toArray(dataforspin);
            db.close();
            adapter = new UploadImageAdapter(dataforspin, mActivity);
            spin.setAdapter(adapter);
            spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // The store was closed after the initial load, so each selection reopens it
                    // around the lookup.
                    db.open();
                    // The number is read from the row view's text instead of from the position, so
                    // the lookup key is exactly what the adapter displays.
                    String txt = ((TextView) view.findViewById(R.id.txtItemSpinner)).getText().toString();
                    isdnSpinSel = txt;
                    img = db.getData(txt);
                    db.close();
                    edt.setText(img.getSerial());
                    edt1.setText(img.getName());
                    // When the stored path no longer decodes, the slot gets a null bitmap and
                    // validateInformation later reports too few images.
                    Bitmap bmp = BitmapFactory.decodeFile(img.getPath1());
                    lstImgView[0].setImageBitmap(bmp);
                    lstObjUpload[0].setSpinCode(img.getIpath1());
                    lstObjUpload[0].setBmp(bmp);
                    lstValSpin[0] = img.getIpath1();
                    // Slot spinners were given ids 0, 1 and 2 in createSpinnerUploadImage, which
                    // is how this lookup reaches the first slot's type spinner.
                    Spinner s = (Spinner) mView.findViewById(0);
                    // The stored type is used as a spinner position, so it must be a valid index
                    // into arrayUploadSpinner; the spinner is then locked so the stored image
                    // cannot be retyped.
                    s.setSelection(img.getIpath1());
                    s.setEnabled(false);
                    Bitmap bmp1 = BitmapFactory.decodeFile(img.getPath2());
                    lstImgView[1].setImageBitmap(bmp1);
                    lstObjUpload[1].setSpinCode(img.getIpath2());
                    lstObjUpload[1].setBmp(bmp1);
                    lstValSpin[1] = img.getIpath2();
                    Spinner s1 = (Spinner) mView.findViewById(1);
                    s1.setSelection(img.getIpath2());
                    s1.setEnabled(false);
                    Bitmap bmp2 = BitmapFactory.decodeFile(img.getPath3());
                    lstImgView[2].setImageBitmap(bmp2);
                    lstObjUpload[2].setSpinCode(img.getIpath3());
                    lstObjUpload[2].setBmp(bmp2);
                    lstValSpin[2] = img.getIpath3();
                    Spinner s2 = (Spinner) mView.findViewById(2);
                    s2.setSelection(img.getIpath3());
                    s2.setEnabled(false);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });
        }
        // The slots are built here during onCreateView, so they exist before the number spinner
        // delivers its first selection callback after layout and before its listener dereferences
        // lstObjUpload.
        if (firstCreate) {
            createSpinnerUploadImage();
        }

        Button btn = (Button) mView.findViewById(R.id.upload_img_req_btnRegister);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // uploadImage returns true only when it has started the background task.
                // onPostExecute runs on the main thread after this handler returns, so the dialog
                // field is assigned before the task dismisses it.
                if (uploadImage(isdnSpinSel)) {
                    progressUploadFile = new ProgressDialog(mView.getContext());
                    progressUploadFile.setMessage(mView.getContext().getResources().getString(R.string.waitting));
                    progressUploadFile.show();
                }
            }
        });
        return mView;
    }


    /**
     * Upload anh len server
     *
     * @param isdn
     */
    private boolean uploadImage(String isdn) {
        // Returns true only after validation, writing all three JPEGs and building the zip have
        // succeeded, and the upload task has been started.
        if (validateInformation()) {
            // Khoi tao cac gia tri
            String downloadDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/mBCCS_Temp";
            // The millisecond timestamp keeps each zip name distinct between uploads.
            String zipFilePath = downloadDirectory + "/mBCCS_" + System.currentTimeMillis() + ".zip";

            File zipSource = null;
            File dir = new File(downloadDirectory);
            // mkdir creates only the last path level, so this relies on the Downloads directory
            // already existing.
            if (!dir.exists())
                dir.mkdir();
            for (int i = 0; i < 3; i++) {
                // Names follow isdn_type-millis.jpg; for example, number 123 with type position 2
                // gives 123_2-<millis>.jpg. The type part comes from the slot's recorded spin
                // code.
                File fileBmpTemp = saveBmpToFile((downloadDirectory + "/" + isdn + "_" + lstObjUpload[i].getSpinCode() + "-" + System.currentTimeMillis() + ".jpg"), lstObjUpload[i].getBmp());
                lstObjUpload[i].setFile(fileBmpTemp);
                // A null file means saveBmpToFile failed or found too little space (it may already
                // have shown an alert), so no zip is built and no progress dialog appears.
                if (fileBmpTemp == null)
                    return false;
            }
            // zipFile returns null on an I/O error, in which case this method falls through and
            // returns false.
            zipSource = zipFile(lstObjUpload, zipFilePath);
            if (zipSource != null) {
                for (int i = 0; i < 3; i++) {
                    try {
                        lstObjUpload[i].getFile().delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The network calls run on the task's worker thread; the zip file is handed to the
                // task, which deletes it when it finishes.
                new AsynTaskUploadFile(zipSource).execute();
                return true;
            }
        }
        return false;
    }

    /**
     * Upload file len server
     *
     * @param f
     */
    private String[] uploadFile(File f) {
        // Returns the server's semicolon-separated file names, or null when the response has no
        // body, yields an empty array or any exception is thrown.
        String[] lstFile = null;
        HttpResponse httpresponse = null;
        try {
            // A new client is built for each call and its connection manager is shut down once the
            // response has been read.
            HttpClient httpclient = new DefaultHttpClient();
            httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

            // The endpoint is passed through BCCSGateway.backOfficeUrl before use.
            HttpPost httppost = new HttpPost(BCCSGateway.backOfficeUrl("http://203.0.113.10:8870/SmartphoneV2WS/webresources/syncDatabase/upload/"));

            MultipartEntity mpEntity = new MultipartEntity();
            // The current session token is sent as a form field together with the file and a fixed
            // uploadType of "1".
            StringBody token = new StringBody(Session.token);
            StringBody uploadType = new StringBody("1");
            FileBody fbFile = null;

            if (f != null)
                fbFile = new FileBody(f);

            mpEntity.addPart("token", token);
            mpEntity.addPart("file", fbFile);
            mpEntity.addPart("uploadType", uploadType);
            httppost.setEntity(mpEntity);

            httpresponse = httpclient.execute(httppost);
            HttpEntity resEntity = httpresponse.getEntity();
            if (resEntity != null) {
                // The whole response body is read as text and split into names before the entity
                // is consumed.
                String strResult = EntityUtils.toString(resEntity);
                lstFile = getListFile(strResult);
                EntityUtils.consume(resEntity);
            }
            httpclient.getConnectionManager().shutdown();
            if (lstFile != null && lstFile.length > 0)
                return lstFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Xử lý chuỗi kết quả trả về khi upload file
     *
     * @param str : chuỗi lấy được khi upload file lên server;
     */
    private String[] getListFile(String str) {
        // split drops trailing empty strings: "a.jpg;b.jpg;c.jpg;" gives three names, while an
        // empty body gives one empty string, which the caller rejects because it needs at least
        // three.
        String[] result = str.split(";");
        return result;
    }


    /**
     * Validate cac thong tin truoc khi upload
     */
    private boolean validateInformation() {
        // With no stored numbers there is nothing to attach the images to.
        if (lst == null || lst.size() == 0) {
            showAlertDialog(R.string.no_data);
            return false;
        }
        // Compares the spinner positions pairwise; for example, positions 0, 1, 0 are rejected
        // because slots 0 and 2 share a type.
        if (lstValSpin[0] == lstValSpin[1] || lstValSpin[0] == lstValSpin[2] || lstValSpin[2] == lstValSpin[1]) {
            showAlertDialog(R.string.upload_img_req_chooseSameTypeImg);
            return false;
        }
        for (int i = 0; i < 3; i++) {
            // This null check must come before the sameAs comparisons below, which call methods on
            // each slot's bitmap.
            if (lstObjUpload[i].getBmp() == null) {
                showAlertDialog(R.string.upload_img_req_notEnoughNumImg);
                return false;
            }
        }

        // Bitmap.sameAs compares dimensions, config and pixel data, so it catches the same picture
        // being placed in two slots even when it was picked twice.
        if (lstObjUpload[0].getBmp().sameAs(lstObjUpload[1].getBmp()) ||
                lstObjUpload[0].getBmp().sameAs(lstObjUpload[2].getBmp()) ||
                lstObjUpload[2].getBmp().sameAs(lstObjUpload[1].getBmp())) {
            showAlertDialog(R.string.upload_img_req_sameImageReg);
            return false;
        }
        return true;
    }

    /**
     * Tao ra cac spinner kem theo cac imageView
     */
    private void createSpinnerUploadImage() {
        int imgW, imgH;
        // getDimension returns pixels as a float, and the cast truncates any fraction.
        imgW = (int) getResources().getDimension(R.dimen.width_imv);
        imgH = (int) getResources().getDimension(R.dimen.height_imv);
        // All three slot spinners offer the same list of image types.
        String[] lstSpin = getResources().getStringArray(R.array.arrayUploadSpinner); // Mang spinner

        for (int i = 0; i < 3; i++) {
            viewUpload.setVisibility(View.VISIBLE);
            LinearLayout lnSpinChild = new LinearLayout(mView.getContext());
            lnSpinChild.setOrientation(LinearLayout.HORIZONTAL);
            // Each slot's value starts at 0 here; after layout, the listener below replaces it
            // with the default selection, so the slots start with types 0, 1 and 2 and pass the
            // distinct-type check.
            lstValSpin[i] = 0;
            final Spinner sp = new Spinner(mActivity.getApplicationContext());
            // The spinner id equals the slot index, and both this class's listeners and the number
            // spinner's lookup depend on that.
            sp.setId(i);
            UploadImageAdapter adp = new UploadImageAdapter(lstSpin, mActivity);
            sp.setAdapter(adp);
            // Equivalent to selecting position i, so each slot starts with a different type.
            if (sp.getId() == 0) {
                sp.setSelection(0);
            } else if (sp.getId() == 1) {
                sp.setSelection(1);
            } else if (sp.getId() == 2) {
                sp.setSelection(2);
            }
            final ImageView imv = new ImageView(mActivity.getApplicationContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imgW, imgH);
            // The image view also carries the slot index as its id; the click handler reads it to
            // know which slot to fill.
            imv.setId(i);
            imv.setBackgroundResource(R.drawable.logo_vt);
            lstImgView[i] = imv;
            lstObjUpload[i] = new ObjUpload();
            // The spinner takes the remaining width by weight, and the image keeps its fixed pixel
            // size.
            lnSpinChild.addView(sp, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 70.0f));
            lnSpinChild.addView(imv, lp);

            // Khai bao params de them linearlayout con vao view
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imgH);
            // Margins are given in raw pixels.
            params.setMargins(20, 10, 10, 20);
            viewUpload.addView(lnSpinChild, params);

            // Set onclickListener de chup hinh hoac chon anh tu thu vien
            imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The slot is remembered before leaving for another activity, because the
                    // result arrives later in onActivityResult.
                    idImageClick = v.getId();
                    dialogUploadImage();

                }
            });

            // Set itemSelectedListener cho cac spinner de lay gia tri luc nguoi dung chon
            sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The parent's id is the slot index, so one listener shape serves all three
                    // spinners.
                    int spinId = parent.getId();
                    lstValSpin[spinId] = position;
                    lstObjUpload[spinId].setSpinCode(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    private void dialogUploadImage() {
        // The option order must match the switch below: index 0 captures a new photo, index 1
        // browses.
        final CharSequence[] options = {getString(R.string.new_upload), getString(R.string.browser)};

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
//      Set title
        builder.setTitle(getString(R.string.choose_type_upload));
//      Set items and onClicklistener
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case (0):
                        takeCapture();
                        break;
                    case (1):
                        selectFromGallery();
                        break;
                }
                dialog.dismiss();
            }
        });
//      Create alert builder and show dialog
        AlertDialog alert = builder.create();
        alert.show();

    }

    private File createImageFile() throws IOException {
        // The timestamp uses the default locale; createTempFile also inserts random characters
        // between prefix and suffix, so names stay unique within the same second.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        // Stored so the camera result can be cropped from this file, since the capture result is
        // read from the URI saved here rather than from the returned intent.
        uriTempCapCam = Uri.fromFile(image);
        return image;
    }

    /**
     * Launches the camera only when an activity can handle the capture intent; otherwise nothing
     * happens and no file is created.
     */
    private void takeCapture() {
        // Create intent to open camera
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(mActivity.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // If the target file cannot be created, the user is told why and the camera is not
                // started.
                Toast.makeText(mActivity.getApplicationContext(), "Create photo file fail : " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // EXTRA_OUTPUT asks the camera to write the full image into the prepared file.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
            }
        }
    }

    private void selectFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Choose image upload"), GALERY_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap resizeBmp = null;
        switch (requestCode) {
            // Sau khi chup anh xong
            case (CAMERA_REQUEST_CODE):
                // The camera branch crops the file prepared by createImageFile instead of reading
                // anything from the returned intent.
                performCrop(uriTempCapCam);
                break;
//          Cai nay` lay trong thu vien
            case (GALERY_REQUEST_CODE):
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        // A gallery image is not a temporary capture, so there is nothing to
                        // delete after cropping.
                        fileTempCamCapture = null;
                        performCrop(selectedImage);
                    }
                }
                break;
//            Sau khi cat hinh xong
            case (CROP_PIC_REQUEST_CODE):
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // Because performCrop asked for return-data, the crop activity hands back
                        // a small bitmap in the "data" extra rather than a file.
                        Bitmap bmp = (Bitmap) extras.getParcelable("data");
                        // For example, a 180x180 crop keeps its width because 240 is not below
                        // 180; the height limit 134 applies instead, giving 134x134.
                        resizeBmp = processImgPreUpload(bmp);
                        if (resizeBmp != null) {
                            // Deleting the temporary capture happens only after a usable resized
                            // bitmap exists.
                            if (fileTempCamCapture != null) {
                                try {
                                    fileTempCamCapture.delete();
                                    fileTempCamCapture = null;
                                } catch (Exception e) {
                                }
                            }

                            // The bitmap goes to the slot that was tapped before the pick started.
                            lstImgView[idImageClick].setImageBitmap(resizeBmp);  // set bitmap cho image view
                            lstObjUpload[idImageClick].setBmp(resizeBmp);
                            // The slot's current type is recorded with the new image, so the spin
                            // code matches what the spinner shows.
                            lstObjUpload[idImageClick].setSpinCode(lstValSpin[idImageClick]);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Luu bitmap ra file
     *
     * @param path --- Duong dan can luu file
     * @param bmp  --- Bitmap can save
     */
    private File saveBmpToFile(String path, Bitmap bmp) {
        File f = null;
        String state = Environment.getExternalStorageState();
        // && binds tighter than ||, so this reads as (mounted and external space above 5.0) or
        // internal space above 5.0.
        if (state.equals(Environment.MEDIA_MOUNTED) && SdCardHelper.getAvailableExternalMemorySize() > 5.0 || SdCardHelper.getAvailableInternalMemorySize() > 5.0) {
            // An empty path falls back to a timestamped name in Downloads; uploadImage always
            // passes a full path.
            if (path.equals(""))
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + System.currentTimeMillis() + "_mBCCS.jpg";
            try {
                FileOutputStream out = new FileOutputStream(path);
                // JPEG at quality 100 keeps the least compression loss before zipping.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                // The file is returned only if it exists on disk after the stream was closed.
                File checker = new File(path);
                if (checker.exists())
                    f = checker;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            showAlertDialog(R.string.upload_img_req_AlertNotEnoughMem);
        }
        return f;
    }

    /**
     * Overload for a message that is already text, such as the composed upload error; the OK
     * button just closes the dialog.
     */
    private void showAlertDialog(String message) { // Hiện Alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.upload_img_req_Alert);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Overload for a string resource id, used by the validation and result alerts.
     */
    private void showAlertDialog(int stringID) { // Hiện Alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.upload_img_req_Alert);
        builder.setMessage(stringID);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Cat hinh sau khi lay ve
     *
     * @param picUri --- Uri cần cắt
     */
    private void performCrop(Uri picUri) {
        // Requests a square 180x180 crop returned inline; on devices without a crop activity, the
        // user sees a toast and the slot is left unchanged.
        try {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(picUri, "image/*");
            // set crop properties
            cropIntent.putExtra("crop", "true");
            // indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            // indicate output X and Y
            cropIntent.putExtra("outputX", 180);
            cropIntent.putExtra("outputY", 180);
            cropIntent.putExtra("scale", true);
            // retrieve data on return

            cropIntent.putExtra("return-data", true);
            // start the activity - we handle returning in onActivityResult
            startActivityForResult(cropIntent, CROP_PIC_REQUEST_CODE);
        }
        // respond to users whose devices do not support the crop action
        catch (ActivityNotFoundException anfe) {
            // display an error message
            String errorMessage = "This device doesn't support the crop action!";
            Toast toast = Toast.makeText(mActivity.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * funcition zip file
     *
     * @param listFileName
     * @param zipFileName
     * @return null neu gap loi hoac File de dong file zip
     */
    public File zipFile(ObjUpload[] listFileName, String zipFileName) {
        // Each JPEG is stored under its full path as the entry name, and each source file is
        // deleted once it has been copied into the archive.
        File f = new File(zipFileName);
        byte[] buf = new byte[1024];
        try {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f));
            for (ObjUpload fn : listFileName) {
                String pathFile = fn.getFile().getPath();
                FileInputStream in = new FileInputStream(pathFile);
                out.putNextEntry(new ZipEntry(fn.getFile().getPath()));
                int len;
                // read returns -1 at end of stream, so the loop copies chunks of up to 1024 bytes
                // until the file is exhausted.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.closeEntry();
                in.close();
                try {
                    fn.getFile().delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            out.close();
            return f;
        } catch (IOException e) {
            // On any I/O error the method returns null, which uploadImage treats as a failed
            // upload.
            System.err.println(e.getMessage());
        }
        return null;
    }

    @Override
    public void onResume() {
        // The custom action bar is rebuilt on every resume, not just on creation.
        addActionBar();
        super.onResume();
    }


    /**
     * Runs the two network steps off the main thread and reports 0 for no network, 1 when both the
     * upload and the update succeed, and 2 for any other failure.
     */
    private class AsynTaskUploadFile extends AsyncTask<Byte, Byte, Byte> {

        private File fileZip;

        public AsynTaskUploadFile(File fileZip) {
            this.fileZip = fileZip;
        }

        @Override
        protected Byte doInBackground(Byte... params) {
            // The network is checked first so the no-network case can get its own message instead
            // of the generic failure.
            if (CommonActivity.isNetworkConnected(mActivity)) {
                String[] arrFiles = uploadFile(fileZip);
                // The server must return at least three names; the first three become imageName_1
                // to imageName_3 in the update request.
                if (arrFiles != null && arrFiles.length >= 3) {
                    if (sendReqService("http://203.0.113.10:8861/BCCSGatewayWS?wsdl", isdnSpinSel, arrFiles[0], arrFiles[1], arrFiles[2]))
                        return 1;
                }
                return 2;
            } else {

                return 0;
            }
        }

        @Override
        protected void onPostExecute(Byte parameterReturned) {
            super.onPostExecute(parameterReturned);
            // The dialog is dismissed and the zip removed whatever the outcome, so a retry builds
            // a fresh archive.
            progressUploadFile.dismiss();
            try {
                fileZip.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The boxed Byte result is unboxed for the switch.
            switch (parameterReturned) {
                case 0:
                    showAlertDialog(R.string.upload_img_req_notNetwork);
                    break;
                case 1:
                    showAlertDialog(R.string.upload_img_req_uploadOK);
                    // After a successful update the number is removed locally and the list
                    // reloaded; if none remain, the screen is left through the back action.
                    db.open();
                    db.delete(isdnSpinSel);
                    db.close();
                    db.open();
                    lst = db.getListISDN();
                    if (lst != null && lst.size() > 0) {
                        String dataforspin[];
                        dataforspin = new String[lst.size()];
                        lst.toArray(dataforspin);

                        adapter = new UploadImageAdapter(dataforspin, mActivity);
                        adapter.notifyDataSetChanged();
                        spin.setAdapter(adapter);
                        db.close();
                    } else {
                        getActivity().onBackPressed();
                    }
                    break;
                case 2:
                    // The error code and description come from the last parsed response and print
                    // as "null" when parsing never set them.
                    showAlertDialog(getString(2131822620) + "\n[" + updateOut.getErrorCode() + "] : " + updateOut.getErrorDecription());
                    break;
            }
        }

    }
    /**
     * Per-slot holder for the chosen bitmap, its type position and the JPEG file written for it
     * just before zipping.
     */
    private class ObjUpload {

        private File file;
        private Bitmap bmp;
        private int spinCode;

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public Bitmap getBmp() {
            return bmp;
        }

        public void setBmp(Bitmap bmp) {
            this.bmp = bmp;
        }

        public int getSpinCode() {
            return spinCode;
        }

        public void setSpinCode(int spinCode) {
            this.spinCode = spinCode;
        }
    }

    /**
     * Installs a custom action bar view with a back area that triggers the activity's back action,
     * sets the title text and hides the address text.
     */
    private void addActionBar() {
        mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        mActionBar.setDisplayShowCustomEnabled(true);
        final ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        View viewActionBar = LayoutInflater.from(getActivity()).inflate(R.layout.layout_actionbar_channel, null);
        mActionBar.setCustomView(viewActionBar, params);
        LinearLayout relaBackHome = (LinearLayout) mActionBar.getCustomView().findViewById(R.id.relaBackHome);
        relaBackHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        txtNameActionBar = (TextView) mActionBar.getCustomView().findViewById(R.id.txtNameActionbar);
        txtNameActionBar.setText(getString(R.string.customers));
        TextView txtAddrAction = (TextView) mActionBar.getCustomView().findViewById(R.id.txtAddressActionbar);
        txtAddrAction.setVisibility(View.GONE);
    }

    /**
     * Builds the raw updateImageInfor body: session token, number, the three server file names and
     * the login name as staffCode; element names must match what the service expects.
     */
    private String createXMLRequest(String isdn, String name1, String name2, String name3) {
        StringBuffer returnBc = new StringBuffer("");
        returnBc.append("<ws:updateImageInfor>");
        returnBc.append("<UpdateInfor>");
        returnBc.append("<token>");
        returnBc.append(Session.token);
        returnBc.append("</token>");
        returnBc.append("<ISDN>");
        returnBc.append(isdn);
        returnBc.append("</ISDN>");
        returnBc.append("<imageName_1>");
        returnBc.append(name1);
        returnBc.append("</imageName_1>");
        returnBc.append("<imageName_2>");
        returnBc.append(name2);
        returnBc.append("</imageName_2>");
        returnBc.append("<imageName_3>");
        returnBc.append(name3);
        returnBc.append("</imageName_3>");
        returnBc.append("<staffCode>");
        returnBc.append(userLogin);
        returnBc.append("</staffCode>");
        returnBc.append("</UpdateInfor>");
        returnBc.append("</ws:updateImageInfor>");
        return returnBc.toString();
    }

    private boolean sendReqService(String link, String isdn, String name1, String name2, String name3) {
        BCCSGateway input = new BCCSGateway();
        // The raw body is wrapped by BCCSGateway into a full envelope that names the
        // pos2_updateImageInfor operation.
        String envelope = input.buildInputGatewayWithRawData2(createXMLRequest(isdn, name1, name2, name3), "pos2_updateImageInfor");
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(BCCSGateway.backOfficeUrl(link));
        try {
            StringEntity se;
            se = new StringEntity(envelope, HTTP.UTF_8);
            // Set HTTPRequest Header
            httpPost.setHeader(HTTP.CONTENT_TYPE, "text/xml; charset=UTF-8");

            httpPost.setEntity(se);
            HttpResponse response = httpClient.execute(httpPost);
            if (response != null) {
                // Unescapes the embedded XML; each &lt; becomes a newline followed by '<', so
                // every tag starts a new line, which the split below and the blank-text skip in
                // the parser both rely on.
                String xml = EntityUtils.toString(response.getEntity(), HTTP.UTF_8).replaceAll("&quot;", "\"").replaceAll("&lt;", "\n<").replaceAll("&gt;", ">");
                // The first cut skips past the outer document's XML declaration, and the next line
                // skips the embedded one, leaving only the inner content.
                xml = xml.substring(xml.indexOf("?>") + 2, xml.length());
                xml = xml.substring(xml.indexOf("?>") + 2, xml.length());
                // Keeps the text before </original>; if that tag is missing, substring throws and
                // the outer catch returns false.
                xml = xml.substring(0, xml.indexOf("</original>")).trim();
                // At most three parts are taken: a first line of "0" means the second line is a
                // new token, which replaces Session.token.
                String[] r = xml.split("\n", 3);

                try {
                    if (r[0].equals("0")) {
                        Session.token = r[1].trim();
                    }
                } catch (Exception e) {
                }
                int tagType;
                XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = parserFactory.newPullParser();
                String tagName = "";
                InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
                parser.setInput(is, "UTF-8");
                tagType = parser.next();
                // tagName holds the most recent start tag, so each non-blank text node is credited
                // to its enclosing element; only errorCode, errorDecription and token are kept.
                while (tagType != XmlPullParser.END_DOCUMENT) {
                    switch (tagType) {
                        case XmlPullParser.START_TAG:
                            tagName = parser.getName();
                            break;
                        case XmlPullParser.TEXT:
                            // without the line breaks put before each tag above (and the ones between tags)
                            String text = parser.getText().trim();
                            if (text.isEmpty()) {
                                break;
                            }
                            if (tagName.equals("errorCode")) {
                                updateOut.setErrorCode(text);
                            }
                            if (tagName.equals("errorDecription")) {
                                updateOut.setErrorDecription(text);
                            }
                            if (tagName.equals("token")) {
                                updateOut.setToken(text);
                            }
                            break;
                    }
                    tagType = parser.next();
                }
                // the update succeeded only when the back office says so (else its error is shown)
                return "0".equals(updateOut.getErrorCode());

            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Reached when execute returned no response; that counts as failure.
        return false;
    }

    /**
     * Fits the image toward a 240x134 box while keeping its aspect ratio; it returns null if
     * scaling throws, for example on a null source.
     */
    private Bitmap processImgPreUpload(Bitmap srcBmp) {
        int desW = 240, desH = 134;
        Bitmap resizeBmpresult = null;
        try {
            int width = srcBmp.getWidth();
            int height = srcBmp.getHeight();
            float wRatio = (float) width / height;

            // Width is checked first: for 480x270, the ratio is about 1.778, so desH = round(240 /
            // 1.778) = 135, giving 240x135.
            if (desW < width) {
                desH = Math.round(desW / wRatio);
            } else if (desH < height) {
                desW = Math.round(desH * wRatio);
            } else {
                // An image already inside the box keeps its size, so a small image is never
                // enlarged.
                desW = width;
                desH = height;
            }

            float scaleWidth = (float) desW / srcBmp.getWidth();
            float scaleHeight = (float) desH / srcBmp.getHeight();
            Matrix matrix2 = new Matrix();
            matrix2.postScale(scaleWidth, scaleHeight);
            // createBitmap applies the scale matrix to the whole source, producing a bitmap of
            // about desW by desH.
            resizeBmpresult = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(), matrix2, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resizeBmpresult;
    }

    /**
     * Holder for the values parsed from the update response; the error code decides success, and
     * the code and description form the failure message.
     */
    private class UpdateOutput {
        private String token;
        private String errorCode;
        private String errorDecription;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }

        public String getErrorDecription() {
            return errorDecription;
        }

        public void setErrorDecription(String errorDecription) {
            this.errorDecription = errorDecription;
        }
    }
}
