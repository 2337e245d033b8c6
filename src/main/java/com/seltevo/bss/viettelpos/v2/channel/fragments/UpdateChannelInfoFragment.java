/*
 * Edits one channel record, which is stored as a Staff, and sends the changes to the back office.
 * init fills the form from the local "staff" table, chains three location spinners, and presets
 * the manager and status spinners. The Update button runs updateChannelInfo, which checks the
 * form, builds updateStaff and asks for confirmation. uploadImage then either uploads the pending
 * photo first, with AsyncTaskUploadFile chaining into AsyncTaskUpdate, or runs AsyncTaskUpdate
 * directly. AsyncTaskUpdate sends an XML request and, on success, writes updateStaff to the local
 * DB. The s* fields, finalFile, bitmap and location are shared between the spinner listeners, the
 * camera and crop results, and the two tasks, so they must be set before the tasks read them.
 */
package com.seltevo.bss.viettelpos.v2.channel.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.dal.ChannelDAL;
import com.seltevo.bss.viettelpos.v2.charge.object.AreaObj;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.GPSTracker;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.ViewConfig;
import com.seltevo.bss.viettelpos.v2.commons.handlers.VSAMenuHandler;
import com.seltevo.bss.viettelpos.v2.commons.helpers.LanguagePrefs;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MBCCSLogger;
import com.seltevo.bss.viettelpos.v2.commons.image.ImageLoader;
import com.seltevo.bss.viettelpos.v2.commons.image.SerialBitmap;
import com.seltevo.bss.viettelpos.v2.infrastructure.adapter.AdapterProvinceSpinner;
import com.seltevo.bss.viettelpos.v2.infrastructure.adapter.AdapterStaff;
import com.seltevo.bss.viettelpos.v2.infrastructure.dal.InfrastructureDB;
import com.seltevo.bss.viettelpos.v2.main.object.Staff;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;
import com.google.firebase.crash.FirebaseCrash;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * init registers this class as the click listener only on the update button, so that is the only
 * case of onClick reached through the shown wiring.
 */
public class UpdateChannelInfoFragment extends ViettelFragment implements View.OnClickListener {

    public static final String TAG = UpdateChannelInfoFragment.class.getSimpleName();
    /**
     * Set to the gateway's description when an update response carries an error code other than
     * "0".
     */
    public String errorMessage = "";
    private ImageView imViewDetail;
    private EditText txtChannelCode, txtTel;
    private EditText edtDni;
    private EditText txtChannelName;
    private EditText txtAddress;
    private Spinner mSpArea, mSpProvince, mSpDistrict, mSpStaffManager;
    private Button btnUpdate;
    private InfrastructureDB mInfrastructureDB;
    /**
     * mParentCodeProvince is the top-level code used to load the second spinner.
     * mParentCodeDistrict is the area code of the chosen second-level item, used to load the third
     * spinner.
     */
    private String mParentCodeProvince, mParentCodeDistrict;
    private AdapterProvinceSpinner adapterArea, adapterProvince, adapterDistrict;
    /**
     * These values are shifted one level from their names. sAreaCode holds the top-level
     * getProvince value, sProvince holds the second-level getDistrict value and sDistrict holds
     * the third-level getPrecinct value. They are sent in that order as the province, district and
     * precinct of the update.
     */
    private String sChannelCode, sChannelName, sAreaCode, sProvince, sDistrict, sAddress, sContactNumber, sDni;
    private Staff mStaff;
    private BCCSGateway mBccsGateway = new BCCSGateway();
    private Bitmap bitmap;
    private AdapterStaff adapterStaff;
    /**
     * Set only by the manager spinner's selection listener, so it stays null until a selection
     * event is delivered or when the manager list is empty.
     */
    private Long lStaffManager;
    /**
     * A null value means there is no new photo, and uploadImage then skips the upload. uploadFile
     * replaces it with the re-encoded JPEG it writes.
     */
    private File finalFile;
    private CheckBox chkUpdateLocation;
    private Location location;
    /**
     * Holds the URI the camera writes to (request 1), or the picked image's URI (request 2).
     */
    private Uri mCaptureNewUri;
    private ProgressDialog processUpdate;
    /**
     * Built by updateChannelInfo. AsyncTaskUpdate reads its status and, after a successful update,
     * writes the whole object to the local DB.
     */
    private Staff updateStaff;
    /**
     * Each level's list is replaced wholesale by a DB query. The listeners index these lists by
     * spinner position, so each adapter must be built from the same list instance.
     */
    private ArrayList<AreaObj> mListArea = new ArrayList<AreaObj>();
    private ArrayList<AreaObj> mListProvince = new ArrayList<AreaObj>();
    private ArrayList<AreaObj> mListDistrict = new ArrayList<AreaObj>();
    private ArrayList<Staff> mListStaffManager = new ArrayList<Staff>();
    private Spinner mStatusSpinner;
    private ArrayAdapter mStatusAdapter;
    /**
     * mStaffStatusList and mStatusDisplayList are parallel, so a spinner position indexes both.
     */
    private ArrayList<StaffStatus> mStaffStatusList = new ArrayList<StaffStatus>();
    private ArrayList<String> mStatusDisplayList = new ArrayList<String>();    //contains status's mStatusName

    public UpdateChannelInfoFragment() {
    }

    /**
     * Returns "" for a null view, so the validation in updateChannelInfo can compare with ""
     * without a null check.
     */
    private String getTextFromEdt(EditText txt) {
        return txt != null ? txt.getText().toString() : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.update_channel_info, container, false);
        // Any exception from DB setup or init is only printed, and the view is still returned,
        // possibly only partly filled.
        try {
            mInfrastructureDB = new InfrastructureDB(getActivity());
            init(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * init component
     *
     * @param v
     */
    public void init(View v) {
        // The status lists must be filled before the ArrayAdapter is built on mStatusDisplayList.
        setUpStatusList();
        mStatusAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, mStatusDisplayList);
        mStatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        btnUpdate = (Button) v.findViewById(R.id.btnUpdateChannelInfo);
        mSpArea = (Spinner) v.findViewById(R.id.spArea);
        mSpProvince = (Spinner) v.findViewById(R.id.spProvince);
        mSpDistrict = (Spinner) v.findViewById(R.id.spDistrict);
        mStatusSpinner = (Spinner) v.findViewById(R.id.spStaffStatus);
        mStatusSpinner.setAdapter(mStatusAdapter);
        edtDni = (EditText) v.findViewById(R.id.txtDni);
        txtChannelCode = (EditText) v.findViewById(R.id.txtChannelCode);
        txtChannelName = (EditText) v.findViewById(R.id.txtChannelName);
        txtAddress = (EditText) v.findViewById(R.id.txtAddress);
        mSpStaffManager = (Spinner) v.findViewById(R.id.spStaffManager);
        txtTel = (EditText) v.findViewById(R.id.txtUpdateChannelTel);
        imViewDetail = (ImageView) v.findViewById(R.id.channelUpdateImage);
        btnUpdate.setOnClickListener(this);
        chkUpdateLocation = (CheckBox) v.findViewById(R.id.chkUpdateLocation);
        // The manager spinner is read-only for the user. The selection that setSpinnerStaffManager
        // makes from the stored owner id still drives its listener, which sets lStaffManager.
        mSpStaffManager.setEnabled(false);

        // get Bundle
        Bundle bundle = getArguments();
        if (bundle != null) {
            ChannelDAL channelDAL = new ChannelDAL(getActivity());
            // The arguments must carry a Staff under "key_staff", because mStaff is dereferenced
            // at once. mStaff supplies the photo link and staff id, while the fresh DB record
            // supplies the field values.
            mStaff = (Staff) bundle.getSerializable("key_staff");
            // The current record is read again from the "staff" table by code. The result is used
            // without a null check, so the record must exist locally.
            Staff staff = channelDAL.getStaffByStaffCode("staff", mStaff.getStaffCode(), null);

            try {
                // The DAL is closed as soon as the single lookup is done; a failure to close is
                // only printed.
                channelDAL.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            ImageLoader loader = new ImageLoader(getActivity());
            // If the loader cannot show the stored photo link, the bitmap kept with the passed-in
            // Staff is shown instead.
            if (!loader.DisplayImage(mStaff.getLink_photo(), imViewDetail, 0)) {
                ViewConfig.setStaffBitmap(mStaff, imViewDetail);
            }

            // A blank code leaves the field empty and stores the literal text "NULL", which is
            // what later goes out as channelCode. getStaffCode itself is not null-checked here.
            if (!staff.getStaffCode().trim().equals("")) {
                sChannelCode = staff.getStaffCode();
                txtChannelCode.setText(staff.getStaffCode());
            } else {
                sChannelCode = "NULL";
            }
            if ((!staff.getNameStaff().trim().equals(""))) {
                sChannelName = staff.getNameStaff();
                txtChannelName.setText(staff.getNameStaff());
            } else {
                sChannelName = "NULL";
            }

            // The optional fields are null-checked, and a null or blank value clears the field.
            if ((staff.getIdUser_no() != null && !staff.getIdUser_no().trim().equals(""))) {
                edtDni.setText(staff.getIdUser_no());
            } else {
                edtDni.setText("");
            }
            if ((staff.getTel() != null && !staff.getTel().trim().equals(""))) {
                txtTel.setText(staff.getTel());
            } else {
                txtTel.setText("");
            }
            if (staff.getAddressStaff() != null && !staff.getAddressStaff().trim().equals("")) {
                txtAddress.setText(staff.getAddressStaff());
            } else {
                txtAddress.setText("");
            }

            // Check X and Y
            if (staff.getX() == null || staff.getX().compareTo(0d) == 0 || staff.getY() == null || staff.getY().compareTo(0d) == 0) {
                // A missing or zero X or Y forces the location checkbox on and locks it, so the
                // next update always sends the device's current GPS position.
                chkUpdateLocation.setEnabled(false);
                chkUpdateLocation.setChecked(true);
            }
            // The DB status is copied onto mStaff because setSpinnerToStaffStatus matches against
            // mStaff.getStatus().
            mStaff.setStatus(staff.getStatus());
            // The location spinners are set first, then the manager, then the status; each step
            // reads only the DB record and the lists it loads itself.
            setSpinnerLocation(1, staff);
            setSpinnerStaffManager(staff);
            setSpinnerToStaffStatus();
        }
    }

    /**
     * Loads the manager list and selects the entry whose staffId equals the channel's owner id. If
     * no entry matches, the spinner keeps its default first position. If the list is empty, no
     * adapter is set and lStaffManager stays null.
     */
    private void setSpinnerStaffManager(Staff staffChannel) {
        // staff manager list
        mListStaffManager = mInfrastructureDB.getListStaffManager();
        // An empty list skips the whole preset, but the listener below is still installed.
        if (mListStaffManager.size() > 0) {
            adapterStaff = new AdapterStaff(mListStaffManager, getActivity());
            mSpStaffManager.setAdapter(adapterStaff);
            // select the channel's current manager
            if (staffChannel != null) {

                for (int i = 0; i < adapterStaff.getCount(); i++) {
                    Staff item = (Staff) adapterStaff.getItem(i);
                    if (item.getStaffId().equals(staffChannel.getStaffOwnerId())) {
                        mSpStaffManager.setSelection(i);
                        break;
                    }

                }
            } else {
                // With no channel record, the first manager is selected.
                mSpStaffManager.setSelection(0);
            }
        }
        /**
         * spinner staff manager
         */
        mSpStaffManager.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                // This guard keeps get(position) off an empty list; otherwise the position indexes
                // the same list the adapter was built from.
                if (mListStaffManager.size() > 0) {
                    Staff staff = mListStaffManager.get(position);
                    lStaffManager = staff.getStaffId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Builds the three-level cascade and restores the record's saved levels. Every exception,
     * including a null adapter at a lower level when a parent list came back empty, is caught
     * silently, which leaves the spinners wherever they had got to. The stateLocation argument is
     * not read in this body.
     */
    private void setSpinnerLocation(int stateLocation, Staff staffChannel) {
        try {
            // Top-level entries come from getLisProvince. Their getProvince value is both the code
            // sent as province and the parent key for the next level.
            mListArea = mInfrastructureDB.getLisProvince();
            if (mListArea.size() > 0) {
                // The lower spinners are filled from the first area before the area adapter is
                // attached, so they have content even before any selection event arrives.
                mParentCodeProvince = mListArea.get(0).getProvince();
                setSpinnerProvince(mParentCodeProvince);
                sAreaCode = mParentCodeProvince;
            }

            adapterArea = new AdapterProvinceSpinner(mListArea, getActivity());
            mSpArea.setAdapter(adapterArea);

            // Each area selection reloads the second level through setSpinnerProvince, which in
            // turn reloads the third level, and records the area code in sAreaCode.
            mSpArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    if (mListArea.size() > 0) {
                        mParentCodeProvince = mListArea.get(arg2).getProvince();
                        setSpinnerProvince(mParentCodeProvince);
                        sAreaCode = mParentCodeProvince;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

            mSpProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (mListProvince.size() > 0) {
                        // The second-level item's area code keys the third-level query, while its
                        // district value becomes sProvince.
                        mParentCodeDistrict = mListProvince.get(position).getAreaCode();
                        setSpinnerDistrict(mParentCodeDistrict);
                        sProvince = mListProvince.get(position).getDistrict();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            mSpDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (mListDistrict.size() > 0) {
                        // Only the third-level precinct is recorded here; this level has no
                        // further cascade.
                        sDistrict = mListDistrict.get(position).getPrecinct();
                        Log.i("123", sDistrict);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Restores the saved province by finding its index in the area adapter, selecting it
            // and reloading the lower levels directly rather than waiting for the listener.
            if (staffChannel.getProvince() != null && !"".equals(staffChannel.getProvince())) {
                for (int i = 0; i < adapterArea.getCount(); i++) {
                    AreaObj area = adapterArea.getItem(i);
                    if (area.getProvince().equals(staffChannel.getProvince())) {

                        // Kept in a field alongside positionProvince and positionDistrict, which
                        // the reload methods read.
                        positionArea = i;

                        mSpArea.setSelection(positionArea);
                        mParentCodeProvince = mListArea.get(positionArea).getProvince();
                        setSpinnerProvince(mParentCodeProvince);
                        break;
                    }
                }
            }
            // Searches the second-level adapter just rebuilt for the saved district. If no
            // second-level list was ever loaded, adapterProvince is null and the catch below ends
            // the restore.
            if (staffChannel.getDistrict() != null && !"".equals(staffChannel.getDistrict())) {
                for (int i = 0; i < adapterProvince.getCount(); i++) {
                    AreaObj area = adapterProvince.getItem(i);
                    if (area.getDistrict().equals(staffChannel.getDistrict())) {

                        // positionProvince is also read by setSpinnerProvince whenever the area
                        // listener rebuilds this level. For example, with a saved index of 3, a
                        // rebuilt list of 5 items reselects index 3, while a list of 2 items falls
                        // back to 0.
                        positionProvince = i;

                        mSpProvince.setSelection(positionProvince);
                        mParentCodeDistrict = mListProvince.get(positionProvince).getAreaCode();
                        setSpinnerDistrict(mParentCodeDistrict);

                        break;
                    }
                }
            }
            if (staffChannel.getPrecinct() != null && !"".equals(staffChannel.getPrecinct())) {
                for (int i = 0; i < adapterDistrict.getCount(); i++) {
                    AreaObj area = adapterDistrict.getItem(i);
                    if (area.getPrecinct().equals(staffChannel.getPrecinct())) {

                        // positionDistrict is likewise reused by setSpinnerDistrict on later
                        // rebuilds of the third level.
                        positionDistrict = i;

                        mSpDistrict.setSelection(positionDistrict);

                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * These hold the restored indexes. A value of 0 means both "first item" and "nothing to
     * restore", and the reload methods treat the two the same.
     */
    int positionArea = 0;
    int positionProvince = 0;
    int positionDistrict = 0;

    /**
     * set spinner City
     *
     * @param parentCode
     */
    protected void setSpinnerProvince(String parentCode) {
        // Queries the second level under the given top-level code. If the result is empty, the
        // spinner keeps its previous adapter and the third level is not reloaded.
        mListProvince = mInfrastructureDB.getLisDistrict(parentCode);
        if (mListProvince.size() > 0) {
            adapterProvince = new AdapterProvinceSpinner(mListProvince,
                getActivity());
            mSpProvince.setAdapter(adapterProvince);
            // Selects the remembered index when it is non-zero and inside the new list, and
            // otherwise selects 0. In both cases the chosen item's area code becomes the parent
            // for the third level.
            if (positionProvince != 0) {
                if (mListProvince.size() > positionProvince) {
                    mSpProvince.setSelection(positionProvince);
                    mParentCodeDistrict = mListProvince.get(positionProvince)
                        .getAreaCode();

                } else {
                    mSpProvince.setSelection(0);
                    mParentCodeDistrict = mListProvince.get(0).getAreaCode();
                }
            } else {
                mSpProvince.setSelection(0);
                mParentCodeDistrict = mListProvince.get(0).getAreaCode();
            }
            // Reloading here keeps the third level consistent with whichever second-level item was
            // just selected.
            setSpinnerDistrict(mParentCodeDistrict);
        }
    }

    /**
     * set spinner depend on City
     *
     * @param parentCode
     */
    protected void setSpinnerDistrict(String parentCode) {
        // Unlike the second level, the adapter is replaced even when the query is empty, so an
        // empty result clears this spinner.
        mListDistrict = mInfrastructureDB.getListPrecinct(parentCode);
        adapterDistrict = new AdapterProvinceSpinner(mListDistrict, getActivity());
        mSpDistrict.setAdapter(adapterDistrict);
        if (mListDistrict.size() > 0) {
            // For example, with positionDistrict 2 and a new list of 2 items, the index is out of
            // range and the selection falls back to 0.
            if ((positionDistrict != 0)
                && (mListDistrict.size() > positionDistrict)) {
                mSpDistrict.setSelection(positionDistrict);
            } else {
                mSpDistrict.setSelection(0);
            }
        }

    }

    /**
     * upload img to server
     */
    private void uploadImage() {
        // The network check runs before either task starts. A non-null finalFile means a photo is
        // pending, and the upload task then starts the data update itself on success.
        if (CommonActivity.isNetworkConnected(getActivity())) {
            if (finalFile == null) {
                new AsyncTaskUpdate(getActivity()).execute();
            } else {
                new AsyncTaskUploadFile(getActivity()).execute();
            }
        } else {
            // The literal 1 is the value of Toast.LENGTH_LONG.
            Toast.makeText(
                getActivity(),
                getResources()
                    .getString(R.string.update_channel_msg_no_network), 1)
                .show();

        }
    }

    /**
     * Tries to delete the photo file up to 11 times in a row, then gives up without reporting. The
     * caller must ensure finalFile is not null.
     */
    private void delFinalFile() {
        int tryCount = 0;
        while (!finalFile.delete()) {
            tryCount++;
            if (tryCount > 10) {
                return;
            }
        }
    }

    /**
     * The progress dialog is built and shown in the constructor, on the calling UI thread, before
     * execute runs the upload in the background.
     */
    private class AsyncTaskUploadFile extends AsyncTask<Void, Void, String> {
        ProgressDialog progress;
        private final Context context;

        public AsyncTaskUploadFile(Context context) {
            this.context = context;
            progress = new ProgressDialog(this.context);
            progress.setMessage(context.getResources().getString(R.string.waitting));
            progress.setCancelable(false);
            if (!progress.isShowing()) {
                progress.show();
            }
        }

        @Override
        protected String doInBackground(Void... vd) {
            // Runs on the worker thread, and uploadFile reassigns finalFile while it runs.
            return uploadFile(finalFile);
        }

        @Override
        protected void onPostExecute(String r) {
            progress.dismiss();
            String title = context.getString(R.string.app_name);
            // r is never null, since uploadFile returns at least "ERROR". An errorCode header
            // value of "TOKEN_INVALID" sends the user back to login.
            if (r.equals("TOKEN_INVALID")) {
                String msg = getResources().getString(R.string.token_invalid);
                CommonActivity.BackFromLogin(getActivity(), msg);
            } else if ("SUCCESS".equals(r)) {
                // On success, the photo link is built from the image path, the current token and
                // the uploaded file's name, and the data update starts only then. A failed upload
                // therefore never sends the text changes.
                String photoName = finalFile.getName();
                String path = "http://203.0.113.10:8870/SmartphoneV2WS/webresources/syncDatabase/image/"
                    + Session.token + "/" + photoName;
                mStaff.setLink_photo(path);
                mStaff.setSerialBitmap(new SerialBitmap(bitmap));
                new AsyncTaskUpdate(getActivity()).execute();
            } else {
                String msg = context.getString(R.string.updatefail);
                Dialog dialog = CommonActivity.createAlertDialog(getActivity(),
                    msg, title);
                if (dialog != null) dialog.show();
            }
            // The local file is deleted on every outcome, including after the chained update has
            // started.
            delFinalFile();
        }
    }

    /**
     * upload file to server & return result
     *
     * @param file
     * @return
     */
    private String uploadFile(File file) {
        // The result starts as "ERROR", so any exception, or a non-200 reply without an errorCode
        // header, returns "ERROR".
        int serverResponseCode = 0;
        String result = "ERROR";

        try {
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter("http.protocol.version",
                HttpVersion.HTTP_1_1);
            // The fixed upload URL passes through BCCSGateway.backOfficeUrl before use.
            HttpPost httpPost = new HttpPost(BCCSGateway.backOfficeUrl("http://203.0.113.10:8870/SmartphoneV2WS/webresources/syncDatabase/upload/"));

            MultipartEntity entity = new MultipartEntity();
            StringBody stringBody = new StringBody(Session.token);
            StringBody staffIdBody = new StringBody(mStaff.getStaffId() + "");
            FilePrc filePrc = new FilePrc(getActivity());
            // Re-encodes the in-memory bitmap as a JPEG into a file named after the staff id and
            // stores it in finalFile. The part added below therefore carries this re-encoded
            // image, not the file chosen earlier.
            filePrc.compressBitmapToFile();
            FileBody fileBody = new FileBody(finalFile);
            // The request carries three form parts: the session token, the file and the staff id
            // as text.
            entity.addPart("token", stringBody);
            entity.addPart("file", fileBody);
            entity.addPart("staffId", staffIdBody);
            httpPost.setEntity(entity);
            System.out.println("executing request " + httpPost.getRequestLine());
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity resEntity = httpResponse.getEntity();
            if (resEntity != null) {
                // The response body is consumed before the connection manager shuts down; the
                // status line read afterwards is already held by the response object.
                EntityUtils.consume(resEntity);
            }
            httpClient.getConnectionManager().shutdown();
            serverResponseCode = httpResponse.getStatusLine().getStatusCode();
            if (serverResponseCode == 200) {
                result = "SUCCESS";
            } else if (httpResponse.getLastHeader("errorCode") != null) {
                result = httpResponse.getLastHeader("errorCode").getValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Writes the outgoing JPEG into a fixed folder under external storage. init both prepares the
     * folder and names the file after mStaff's id.
     */
    public class FilePrc {

        Context context;
        public String pathFolderSd;
        String filePath;
        String nameFolderSd;
        boolean created = false;
        String fileName = "";
        File dir;

        public FilePrc(Context context) {
            super();
            this.context = context;
            nameFolderSd = "com.google.apps";
        }

        /**
         * Returns false only when the folder already exists. Otherwise it tries mkdirs and returns
         * true even if that fails, printing only the outcome.
         */
        public boolean createFolder() {
            pathFolderSd = Environment.getExternalStorageDirectory() + "/data/"
                + nameFolderSd;
            dir = new File(pathFolderSd);

            if (dir.exists()) {
                return false;
            }
            try {
                if (dir.mkdirs()) {
                    System.out.println("Directory created");
                } else {
                    System.out.println("Directory is not created");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        private File init() {
            created = createFolder();
            // The name depends only on the staff id, so repeated uploads for the same id overwrite
            // one file; for example, id 57 gives UPDATE_STAFF_57.jpg.
            fileName = "UPDATE_STAFF_" + mStaff.getStaffId() + ".jpg";
            filePath = pathFolderSd + "/" + fileName;
            return new File(filePath);
        }

        private ContentBody compressBitmapToFile() {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Uses the fragment's bitmap field, which after a crop holds the cropped image, at
            // JPEG quality 60.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
            // Writing the file also assigns finalFile as a side effect.
            finalFile = writeToFile(bos);
            byte[] data = bos.toByteArray();
            return new ByteArrayBody(data, "filename");
        }

        private File writeToFile(ByteArrayOutputStream byteArrayOutputStream) {
            File file = init();
            // A write failure is only printed, and the File is still returned, so the upload may
            // read an empty or partial file.
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                byteArrayOutputStream.writeTo(fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return file;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the camera capture started by takeCapture, 2 is an image pick, and 4 is the
        // crop started by performCrop_.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // Decodes the full image the camera wrote to mCaptureNewUri. A decode
                        // failure is printed, and bitmap keeps its value, which takeCapture set to
                        // null.
                        bitmap = MediaStore.Images.Media
                            .getBitmap(getActivity().getContentResolver(),
                                mCaptureNewUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The pending photo points at the camera's own file until uploadFile replaces
                    // it with the re-encoded copy.
                    finalFile = new File(mCaptureNewUri.getPath());
                    // A new photo forces a location update, locking the checkbox on as init does
                    // for missing coordinates.
                    chkUpdateLocation.setChecked(true);
                    chkUpdateLocation.setEnabled(false);
                    // start Crop Image Activity
                    performCrop_(mCaptureNewUri);
                }
                break;
            case 2:
                // A pick that returns no intent is ignored and leaves the earlier photo state in
                // place.
                if (data == null)
                    return;
                if (resultCode == Activity.RESULT_OK) {
                    mCaptureNewUri = data.getData();
                    try {
                        bitmap = MediaStore.Images.Media
                            .getBitmap(getActivity().getContentResolver(),
                                mCaptureNewUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The picked image is copied into the app cache. If the bitmap could not be
                    // decoded, bitmap2File returns null and the user gets an alert.
                    finalFile = bitmap2File(bitmap);
                    if (finalFile == null) {
                        CommonActivity.createAlertDialog(getActivity(),
                            R.string.select_img_failed,
                            R.string.app_name).show();
                        return;
                    }
                    // The preview changes only if the pick result carries a "data" bitmap extra;
                    // otherwise bitmap is still what gets uploaded.
                    cropImage(data);
                }
                break;
            // The crop result's resultCode is not checked. When extras exist, the cropped "data"
            // bitmap replaces bitmap and is what compressBitmapToFile later uploads.
            case 4:
                if (data == null)
                    return;
                Bundle extras = data.getExtras();
                if (extras != null) {
                    bitmap = (Bitmap) extras.getParcelable("data");
                    cropImage(data);
                }
                break;
        }
    }

    /**
     * Write the image bitmap to a file in the cache directory.
     *
     * @param bmp The image bitmap.
     * @return A file object referencing the created file, or null on failure.
     */
    private File bitmap2File(Bitmap bmp) {
        // A null bitmap returns null before any file is touched.
        if (bmp == null) return null;
        File file;
        try {
            // The file is named after the staff id with a .jpg extension, though the bytes written
            // are PNG.
            file = new File(getActivity().getCacheDir(), mStaff.getStaffId() + ".jpg");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 0 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 0, bos);
            byte[] bitmapdata = bos.toByteArray();
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bitmapdata);
            fos.flush();
            fos.close();
        } catch (Exception e2) {
            e2.printStackTrace();
            // Any failure, including one inside createNewFile or the stream, returns null, and the
            // caller shows an alert.
            return null;
        }
        return file;
    }

    /**
     * process after Crop image
     *
     * @param data
     */
    private void cropImage(Intent data) {
        // Only the on-screen preview is updated; the bitmap field that gets uploaded is left
        // unchanged.
        Bundle extras = null;
        Bitmap photo = null;
        if (data != null) {
            extras = data.getExtras();
        }
        if (extras != null) {
            Bitmap bmp = extras.getParcelable("data");
            // A null or unreadable "data" bitmap makes processImgPreUpload return null, so the
            // preview is left as it was.
            photo = processImgPreUpload(bmp);
            if (photo != null) {
                imViewDetail.setImageBitmap(photo);
            }
        }
    }

    /**
     * resize image
     *
     * @param bitmap
     * @return
     */
    private Bitmap processImgPreUpload(Bitmap bitmap) {
        // Scales the image to fit a 240 width or a 134 height while keeping its ratio. The width
        // rule is checked first: 1000x500 becomes 240x120, 200x400 becomes 67x134, and 100x100
        // stays unchanged. A wide check that passes skips the height limit, so 480x960 becomes
        // 240x480.
        Bitmap resizedBitmap;
        int w1 = 240;
        int h1 = 134;
        try {

            int widthBitmap = bitmap.getWidth();
            int heightBitmap = bitmap.getHeight();
            float rateBitmap = (float) widthBitmap / (float) heightBitmap;
            if (w1 < widthBitmap) {
                float newHeihghtBitmap = (float) w1 / rateBitmap;
                h1 = Math.round(newHeihghtBitmap);
            } else if (h1 < heightBitmap) {
                float newWidthBitmap = (float) h1 * rateBitmap;
                w1 = Math.round(newWidthBitmap);
            } else {
                w1 = widthBitmap;
                h1 = heightBitmap;
            }
            // Each ratio turns a target size into a scale factor; for example, 1000x500 to 240x120
            // gives 0.24 on both axes.
            float ratioX = w1 / (float) bitmap.getWidth();
            float ratioY = h1 / (float) bitmap.getHeight();

            Matrix scaleMatrix = new Matrix();
            scaleMatrix.postScale(ratioX, ratioY);

            // Creates a new bitmap from the full source with the scale matrix applied, leaving the
            // source bitmap untouched.
            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), scaleMatrix, false);
            return resizedBitmap;
        } catch (Exception e) {
            // Exceptions, such as a null input, are printed and the method returns null.
            e.printStackTrace();
        }
        return null;

    }

    /**
     * perform Crop Image Activity
     *
     * @param picUri
     */
    private void performCrop_(Uri picUri) {
        try {
            // call the standard crop action intent (the user device may not
            // support it)
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            // indicate image type and Uri
            cropIntent.setDataAndType(picUri, "image/*");
            // set crop properties
            cropIntent.putExtra("crop", "true");
            // indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 0);
            // Aspect values of 0 are passed for both axes, and the crop returns its result as a
            // "data" bitmap under request code 4.
            cropIntent.putExtra("aspectY", 0);
            cropIntent.putExtra("scale", true);
            // retrieve data on return
            cropIntent.putExtra("return-data", true);
            // start the activity - we handle returning in onActivityResult
            startActivityForResult(cropIntent, 4);
        }
        // respond to users whose devices do not support the crop action
        catch (ActivityNotFoundException anfe) {
            // display an error message
            String errorMessage = "This device doesn't support the crop action!";
            // This local errorMessage shadows the field, so the field keeps its value.
            Toast toast = Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * update staff info
     */
    protected void updateChannelInfo() {
        // The s* fields are overwritten from the form before validation, so they change even when
        // a check fails.
        updateStaff = new Staff();
        updateStaff.setStaffCode(sChannelCode);
        sDni = getTextFromEdt(edtDni);
        sAddress = getTextFromEdt(txtAddress);
        sChannelName = getTextFromEdt(txtChannelName);
        sContactNumber = getTextFromEdt(txtTel);

        // The checks run in order (name, then DNI, then address). Only the first failing field
        // gets a message and focus, and the method returns before any request is built.
        if( sChannelName.equals("") ) {
            Toast.makeText(getActivity(), getString(R.string.update_channel_name_not_input), Toast.LENGTH_LONG).show();
            txtChannelName.requestFocus();
            return;
        }

        // The DNI must have at least 8 characters, so "1234567" is rejected.
        if( sDni.equals("") || sDni.length() < 8) {
            Toast.makeText(getActivity(), getString(R.string.update_channel_msg_dni_invalid), Toast.LENGTH_LONG).show();
            edtDni.requestFocus();
            return;
        }

        if( sAddress.equals("") ) {
            Toast.makeText(getActivity(), getString(R.string.update_channel_address_not_input), Toast.LENGTH_LONG).show();
            txtAddress.requestFocus();
            return;
        }
        if (chkUpdateLocation.isChecked()) {
            // A null location from GPS leaves X and Y unset on updateStaff, and the request then
            // sends 0 for both.
            location = getMyLocation();
            if (location != null) {
                updateStaff.setX(location.getLatitude());
                updateStaff.setY(location.getLongitude());
            }
        } else {
            // When the box is unchecked, location is cleared so createXMLUpdate sends 0,0.
            location = null;
        }

        String statusId  = "";
        try
        {
            // With no selection the position is -1, get throws, and the exception leaves statusId
            // as "".
            int position = mStatusSpinner.getSelectedItemPosition();
            StaffStatus status = mStaffStatusList.get(position);
            statusId = status.mId;
        } catch(Exception ex)
        {

        }
        updateStaff.setIdUser_no(sDni);
        updateStaff.setNameStaff(sChannelName);
        // sAreaCode goes into the province field, sProvince into district and sDistrict into
        // precinct, matching the levels they were read from.
        updateStaff.setProvince(sAreaCode);
        updateStaff.setDistrict(sProvince);
        updateStaff.setPrecinct(sDistrict);
        updateStaff.setAddressStaff(sAddress);
        updateStaff.setTel(sContactNumber);
        updateStaff.setStaffOwnerId(lStaffManager);
        updateStaff.setStatus(statusId);

        // Nothing is sent until the user confirms in the dialog.
        confirmUpdate();
    }

    private void takeCapture() {
        // Clearing the photo state first means a cancelled capture leads uploadImage to skip the
        // upload.
        finalFile = null;
        bitmap = null;
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The timestamp makes each capture file name unique on external storage.
        mCaptureNewUri = Uri.fromFile(new File(Environment
            .getExternalStorageDirectory(),
            "tmp_avatar_" + String.valueOf(System.currentTimeMillis())
                + ".jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
            mCaptureNewUri);
        try {
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnUpdateChannelInfo:
                updateChannelInfo();
                break;
            case R.id.relaBackHome:
                getActivity().onBackPressed();
                break;
            case R.id.btnHome:

                break;
            case R.id.channelUpdateImage:
                takeCapture();
                break;
            default:
                break;
        }
    }

    private void confirmUpdate() {
        // Only the positive button has a listener; it starts uploadImage, and the negative button
        // just closes the dialog.
        Dialog dialog = CommonActivity.createDialog(getActivity(), getString(R.string.confirm_update_channel), getString(R.string.app_name), getString(R.string.say_co), getString(R.string.say_ko),
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    uploadImage();
                }
            }, null);
        if (dialog != null) dialog.show();
    }

    /**
     * Masks the session token so it does not end up in logs.
     */
    private String hideToken(String text) {
        // Returns the text unchanged when it is null or when there is no token to mask; otherwise
        // every occurrence of the token becomes ***.
        if (text == null || Session.token == null || Session.token.isEmpty()) {
            return text;
        }
        return text.replace(Session.token, "***");
    }

    /**
     * htmlEncode escapes markup characters such as <, > and &. A null value stays null, and string
     * concatenation then writes it as the text "null".
     */
    private String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        return TextUtils.htmlEncode(value);
    }

    private String createXMLUpdate(String channelCode, String channelName, String idNo, String area,
                                   String province, String district, String address, String tel, String status) {
        // Coordinates default to "0" when no location was taken.
        String toado_x = "0";
        String toado_y = "0";
        if (location != null) {
            toado_x = Double.valueOf(location.getLatitude()).toString();
            toado_y = Double.valueOf(location.getLongitude()).toString();
        }
        // Language code 1 sends en, 0 sends vi, and 2 or -1 sends fr. Any other code leaves the
        // location element empty.
        int resId = LanguagePrefs.getInstance().getLanguageCode();

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<ws:updateChannelInformation>");
        stringBuilder.append("<location>");
        if (resId == 1) {
            stringBuilder.append("en");
        } else if (resId == 0) {
            stringBuilder.append("vi");
        } else if (resId == 2 || resId == -1) {
            stringBuilder.append("fr");
        }
        stringBuilder.append("</location>");
        // The token, the manager id and the coordinates are inserted without escapeXml; the
        // user-entered values go through it.
        stringBuilder.append("<token>" + Session.token + "</token>");
        stringBuilder.append("<channelCode>" + escapeXml(channelCode) + "</channelCode>");
        stringBuilder.append("<channelName>" + escapeXml(channelName) + "</channelName>");
        stringBuilder.append("<dni>" + escapeXml(idNo) + "</dni>");
        stringBuilder.append("<province>" + escapeXml(area) + "</province>");
        // The parameters named province and district carry sProvince and sDistrict, so the
        // district tag gets the second-level value and the precinct tag the third-level one.
        stringBuilder.append("<district>" + escapeXml(province) + "</district>");
        stringBuilder.append("<precinct>" + escapeXml(district) + "</precinct>");
        stringBuilder.append("<status>" + escapeXml(status) + "</status>");
        stringBuilder.append("<address>" + escapeXml(address) + "</address>");
        stringBuilder.append("<contactNumber>" + escapeXml(tel) + "</contactNumber>");
        // A null lStaffManager is written as the text "null".
        stringBuilder.append("<staffManagerId>" + lStaffManager + "</staffManagerId>");
        stringBuilder.append("<x>" + toado_x + "</x>");
        stringBuilder.append("<y>" + toado_y + "</y>");
        stringBuilder.append("</ws:updateChannelInformation>");
        Log.d("TAG RegisterNewFragment", "stringBuilder.toString()"
            + hideToken(stringBuilder.toString()));
        // The body is wrapped by the gateway with the operation name
        // pos2_updateChannelInformation.
        String envelop = mBccsGateway.buildInputGatewayWithRawData2(
            stringBuilder.toString(), "pos2_updateChannelInformation");

        return envelop;
    }

    /**
     * @param envelop
     * @return
     */
    public CommonOutput requestSeviceUpdate(String envelop) {
        // Returns null when sending throws; that failure is also reported to Firebase crash
        // reporting.
        String strInput = null;
        try {
            strInput = mBccsGateway.sendRequest(envelop, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
        } catch (Exception e) {
            FirebaseCrash.report(new Exception(TAG, e));
            e.printStackTrace();
        }
        CommonOutput output = null;
        if (strInput != null) {
            try {
                // After the outer response is parsed, its original payload is parsed with
                // VSAMenuHandler. A non-empty token in the reply replaces Session.token for later
                // requests. Parse errors are only printed, so output may be returned even if
                // reading the token failed.
                output = mBccsGateway.parseGWResponse(strInput);
                String original = output.getOriginal();
                VSAMenuHandler handler = new VSAMenuHandler();
                handler = (VSAMenuHandler) CommonActivity.parseXMLHandler(handler, original);
                CommonOutput output1 = handler.getItem();
                if (output1.getToken() != null && !output1.getToken().isEmpty()) {
                    Session.token = output1.getToken();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return output;
    }

    /**
     * Runs the data update in the background and reports on the UI thread. doInBackground yields
     * only "NO_NETWORK", "ERROR" or "SUCCESS".
     */
    private class AsyncTaskUpdate extends AsyncTask<Void, Void, String> {

        private Context context;

        public AsyncTaskUpdate(Context context) {
            this.context = context;
            // The dialog is stored in the shared processUpdate field, so a newer task replaces the
            // reference that onPostExecute dismisses.
            processUpdate = new ProgressDialog(this.context);
            processUpdate
                .setMessage(context.getResources().getString(R.string.waitting));
            processUpdate.show();
            processUpdate.setCancelable(false);
            if (!processUpdate.isShowing()) processUpdate.show();

        }

        @Override
        protected String doInBackground(Void... params) {

            // The request uses the s* fields from the last updateChannelInfo call and takes only
            // the status from updateStaff.
            String envelop = createXMLUpdate(sChannelCode, sChannelName, sDni, sAreaCode, sProvince, sDistrict, sAddress, sContactNumber, updateStaff.getStatus());
            if (Constant.WRITE_LOG_FILE) {
                MBCCSLogger.getInstance().writeToLog("Update Staff request " + hideToken(envelop));
            }
            CommonOutput output = null;
            // Connectivity is checked again on the worker thread, since the state may have changed
            // after uploadImage's check.
            if (CommonActivity.isNetworkConnected(getActivity())) {
                output = requestSeviceUpdate(envelop);
            } else {
                return "NO_NETWORK";
            }

            if (output == null) {
                return "ERROR";
            }
            // A null error or an error of "0" counts as success; any other code stores the
            // description and fails.
            if (output.getError() != null && !output.getError().equals("0")) {
                errorMessage = output.getDescription();
                return "ERROR";
            } else {
                return "SUCCESS";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (processUpdate.isShowing()) {
                processUpdate.dismiss();
            }
            if (result == null || result.equals("")) {
                Dialog dialog = CommonActivity.createAlertDialog(getActivity(), getResources().getString(R.string.errorNetwork),
                    getResources().getString(R.string.app_name));
                if (dialog != null) dialog.show();
                return;
            }
            String title = context.getString(R.string.app_name);
            if (result.equals("TOKEN_INVALID")) {
                String msg = getResources().getString(R.string.token_invalid);
                Dialog dialog = CommonActivity.createAlertDialog(getActivity(), msg, title);
                if (dialog != null) dialog.show();
            } else if ("NO_NETWORK".equals(result)) {
                String msg = context.getString(R.string.update_channel_msg_no_network);
                Dialog dialog = CommonActivity.createAlertDialog(getActivity(), msg, title);
                if (dialog != null) dialog.show();
            } else if ("SUCCESS".equals(result)) {
                String msg = context.getString(R.string.updatesucess);
                Dialog dialog = CommonActivity.createAlertDialog(getActivity(), msg,
                    title);
                if (dialog != null) dialog.show();
                // Update changes to local DB
                ChannelDAL channelDAL = new ChannelDAL(getActivity());
                channelDAL.updateStaffInfo(updateStaff);
                getActivity().onBackPressed();

            } else {
                // Any other result, including "ERROR", shows the generic failure alert.
                String msg = context.getString(R.string.updatefail);
                Dialog dialog = CommonActivity.createAlertDialog(getActivity(), msg, title);
                if (dialog != null) dialog.show();
            }
        }
    }

    /**
     * Returns the tracker's static location only when the tracker reports that it can get one, and
     * null otherwise.
     */
    private Location getMyLocation() {
        GPSTracker gpsTracker = new GPSTracker(getActivity());
        if (gpsTracker.canGetLocation()) {
            return GPSTracker.getLocation();
        } else {
            return null;
        }
    }

    /**
     * Pairs the status id sent to the server with its display text.
     */
    private class StaffStatus {
        public String mId;
        public String mStatusName;
    }

    /**
     * Index 0 is active with id "1" and index 1 is inactive with id "0"; both lists are filled in
     * that order so positions line up.
     */
    private void setUpStatusList() {
        StaffStatus activeStatus = new StaffStatus();
        activeStatus.mId = "1";
        activeStatus.mStatusName = getString(R.string.status_active);

        StaffStatus inactiveStatus = new StaffStatus();
        inactiveStatus.mId = "0";
        inactiveStatus.mStatusName = getString(R.string.status_inactive);

        mStaffStatusList.add(activeStatus);
        mStaffStatusList.add(inactiveStatus);

        mStatusDisplayList.add(activeStatus.mStatusName);
        mStatusDisplayList.add(inactiveStatus.mStatusName);
    }

    /**
     * Selects the entry whose id equals mStaff's status. A null or unknown status, such as "2",
     * matches nothing and leaves the spinner at its default first entry, Active.
     */
    private void setSpinnerToStaffStatus() {
        for(int i = 0; i < mStaffStatusList.size(); ++i)
        {
            StaffStatus status = mStaffStatusList.get(i);
            if(status.mId.equals(mStaff.getStatus()))
            {
                mStatusSpinner.setSelection(i);
                break;
            }
        }
    }
}
