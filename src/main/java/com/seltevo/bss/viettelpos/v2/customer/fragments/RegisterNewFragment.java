/*
 * Collects the data for a prepaid mobile registration and submits it online through a gateway web
 * service or, when offline, as an SMS whose reply comes back as a local broadcast. onCreate fills
 * the form from intent extras, and a non-empty custId marks an existing customer: no photo slots
 * are built and the upload step is skipped. Online, a new customer's photos are zipped and posted
 * first, and the file names the server returns are listed in the registration XML that AsyncTaskDK
 * sends. A photo goes from camera or gallery to the crop activity, then is resized, saved and
 * stored at the tapped slot.
 */
package com.seltevo.bss.viettelpos.v2.customer.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.charge.object.AreaObj;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.DBImage;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.customview.adapter.DoiTuongObj;
import com.seltevo.bss.viettelpos.v2.commons.customview.adapter.DonViAdapter;
import com.seltevo.bss.viettelpos.v2.commons.customview.adapter.ObjDoiTuongAdapter;
import com.seltevo.bss.viettelpos.v2.commons.customview.adapter.RegisterInfoAdapter;
import com.seltevo.bss.viettelpos.v2.commons.customview.adapter.UploadImageAdapter;
import com.seltevo.bss.viettelpos.v2.commons.customview.obj.FileObj;
import com.seltevo.bss.viettelpos.v2.commons.customview.obj.LoaiGiayToObj;
import com.seltevo.bss.viettelpos.v2.commons.customview.obj.SpecObject;
import com.seltevo.bss.viettelpos.v2.commons.helpers.LanguagePrefs;
import com.seltevo.bss.viettelpos.v2.infrastructure.adapter.AdapterProvinceSpinner;
import com.seltevo.bss.viettelpos.v2.infrastructure.dal.InfrastructureDB;
import com.seltevo.bss.viettelpos.v2.sim.ViettelActivity;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;
import com.google.firebase.crash.FirebaseCrash;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A single activity holds all form state in fields that the listeners, the AsyncTask inner classes
 * and the SMS receiver read and write. Work moves between them only through these fields and
 * Session.token, so the order of user actions matters: an image slot must be tapped before its
 * picture arrives, and the object code must be chosen before a department search.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class RegisterNewFragment extends ViettelActivity implements View.OnClickListener {
    /**
     * Also used as the message of the wrapper exception reported to Firebase Crash whenever a
     * gateway request throws.
     */
    public static final String TAG = "RegisterNewFragment";
    /**
     * Local area database that supplies the rows for the address spinners and maps an area code to
     * a province code.
     */
    private InfrastructureDB mInfrastructureDB;

    private EditText mTvGoiCuoc;
    private EditText mEdtISDN;
    private EditText mEdtTenKH;
    private EditText mEdtMaGiayTo;
    /**
     * Holds the ID issue date as dd/MM/yyyy, which the date picker writes both here and into
     * idIssueDate.
     */
    private EditText mEdtNgayCap;
    /**
     * Rows hidden together by setGoneVisibility(true) on the offline path for an existing
     * customer.
     */
    private RelativeLayout layout_issuePlace, layout_issueDate, layout_idNo, layout_idTypeNo, layout_birthDate, layout_sex, layout_spPrecinct, layout_spDistrict,
            layout_spProvince;
    private EditText mEdtNoiCap;
    private EditText mEdtNgaySinh;
    private EditText mEdtSerial;
    private Spinner mSpGioiTinh;
    /**
     * An EditText despite its name; it only shows the document type text taken from
     * RegisterInfoFragment.mLoaiGiayTo.
     */
    private EditText mSpLoaiGiayTo;
    private Spinner mSpThanhPho, mSpQuan, mSpXa;
    /**
     * Read from the "KHVersion" extra. A value of 1 fills the form from the extras and locks it.
     * Any other value, including the 0 that getInt returns when the extra is absent, loads
     * editable address spinners from the local database.
     */
    private int mKHVersion;
    /**
     * One calendar and day, month and year shared by the issue date, start date and end date
     * pickers; each pick overwrites them, so the next picker opens on the last date chosen.
     */
    private Calendar cal;
    private int day;
    private int month;
    private int year;

    /**
     * The birth date picker keeps its own state so it can open 18 years back without changing the
     * other pickers.
     */
    private Calendar calBirth;
    private int dayBirth;
    private int monthBirth;
    private int yearBirth;
    /**
     * Shared by AsyncTaskUploadFile and AsyncTaskDK. In the new-customer flow the upload task
     * creates it and AsyncTaskDK dismisses it when the registration returns.
     */
    private ProgressDialog progressDangKy;
    /**
     * Created in RegisterOffline; dismissed by the SMS receiver when a reply arrives or by the
     * five-minute timer.
     */
    private ProgressDialog dialogSendSMS;
    private int mCount = 0;
    /**
     * Slot index, 0 to 2, of the image view tapped last. Activity results carry no slot, so
     * takeCapture, cropImage and bitmap2File all read this to know where a new picture belongs.
     */
    private int mIdImageClick;
    private BCCSGateway mBccsGateway = new BCCSGateway();
    boolean isUpImage = false;

    /**
     * Two entries, "M" then "F"; their positions 0 and 1 match the setSelection calls made from
     * the sex extra in onCreate.
     */
    ArrayList<LoaiGiayToObj> gioiTinh = new ArrayList<LoaiGiayToObj>();

    /**
     * parType of the selected document type; it is passed to the offline SMS, while the online XML
     * sends the idType field instead.
     */
    private String mIdLoaiGiayTo = "";
    private String mIdGioiTinh = "";
    /**
     * Rows from getLisDistrictBurundi shown in mSpThanhPho; the city listener indexes this list by
     * spinner position, so the two must stay in step.
     */
    private ArrayList<AreaObj> mListTP = new ArrayList<AreaObj>();
    /**
     * Precinct rows shown in mSpQuan, reloaded by setSpinnerQuan each time a city row is selected.
     */
    private ArrayList<AreaObj> mListQuan = new ArrayList<AreaObj>();
    /**
     * mParentCodeTP, mQuan and mParentCodeXa are the codes sent as province, district and precinct
     * in both the online XML and the offline SMS.
     */
    private String mParentCodeTP = "";
    private String mQuan = "";
    private String mParentCodeXa = "";

    /**
     * The three names are joined as "xa-quan-tinh" to build the address element of the online
     * registration.
     */
    private String mNameXa = "";
    private String mNameQuan = "";
    private String mNameTinh = "";

    /**
     * Customer data copied from intent extras in onCreate; the date pickers later overwrite
     * birthDate and idIssueDate in the same dd/MM/yyyy form.
     */
    String addedDate = "", addedUser = "", birthDate = "", busType = "", custId = "", idIssueDate = "",
            idIssuePlace = "", idType = "", name = "", sex = "", updatedUser = "";
    private String mISDN = "";
    String mIdNo = "";
    /**
     * mProductType must parse as an int: it chooses whether the special-package section is shown
     * in onCreate and whether createXMLDangKy adds specialForm.
     */
    String mProductCode = "", mProductType = "";
    /**
     * Passed as the home argument of createXMLDangKy.
     */
    String mToDuongSoNha = "";
    /**
     * The slot image views; the index in this list equals each view's id, which is how cropImage
     * finds the view to update.
     */
    private List<ImageView> mListIv = new ArrayList<>();
    /**
     * Saved photo files. bitmap2File keeps them ordered by slot; they are zipped for upload,
     * written to DBImage after an offline success and deleted after an online success.
     */
    private List<FileObj> mListFileObj = new ArrayList<>();

    /**
     * File names returned by the upload server; each one becomes a lstFileName element in the
     * registration XML.
     */
    private List<String> mListFileString = new ArrayList<>();

    /**
     * One string per slot holding its selected image type position, starting at "0"; takeCapture
     * and bitmap2File put it into file names.
     */
    private List<String> mListIdSpinner = new ArrayList<>();
    /**
     * Held in a field so the list item click handler can dismiss the department dialog after a
     * pick.
     */
    private Dialog dialogDonVi = null;

    private TextView mLnUpImage, txtUpload;
    private LinearLayout mLnUploadImage;
    private LinearLayout mLnGoiDacBiet;
    /**
     * Inputs of the special-package section, sent in specialForm only when mProductType is 1.
     */
    private EditText mTvDonVi, mEdtMaGiayToDacBiet, mEdtQuocTich, mEdtNgayBD, mEdtNgayKT;
    private Spinner mSpDoiTuong;
    private ListView lvListDonVi;

    /**
     * Object rows behind mSpDoiTuong and department rows behind lvListDonVi; both lists are
     * replaced by their AsyncTasks and read back by position.
     */
    ArrayList<SpecObject> mArrayListSpec = new ArrayList<SpecObject>();
    ArrayList<DoiTuongObj> mAratListDonVi = new ArrayList<DoiTuongObj>();

    /**
     * The selected object code is also the filter for the department search, so departments are
     * looked up for whichever object is selected at that moment.
     */
    private String mCodeDoiTuong = "";
    private String mCodeDonVi = "";

    /**
     * Start and end dates of the special package as dd/MM/yyyy, written only by the date picker.
     */
    private String mNgayBatDau = "";
    private String mNgayKetThuc = "";

    /**
     * Set true only after a successful upload; reset whenever a slot image is tapped or the upload
     * fails.
     */
    private boolean isUpImageSuccess = false;

    /**
     * Location extras; address is split into names by setSpinnerDiaChiKH, while province and
     * precinct are stored on the single spinner rows it builds.
     */
    private String address = "";
    private String province = "";
    private String precinct = "";
    private String district = "";
    private String home = "";
    /**
     * Local image store for the offline path: after a successful SMS registration of a new
     * customer the three photo paths and types are written here.
     */
    private DBImage database = new DBImage(this);

    // Handles the SMS reply of an offline registration
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        // The message body is split on ";" into at most 7 parts and needs at least 5: part 0 is
        // the new token, part 1 the syntax, part 3 the result code and part 4 a message. For
        // example "T;RES;x;0;done" stores token T and handles a success.
        @Override
        @SuppressLint("DefaultLocale")
        public void onReceive(Context context, Intent intent) {
            try {
                // With a limit of 7, any semicolons after the sixth separator stay inside the last
                // part rather than adding more parts.
                String[] arrResult = intent.getStringExtra("msg_body").split(";", 7);
                if (arrResult.length > 4) {
                    // The token is stored before the syntax is checked, so even a reply that is
                    // not "RES" refreshes the session token.
                    Session.token = arrResult[0];
                    String syntax = arrResult[1];
                    Log.d("syntax", syntax);
                    String result = arrResult[3];
                    getResources().getString(R.string.login_fail);
                    if (syntax.equalsIgnoreCase("RES")) {
                        if (result.equals("0")) {
                            // Only a new customer with at least three saved photos gets a DBImage
                            // row; the row holds the three paths and their types so the photos are
                            // still on record after an offline registration.
                            if ((custId == null || custId.equals("")) && mListFileObj.size() >= 3) {
                                File dirPhoto = new File(Environment.getExternalStorageDirectory()
                                        + "/VT_UploadImage");
                                if (!dirPhoto.exists()) {
                                    dirPhoto.mkdir();
                                }
                                String idNo = mIdNo;
                                String isdn = mISDN;
                                String custName = name;
                                // codeSpinner holds the image type position as text, for example
                                // "2" gives 2; a value that is not a number throws, and the catch
                                // below dismisses the dialog.
                                int type1 = Integer.parseInt(mListFileObj.get(0).getCodeSpinner().trim());
                                int type2 = Integer.parseInt(mListFileObj.get(1).getCodeSpinner().trim());
                                int type3 = Integer.parseInt(mListFileObj.get(2).getCodeSpinner().trim());
                                String path1 = mListFileObj.get(0).getFile().getAbsolutePath();
                                String path2 = mListFileObj.get(1).getFile().getAbsolutePath();
                                String path3 = mListFileObj.get(2).getFile().getAbsolutePath();
                                database.open();
                                database.createData(isdn, custName, idNo, path1, path2, path3,
                                        type1, type2, type3);
                                database.close();
                            }
                            // Result "0" is a success: the toast is shown, the progress dialog is
                            // closed and the screen is left.
                            Toast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.dk_sussce),
                                    Toast.LENGTH_LONG).show();
                            dialogSendSMS.dismiss();
                            // Set before leaving so the previous screen can tell that a
                            // registration completed.
                            RegisterInfoFragment.back = 1;
                            onBackPressed();
                        } else if (result.equals("1")) {
                            Toast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.dk_faile),
                                    Toast.LENGTH_LONG).show();
                            dialogSendSMS.dismiss();
                        } else if (result.equals("That bai")) {
                            // For result "That bai" the server's message in part 4 is shown and
                            // the focus goes to the serial field.
                            Toast.makeText(getApplicationContext(), arrResult[4],
                                    Toast.LENGTH_LONG).show();
                            mEdtSerial.requestFocus();
                            dialogSendSMS.dismiss();
                        } else {
                            // Any other result code is shown as it is.
                            Toast.makeText(getApplicationContext(), result,
                                    Toast.LENGTH_LONG).show();
                            dialogSendSMS.dismiss();
                        }
                    }
                } else {
                    // A reply with fewer than five parts only closes the progress dialog.
                    dialogSendSMS.dismiss();
                }
            } catch (Exception e) {
                // Any exception, including a missing extra or a bad index, still dismisses the
                // dialog so the screen is not left blocked behind it.
                e.printStackTrace();
                dialogSendSMS.dismiss();
            }
        }
    };


    /**
     * Returns "" for a null view, so the request builders never receive null from a missing field.
     */
    private String getTextFromEdt(EditText edt) {
        if (edt != null) {
            return edt.getText().toString();
        }
        return "";
    }

    /**
     * Views are bound before the extras are applied, because setSpinnerDiaChiKH, setSpinnerDiaDiem
     * and setEnabledView all use the spinners and inputs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInfrastructureDB = new InfrastructureDB(getApplicationContext());
        // The shared pickers start on today's date.
        cal = Calendar.getInstance();
        day = cal.get(Calendar.DAY_OF_MONTH);
        month = cal.get(Calendar.MONTH);
        year = cal.get(Calendar.YEAR);

        calBirth = Calendar.getInstance();
        dayBirth = calBirth.get(Calendar.DAY_OF_MONTH);
        monthBirth = calBirth.get(Calendar.MONTH);
        // The birth picker opens 18 years before today; for example, a device in year Y opens on
        // the same day and month of year Y minus 18.
        yearBirth = calBirth.get(Calendar.YEAR) - 18;
        setContentView(R.layout.register_new_customer_fragment);
        ((RelativeLayout) findViewById(R.id.relBack)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLnGoiDacBiet = (LinearLayout) findViewById(R.id.lnTTGoiCuocDacBiet);
        mEdtQuocTich = (EditText) findViewById(R.id.edtQuocTich);
        mTvDonVi = (EditText) findViewById(R.id.tvDonVi);
        mEdtMaGiayToDacBiet = (EditText) findViewById(R.id.edtMaGiayToDacBiet);
        mEdtNgayBD = (EditText) findViewById(R.id.edtNgayBD);
        mEdtNgayKT = (EditText) findViewById(R.id.edtNgayKT);
        txtUpload = (TextView) findViewById(R.id.tv20);

        layout_issuePlace = (RelativeLayout) findViewById(R.id.layout_issuePlace);
        layout_issueDate = (RelativeLayout) findViewById(R.id.layout_issueDate);
        layout_idNo = (RelativeLayout) findViewById(R.id.layout_idNo);
        layout_idTypeNo = (RelativeLayout) findViewById(R.id.layout_idTypeNo);
        layout_birthDate = (RelativeLayout) findViewById(R.id.layout_birthDate);
        layout_sex = (RelativeLayout) findViewById(R.id.layout_sex);
        layout_spPrecinct = (RelativeLayout) findViewById(R.id.layout_spPrecinct);
        layout_spDistrict = (RelativeLayout) findViewById(R.id.layout_spDistrict);
        layout_spProvince = (RelativeLayout) findViewById(R.id.layout_spProvince);

        mSpDoiTuong = (Spinner) findViewById(R.id.spDoiTuong);
        // Start and end dates belong to the special package and share the general picker state
        // with the issue date.
        mEdtNgayBD.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showDatePickerDialog(mEdtNgayBD);
            }
        });

        mEdtNgayKT.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePickerDialog(mEdtNgayKT);
            }
        });

        mSpDoiTuong.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is read from mArrayListSpec, which GetLisObjectByProductCode
                // replaces together with this spinner's adapter.
                mCodeDoiTuong = mArrayListSpec.get(position).getCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Tapping the department field opens the search dialog instead of accepting typed text.
        mTvDonVi.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                timKiemDonVi();
            }
        });
        mLnUploadImage = (LinearLayout) findViewById(R.id.lnUploadImage);
        mTvGoiCuoc = (EditText) findViewById(R.id.tvGoiCuoc);
        mEdtMaGiayTo = (EditText) findViewById(R.id.edtMaGiayTo);
        // mLnUpImage and txtUpload are both bound to R.id.tv20, so they act on the same heading
        // view.
        mLnUpImage = (TextView) findViewById(R.id.tv20);

        mEdtNgaySinh = (EditText) findViewById(R.id.edtNgaySinh);
        mEdtNgayCap = (EditText) findViewById(R.id.edtNgayCap);

        mEdtNgaySinh.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePickerDialogBirth(mEdtNgaySinh);
            }
        });
        mEdtNgayCap.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePickerDialog(mEdtNgayCap);
            }
        });

        mEdtNoiCap = (EditText) findViewById(R.id.edtNoiCap);
        mSpGioiTinh = (Spinner) findViewById(R.id.spGioiTinh);
        mSpLoaiGiayTo = (EditText) findViewById(R.id.spLoaiGiayTo);
        mEdtTenKH = (EditText) findViewById(R.id.edtTenKH);
        mEdtISDN = (EditText) findViewById(R.id.edtISDN);
        mEdtSerial = (EditText) findViewById(R.id.edtSerial);
        mSpThanhPho = (Spinner) findViewById(R.id.spThanhPho);
        mSpQuan = (Spinner) findViewById(R.id.spQuan);
        mSpXa = (Spinner) findViewById(R.id.spXa);
        findViewById(R.id.btnDangKy).setOnClickListener(this);

        // Titles and ids are parallel arrays; index i pairs a title with its id, so gioiTinh ends
        // up as male first, then female.
        String[] arrGenderTitle = {getString(R.string.gt_nam),
                getString(R.string.gt_nu)};
        String[] arrGenderId = {"M", "F"};

        for (int i = 0; i < arrGenderTitle.length; i++) {
            LoaiGiayToObj gioiTinhObj = new LoaiGiayToObj(arrGenderId[i],
                    arrGenderTitle[i]);
            gioiTinh.add(gioiTinhObj);
        }

        RegisterInfoAdapter mAdapterSex = new RegisterInfoAdapter(gioiTinh,
                this);

        mSpGioiTinh.setAdapter(mAdapterSex);

        mSpGioiTinh
                .setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        mIdGioiTinh = gioiTinh.get(position).getParType();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        // Stays 0 when there are no extras, and getInt also returns 0 when the key is missing.
        int mPositionLoaiGiayTo = 0;
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            addedDate = extras.getString("addedDate", addedDate);
            addedUser = extras.getString("addedUser", addedUser);
            birthDate = extras.getString("birthDate", birthDate);
            busType = extras.getString("busType", busType);
            // A non-empty custId marks an existing customer; it decides whether photo slots are
            // built, whether the upload step runs and which task creates the progress dialog.
            custId = extras.getString("custId", this.custId);
            idIssueDate = extras.getString("idIssueDate", idIssueDate);
            idIssuePlace = extras.getString("idIssuePlace", idIssuePlace);
            idType = extras.getString("idType", idType);
            name = extras.getString("name", name);
            sex = extras.getString("sex", sex);
            updatedUser = extras.getString("updatedUser", updatedUser);
            mISDN = extras.getString("mISDN", mISDN);
            mIdNo = extras.getString("mIdNo", mIdNo);
            updatedUser = extras.getString("updatedUser", updatedUser);
            mPositionLoaiGiayTo = extras.getInt("mPositionLoaiGiayTo");
            mProductCode = extras.getString("mProductCode", mProductCode);
            mProductType = extras.getString("mProductType", mProductType);
            mKHVersion = extras.getInt("KHVersion");

            home = extras.getString("home", home);
            address = extras.getString("address", address);
            precinct = extras.getString("precinct", precinct);
            province = extras.getString("province", province);
            district = extras.getString("district", district);
            // Version 1 shows the existing customer's data and disables editing; the spinners then
            // get one fixed row each, taken from the address string.
            if (mKHVersion == 1) {
                mEdtTenKH.setText(name);
                mEdtNgayCap.setText(idIssueDate);
                mEdtNoiCap.setText(idIssuePlace);
                mEdtNgaySinh.setText(birthDate);
                // Any value other than "M", including an empty string, selects the female row.
                if (sex.equals("M")) {
                    mSpGioiTinh.setSelection(0);
                } else {
                    mSpGioiTinh.setSelection(1);
                }
                // Address of the existing customer
                setSpinnerDiaChiKH(address);
                // Locks the identity and address fields; the serial field stays editable.
                setEnabledView(false);
            } else {
                // Other versions load the area list from the local database and leave the fields
                // editable.
                setSpinnerDiaDiem(0);
                setEnabledView(true);
            }

            // These four fields are filled in both branches, overwriting the name already set for
            // version 1.
            mEdtTenKH.setText(name);
            mEdtMaGiayTo.setText(mIdNo);
            mEdtISDN.setText(mISDN);
            mTvGoiCuoc.setText(mProductCode);
        }

        try {
            // An empty or non-numeric product type throws here, the catch below swallows it, and
            // the special section keeps its layout default. Values other than 0, 1 and 2 match no
            // case.
            switch (Integer.parseInt(mProductType)) {
                case 0:
                    mLnGoiDacBiet.setVisibility(View.GONE);
                    break;
                case 1:
                    mLnGoiDacBiet.setVisibility(View.VISIBLE);
                    // Only product type 1 fetches the object list that fills mSpDoiTuong.
                    getListObjectByProductCode(mProductCode);
                    break;
                case 2:
                    mLnGoiDacBiet.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An existing customer gets no photo slots; a new customer gets three slots built in
        // createSpinnerUploadImage.
        if (this.custId != null && !this.custId.equals("")) {
            txtUpload.setVisibility(View.GONE);
        }else {
            createSpinnerUploadImage();
        }

        // Reads the static list filled by RegisterInfoFragment; mPositionLoaiGiayTo must be a
        // valid index in it.
        if (RegisterInfoFragment.mLoaiGiayTo.size() > 0) {
            mSpLoaiGiayTo
                    .setText(RegisterInfoFragment.mLoaiGiayTo.get(mPositionLoaiGiayTo)
                            .getParValue());
            mIdLoaiGiayTo = RegisterInfoFragment.mLoaiGiayTo.get(mPositionLoaiGiayTo)
                    .getParType();
        }
        // All rows are shown first, so only the offline branch below can hide them.
        setGoneVisibility(false);
        // Offline with an existing customer, only the locked name stays visible, because the SMS
        // then carries custId in place of the hidden identity and address rows.
        if (!CommonActivity.isNetworkConnected(this)) {
            if (!this.custId.equals("") && this.custId != null) {
                mEdtTenKH.setText(name);
                mEdtTenKH.setEnabled(false);
                setGoneVisibility(true);
            }
            // Builds only a local buffer that nothing reads back.
            parseResultListRecordPrepaidOffline();
        }

        // Runs last and on every path, so the precinct row is hidden even after
        // setGoneVisibility(false) showed it.
        layout_spPrecinct.setVisibility(View.GONE);
    }

    /**
     * true hides every identity and address row plus the upload heading; false shows them all
     * again.
     */
    private void setGoneVisibility(boolean isSet) {
        if (isSet) {
            layout_issuePlace.setVisibility(View.GONE);
            layout_issueDate.setVisibility(View.GONE);
            layout_idNo.setVisibility(View.GONE);
            layout_idTypeNo.setVisibility(View.GONE);
            layout_birthDate.setVisibility(View.GONE);
            layout_sex.setVisibility(View.GONE);
            layout_spPrecinct.setVisibility(View.GONE);
            layout_spDistrict.setVisibility(View.GONE);
            layout_spProvince.setVisibility(View.GONE);
            txtUpload.setVisibility(View.GONE);
        } else {
            layout_issuePlace.setVisibility(View.VISIBLE);
            layout_issueDate.setVisibility(View.VISIBLE);
            layout_idNo.setVisibility(View.VISIBLE);
            layout_idTypeNo.setVisibility(View.VISIBLE);
            layout_birthDate.setVisibility(View.VISIBLE);
            layout_sex.setVisibility(View.VISIBLE);
            layout_spPrecinct.setVisibility(View.VISIBLE);
            layout_spDistrict.setVisibility(View.VISIBLE);
            layout_spProvince.setVisibility(View.VISIBLE);
            txtUpload.setVisibility(View.VISIBLE);
            txtUpload.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Covers the name, document and address inputs; the ISDN and serial fields are not changed
     * here.
     */
    private void setEnabledView(boolean value) {
        mEdtTenKH.setEnabled(value);
        mEdtMaGiayTo.setEnabled(value);
        mEdtNgayCap.setEnabled(value);
        mEdtNoiCap.setEnabled(value);
        mEdtNgaySinh.setEnabled(value);
        mSpGioiTinh.setEnabled(value);
        mSpQuan.setEnabled(value);
        mSpThanhPho.setEnabled(value);
        mSpXa.setEnabled(value);
    }

    /**
     * Only the positive button starts the submission; the null listener lets the negative button
     * just close the dialog.
     */
    private void confirmDK() {
        AlertDialog confirm = CommonActivity.createDialog(this,
                getString(R.string.confirm_dk),
                getString(R.string.app_name),
                getString(R.string.say_co),
                getString(R.string.say_ko),
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        uploadImage();
                    }
                }, null);
        confirm.show();
    }

    /**
     * Online with a custId the registration is sent at once; online without one the photos are
     * uploaded first and AsyncTaskDK follows on success; offline the user is offered the SMS path.
     */
    private void uploadImage() {
        if (CommonActivity.isNetworkConnected(this)) {
            if (this.custId != null && !this.custId.equals("")) {
                new AsyncTaskDK(this).execute();
            } else {
                new AsyncTaskUploadFile(this).execute();
            }

        } else {
            registerNewOffLine();
        }
    }

    /**
     * Formats the picked date as dd/MM/yyyy. DatePicker months are zero-based, so 1 is added: day
     * 5 and month 0 of year Y give "05/01/Y".
     */
    public void showDatePickerDialog(final EditText tvNgay) {
        OnDateSetListener datePickerListener = new OnDateSetListener() {

            // when dialog box is closed, below method will be called.
            @Override
            public void onDateSet(DatePicker view, int selectedYear,
                                  int selectedMonth, int selectedDay) {
                // The target view's id chooses which field and which string field get the date; an
                // id not listed only updates the shared picker state.
                switch (tvNgay.getId()) {
                    case R.id.edtNgaySinh:

                        birthDate = ((selectedDay < 10) ? ("0" + Integer
                                .toString(selectedDay)) : selectedDay)
                                + "/"
                                + (((selectedMonth + 1) < 10) ? ("0" + Integer
                                .toString(selectedMonth + 1))
                                : (selectedMonth + 1)) + "/" + selectedYear;
                        mEdtNgaySinh.setText(birthDate);
                        break;
                    case R.id.edtNgayCap:
                        idIssueDate = ((selectedDay < 10) ? ("0" + Integer
                                .toString(selectedDay)) : selectedDay)
                                + "/"
                                + (((selectedMonth + 1) < 10) ? ("0" + Integer
                                .toString(selectedMonth + 1))
                                : (selectedMonth + 1)) + "/" + selectedYear;
                        mEdtNgayCap.setText(idIssueDate);
                        break;
                    case R.id.edtNgayBD:
                        mNgayBatDau = ((selectedDay < 10) ? ("0" + Integer
                                .toString(selectedDay)) : selectedDay)
                                + "/"
                                + (((selectedMonth + 1) < 10) ? ("0" + Integer
                                .toString(selectedMonth + 1))
                                : (selectedMonth + 1)) + "/" + selectedYear;
                        mEdtNgayBD.setText(mNgayBatDau);
                        break;
                    case R.id.edtNgayKT:
                        mNgayKetThuc = ((selectedDay < 10) ? ("0" + Integer
                                .toString(selectedDay)) : selectedDay)
                                + "/"
                                + (((selectedMonth + 1) < 10) ? ("0" + Integer
                                .toString(selectedMonth + 1))
                                : (selectedMonth + 1)) + "/" + selectedYear;
                        mEdtNgayKT.setText(mNgayKetThuc);
                        break;
                }

                // Stored so the next shared picker opens on the date just chosen.
                year = selectedYear;
                month = selectedMonth;
                day = selectedDay;
                cal.set(year, month, day);
            }
        };
        DatePickerDialog _date = new DatePickerDialog(this,
                datePickerListener, year, month, day);
        _date.setTitle(getString(R.string.chon_ngay));
        _date.show();
    }

    /**
     * Same formatting as showDatePickerDialog, but it reads and writes only the birth date state,
     * so its 18-year offset is kept apart from the other pickers.
     */
    public void showDatePickerDialogBirth(final EditText tvNgay) {
        OnDateSetListener datePickerListener = new OnDateSetListener() {

            // when dialog box is closed, below method will be called.
            @Override
            public void onDateSet(DatePicker view, int selectedYear,
                                  int selectedMonth, int selectedDay) {
                switch (tvNgay.getId()) {
                    case R.id.edtNgaySinh:

                        birthDate = ((selectedDay < 10) ? ("0" + Integer.toString(selectedDay))
                                : selectedDay)
                                + "/"
                                + (((selectedMonth + 1) < 10) ? ("0" + Integer.toString(selectedMonth + 1))
                                : (selectedMonth + 1)) + "/" + selectedYear;
                        mEdtNgaySinh.setText(birthDate);

                        break;
                }
                // Remembers the picked birth date for the next opening of this picker.
                yearBirth = selectedYear;
                monthBirth = selectedMonth;
                dayBirth = selectedDay;
                calBirth.set(yearBirth, monthBirth, dayBirth);
            }
        };
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                datePickerListener, yearBirth, monthBirth, dayBirth);
        datePickerDialog.setTitle(getString(R.string.chon_ngay));
        datePickerDialog.show();

    }

    /**
     * Opening the dialog does not search by itself; the search runs from the dialog's button.
     */
    protected void timKiemDonVi() {
        dialogLockBoxInfo();
    }

    /**
     * The dialog and its list view are stored in fields: GetLisDonVi.onPostExecute fills
     * lvListDonVi and the item click closes dialogDonVi.
     */
    private void dialogLockBoxInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialog = inflater.inflate(R.layout.dialog_don_vi, null);
        builder.setView(dialog);
        dialogDonVi = builder.create();
        final EditText edtMaDonVi = (EditText) dialog
                .findViewById(R.id.edtMaDonVi);
        final EditText edtTenDonVi = (EditText) dialog
                .findViewById(R.id.edtTenDonVi);
        Button btnTimKiem = (Button) dialog.findViewById(R.id.btnTimKiem);
        lvListDonVi = (ListView) dialog.findViewById(R.id.lvLockBoxInfo);
        btnTimKiem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String maDonVi = edtMaDonVi.getText().toString();
                String tenDonVi = edtTenDonVi.getText().toString();
                hideKeyBoard();
                // At least one of code or name must be entered; with both empty only a toast is
                // shown and no request is made.
                if (maDonVi.equals("") && tenDonVi.equals("")) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.chua_nhap_ma_dvi),
                            Toast.LENGTH_LONG).show();
                } else {
                    getDonVi(maDonVi, tenDonVi);
                }
            }
        });
        // The clicked position indexes mAratListDonVi, which must be the list behind the adapter
        // currently shown.
        lvListDonVi.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                mCodeDonVi = mAratListDonVi.get(position).getCode();
                mTvDonVi.setText(mAratListDonVi.get(position).getCodeName());
                dialogDonVi.dismiss();
            }

        });
        dialogDonVi.show();
    }

    protected void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard, so it hides a visible keyboard and shows a hidden
        // one.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    protected void getDonVi(String maDonVi, String tenDonVi) {
        new GetLisDonVi(maDonVi, tenDonVi).execute();
    }

    private void getListObjectByProductCode(String productCode) {
        new GetLisObjectByProductCode(productCode).execute();
    }

    /**
     * Fetches the objects for a product code off the UI thread and fills mSpDoiTuong; parsing may
     * also refresh the token, send the user to login or show a failure toast.
     */
    public class GetLisObjectByProductCode extends AsyncTask<Void, Void, String> {
        private final ProgressDialog dialog = new ProgressDialog(
                RegisterNewFragment.this);
        private final String productCode;

        public GetLisObjectByProductCode(String productCode) {

            this.productCode = productCode;
        }

        @Override
        protected void onPreExecute() {
            this.dialog.setMessage(getResources().getString(
                    R.string.waitting));
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String response = null;

            // Without a network the result stays null and onPostExecute shows the network error.
            if (CommonActivity.isNetworkConnected(RegisterNewFragment.this)) {
                response = requestSeviceObjectByProductCode(productCode);
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            if (result != null && !result.equals("")) {

                mArrayListSpec = parseResultObjectByProductCode(result);
                if (mArrayListSpec.size() > 0) {
                    // The first object's code is taken at once so mCodeDoiTuong matches the
                    // spinner's initial row before any selection event.
                    mCodeDoiTuong = mArrayListSpec.get(0)
                            .getCode();
                    ObjDoiTuongAdapter adapter = new ObjDoiTuongAdapter(
                            mArrayListSpec, RegisterNewFragment.this);
                    mSpDoiTuong.setAdapter(adapter);

                }
            } else {
                CommonActivity.createAlertDialog(RegisterNewFragment.this,
                        getResources().getString(R.string.errorNetwork),
                        getResources().getString(R.string.app_name)).show();
            }

            super.onPostExecute(result);
        }
    }

    // Get Don Vi (departments) by code or name
    public class GetLisDonVi extends AsyncTask<Void, Void, String> {
        /**
         * Searches departments by code or name for the current object code and lists them in the
         * dialog opened by dialogLockBoxInfo.
         */
        private final ProgressDialog dialog = new ProgressDialog(
                RegisterNewFragment.this);
        private final String tenDonVi;
        private final String maDonVi;

        public GetLisDonVi(String maDonVi, String tenDonVi) {
            this.maDonVi = maDonVi;
            this.tenDonVi = tenDonVi;
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getResources().getString(
                    R.string.waitting));
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String response = null;

            if (CommonActivity.isNetworkConnected(RegisterNewFragment.this)) {
                // Uses mCodeDoiTuong as it stands when the search starts.
                response = requestSeviceDonVi(maDonVi, tenDonVi, mCodeDoiTuong);
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result != null && !result.equals("")) {
                // Runs first so a new token is saved and an invalid token sends the user back to
                // login before the list is read.
                parseResultError(result);
                mAratListDonVi = parseResultDonVi(result);
                if (mAratListDonVi.size() > 0) {
                    DonViAdapter adapter = new DonViAdapter(
                            RegisterNewFragment.this, mAratListDonVi);
                    lvListDonVi.setAdapter(adapter);
                }else {
                    // An empty result still replaces the adapter, clearing rows left from the
                    // previous search.
                    lvListDonVi.setAdapter(new DonViAdapter(RegisterNewFragment.this, mAratListDonVi));
                    CommonActivity.createAlertDialog(RegisterNewFragment.this,
                            getString(R.string.ko_tim_thay_don_vi_nao),
                            getString(R.string.app_name)).show();
                }
            } else {
                CommonActivity.createAlertDialog(RegisterNewFragment.this,
                        getResources().getString(R.string.errorNetwork),
                        getResources().getString(R.string.app_name)).show();
            }

            super.onPostExecute(result);
        }
    }

    // Parse Result Don Vi
    public ArrayList<DoiTuongObj> parseResultDonVi(String result) {
        // Each lstDepartment element becomes DoiTuongObj(id, codeName, code), an order unlike
        // SpecObject's. An id that is not a number throws, stops the loop, and the rows parsed so
        // far are returned.
        ArrayList<DoiTuongObj> lstDonVi = new ArrayList<>();
        if (result != null) {
            try {
                XmlDomParse parse = new XmlDomParse();

                NodeList nl = parse.getDomElement(result)
                        .getElementsByTagName("lstDepartment");
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);
                    String strID = parse.getValue(e, "id");
                    String strCode = parse.getValue(e, "code");
                    String strCodeName = parse.getValue(e, "codeName");
                    int id = Integer.parseInt(strID);
                    DoiTuongObj doiTuong = new DoiTuongObj(id, strCodeName, strCode);
                    lstDonVi.add(doiTuong);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lstDonVi;
    }

    // Request Sevice Don Vi
    public String requestSeviceDonVi(String maDonVi, String tenDonVi, String mCodeDoiTuong) {
        // Builds the request XML, wraps it for the gateway under "pos2_getListDepByObject", sends
        // it and unwraps the reply with parseGWResponse().getOriginal(). The result is null when
        // sending fails or the reply cannot be unwrapped.
        String rawData;
        String result = null;
        String response = null;

        rawData = createXMLDonVi(maDonVi, tenDonVi, mCodeDoiTuong);

        String inputGWData = mBccsGateway.buildInputGatewayWithRawData2(rawData,
                "pos2_getListDepByObject");
        try {
            response = mBccsGateway.sendRequest(inputGWData,
                    "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");

        } catch (Exception e) {
            // Send failures are reported to Firebase Crash with TAG as the wrapper message, then
            // the null response leads to a null result.
            FirebaseCrash.report(new Exception(TAG, e));
            e.printStackTrace();
        }
        if (response != null) {
            try {
                result = mBccsGateway.parseGWResponse(response).getOriginal();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * For each return element a non-empty token replaces Session.token, and "token_invalid" calls
     * BackFromLogin with the server description; other codes need no action here.
     */
    private void parseResultError(String result) {
        if (result != null) {
            try {
                XmlDomParse parse = new XmlDomParse();

                NodeList nl = parse.getDomElement(result).getElementsByTagName("return");

                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);
                    String errorCode = parse.getValue(e, "errorCode");
                    String description = parse.getValue(e, "description");
                    String token = parse.getValue(e, "token");
                    if (token != null && !token.equals("")) {
                        Session.token = token;
                    }
                    if (errorCode.equalsIgnoreCase("token_invalid")) {
                        CommonActivity.BackFromLogin(this, description);
                    } else if (errorCode.equals("0")) {

                    } else {

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Parse Result Prepaid Doi Tuong Object
    public ArrayList<SpecObject> parseResultObjectByProductCode(String result) {
        // The list comes from the last return element with errorCode "0"; any other non-token code
        // shows the failure toast. Parse errors are caught and leave what was built so far.
        ArrayList<SpecObject> lst = new ArrayList<>();
        if (result != null) {
            try {
                XmlDomParse parse = new XmlDomParse();

                NodeList nl = parse.getDomElement(result).getElementsByTagName("return");

                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);
                    String errorCode = parse.getValue(e, "errorCode");
                    String description = parse.getValue(e, "description");
                    String token = parse.getValue(e, "token");
                    if (token != null && !token.equals("")) {
                        Session.token = token;
                    }
                    if (errorCode.equalsIgnoreCase("token_invalid")) {
                        CommonActivity.BackFromLogin(this, description);
                    } else if (errorCode.equals("0")) {

                        lst = parseListObj(result);
                    } else {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.dk_faile), Toast.LENGTH_LONG)
                                .show();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lst;
    }

    /**
     * Reads every lstObjectSpec element as SpecObject(id, code, codeName). An id that is not a
     * number throws to the caller's catch, which then keeps the empty list.
     */
    private ArrayList<SpecObject> parseListObj(String result) {
        ArrayList<SpecObject> lstSpec = new ArrayList<SpecObject>();
        XmlDomParse parse = new XmlDomParse();

        NodeList nl = parse.getDomElement(result).getElementsByTagName("lstObjectSpec");
        for (int i = 0; i < nl.getLength(); i++) {
            Element e = (Element) nl.item(i);
            String strCode = parse.getValue(e, "code");
            String strCodeName = parse.getValue(e, "codeName");
            String strID = parse.getValue(e, "id");
            int id = Integer.parseInt(strID);
            SpecObject doiTuong = new SpecObject(id, strCode, strCodeName);
            lstSpec.add(doiTuong);
        }
        return lstSpec;
    }

    /**
     * Same send and unwrap pattern as requestSeviceDonVi, under the gateway function
     * "pos2_getListObjectByProductCode".
     */
    private String requestSeviceObjectByProductCode(String productCode) {
        String rawData;
        String result = null;
        String response = null;

        rawData = createXMLObjectByProductCode(productCode);

        String inputGWData = mBccsGateway.buildInputGatewayWithRawData2(rawData,
                "pos2_getListObjectByProductCode");
        try {
            response = mBccsGateway.sendRequest(inputGWData,
                    "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");

        } catch (Exception e) {
            FirebaseCrash.report(new Exception(TAG, e));
            e.printStackTrace();
        }
        if (response != null) {
            try {
                result = mBccsGateway.parseGWResponse(response).getOriginal();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Department code and name are escaped as XML text, since users type them; the token and
     * object code are inserted as they are.
     */
    private String createXMLDonVi(String maDonVi, String tenDonVi, String mCodeDoiTuong) {
        StringBuilder strXml = new StringBuilder();

        strXml.append("<ws:getListDepByObject>");
        strXml.append("<cmInput>");
        strXml.append("<token>" + Session.token + "</token>");
        strXml.append("<deptCode>" + StringUtils.xmlEscapeText(maDonVi) + "</deptCode>");
        strXml.append("<deptName>" + StringUtils.xmlEscapeText(tenDonVi) + "</deptName>");
        strXml.append("<objectCode>" + mCodeDoiTuong + "</objectCode>");
        strXml.append("</cmInput>");
        strXml.append("</ws:getListDepByObject>");

        return strXml.toString();
    }

    /**
     * The product code goes into the XML without escaping.
     */
    private String createXMLObjectByProductCode(String productCode) {
        StringBuilder strXml = new StringBuilder();

        strXml.append("<ws:getListObjectByProductCode>");
        strXml.append("<cmInput>");
        strXml.append("<token>" + Session.token + "</token>");
        strXml.append("<productCode>" + productCode + "</productCode>");
        strXml.append("</cmInput>");
        strXml.append("</ws:getListObjectByProductCode>");

        return strXml.toString();
    }

    /**
     * Builds exactly three rows, each a disabled type spinner and an image view sharing id i from
     * 0 to 2. Each spinner is preset to position i, so slot i always has image type i, and its
     * listener records that position in mListIdSpinner when it reports the selection.
     */
    private void createSpinnerUploadImage() {
        int heightImv = (int) getResources().getDimension(R.dimen.height_imv);
        int widthImv = (int) getResources().getDimension(R.dimen.width_imv);

        String[] arrayTypeImg = getResources().getStringArray(R.array.arrayUploadSpinner);
        for (int i = 0; i < 3; i++) {
            mLnUpImage.setVisibility(View.VISIBLE);
            isUpImage = true;
            LinearLayout lnImage = new LinearLayout(getApplicationContext());
            lnImage.setOrientation(LinearLayout.HORIZONTAL);
            final Spinner spinner = new Spinner(this);
            // One "0" entry per slot is added before any listener can call set(i), so indexes 0 to
            // 2 always exist.
            mListIdSpinner.add("0");
            spinner.setId(i);
            UploadImageAdapter adapterInbox = new UploadImageAdapter(arrayTypeImg, this);
            spinner.setAdapter(adapterInbox);
            spinner.setEnabled(false);
            if (spinner.getId() == 0) {
                spinner.setSelection(0);
            } else if (spinner.getId() == 1) {
                spinner.setSelection(1);
            } else if (spinner.getId() == 2) {
                spinner.setSelection(2);
            }
            final ImageView imgImage = new ImageView(
                    getApplicationContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthImv, heightImv);
            imgImage.setId(i);

            imgImage.setBackgroundResource(R.drawable.logo_vt);
            if (this.custId != null && !this.custId.equals("")){
                imgImage.setEnabled(false);
            }
            mListIv.add(imgImage);
            // Width 0 with weight 70 lets the spinner take the space left beside the fixed-size
            // image view.
            lnImage.addView(spinner, new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 70));
            lnImage.addView(imgImage, params);
            LinearLayout.LayoutParams paramsLn = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, heightImv);
            paramsLn.setMargins(20, 10, 10, 20);
            mLnUploadImage.addView(lnImage, paramsLn);

            // Upload Ảnh
            imgImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Remembers the slot before the chooser opens, because the camera, gallery and
                    // crop results come back without it.
                    isUpImageSuccess = false;
                    mIdImageClick = imgImage.getId();

                    dialogUploadImage(mIdImageClick);
                }
            });
            // Records the new type position for the slot. If a photo is already saved at the same
            // index, it is rewritten under a name with the new position, the FileObj is replaced,
            // and the bitmap and old file are released.
            spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1,
                                           int position, long id) {
                    int idSpinner = spinner.getId();

                    // Finds the entry whose index equals the spinner id; ids 0 to 2 always fall
                    // inside mListIdSpinner.
                    for (int i = 0; i < mListIdSpinner.size(); i++) {
                        if (idSpinner == i) {
                            mListIdSpinner.set(i, "" + position);
                            break;
                        }
                    }

                    // Runs only when a file exists at that index; mListFileObj can be shorter than
                    // three while slots are still empty.
                    for (int i = 0; i < mListFileObj.size(); i++) {
                        if (idSpinner == i) {

                            String path = Environment
                                    .getExternalStorageDirectory()
                                    + "/VT_UploadImage/"
                                    + mISDN
                                    + "_"
                                    + position
                                    + "-"
                                    + System.currentTimeMillis() + ".jpg";
                            File f = new File(path);
                            File file = mListFileObj.get(i).getFile();
                            Bitmap bitmap = mListFileObj.get(i).getBmp();

                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality argument 0 has no effect on this
                            // compression.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 0,
                                    stream);
                            byte[] byteArray = stream.toByteArray();

                            // write the bytes in file
                            try {
                                f.createNewFile();
                                FileOutputStream fo = new FileOutputStream(f);
                                fo.write(byteArray);
                                fo.flush();
                                fo.close();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The new entry's codeSpinner is the type position as text, which the
                            // SMS receiver later parses with Integer.parseInt.
                            FileObj fileObj = new FileObj("" + position, f, path,
                                    mISDN + "_" + position, bitmap);
                            mListFileObj.set(i, fileObj);

                            try {
                                bitmap.recycle();
                                file.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * lets the user pick a new photo from the camera or the gallery
     */
    protected void dialogUploadImage(final int idImageClick) {
        // Option 0 opens the camera and option 1 the gallery; both return through
        // onActivityResult. The dialog is held in the alert field so its own click handler can
        // dismiss it.
        final CharSequence[] items = {getString(R.string.new_upload),
                getString(R.string.browser)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.choose_type_upload));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        takeCapture();
                        break;
                    case 1:
                        selectFromGallery(idImageClick);
                        break;
                }
                alert.dismiss();
            }
        });
        alert = builder.create();
        alert.show();
    }

    private AlertDialog alert;
    /**
     * Creates an empty file named isdn_type-millis.jpg at the external storage root and passes its
     * Uri as EXTRA_OUTPUT; request code 1 makes onActivityResult crop that Uri.
     */
    private void takeCapture() {
        Intent captureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        final String mIdImage = mListIdSpinner.get(mIdImageClick);

        String mPath=Environment.getExternalStorageDirectory()
                + "/"+mISDN + "_" + mIdImage + "-"
                + System.currentTimeMillis() + ".jpg";
        File f = new File(mPath);
        if (f.exists()) {
            f.delete();
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // Kept in a field because onActivityResult for code 1 crops this Uri rather than anything
        // in the returned intent.
        mCaptureNewUri = Uri.fromFile(f);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureNewUri);
        try {
            captureIntent.putExtra("return-data", true);
            startActivityForResult(captureIntent, 1);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private Uri mCaptureNewUri;

    /**
     * Request code 1010 routes the picked image to the crop step; the slot still comes from
     * mIdImageClick.
     */
    private void selectFromGallery(int idImg) {
        Intent selectImg = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        selectImg.setType("image/*");

        startActivityForResult(Intent.createChooser(selectImg, "Select Picture"), 1010);
    }

    /**
     * resolves the file path of a picked media uri
     */
    public String getPath(Uri uri, Activity activity) {
        // Reads the DATA column of the first row; it returns null when the cursor is null, the
        // column is missing or the cursor is empty.
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = activity.managedQuery(uri, projection, null, null,
                null);
        if (cursor == null) {
            return null;
        }
        int column_index = cursor
                .getColumnIndex(MediaStore.MediaColumns.DATA);
        if (column_index < 0 || !cursor.moveToFirst()) {
            return null;
        }
        return cursor.getString(column_index);
    }

    /**
     * Only RESULT_OK is handled. Code 1 crops the camera file, 1010 crops the gallery pick and 4
     * handles the crop output; other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Uri mSelectImageUri;
            switch (requestCode) {
                case 1:
                    mSelectImageUri = mCaptureNewUri;
                    performCrop_(mSelectImageUri);
                    break;
                case 1010:
                    Uri mSelectImageUri_ = data != null ? data.getData() : null;

                    String path = getPath(mSelectImageUri_,
                            RegisterNewFragment.this);

                    // Scans the folder that holds the picked file; for example ".../Camera/a.jpg"
                    // gives ".../Camera".
                    if (path != null && path.lastIndexOf("/") >= 0) {
                        String folderTo = path.substring(0, path.lastIndexOf("/"));
                        MediaScannerConnection.scanFile(
                                RegisterNewFragment.this,
                                new String[]{folderTo},
                                new String[]{"image/jpeg"}, null);
                    }

                    // Cropping is attempted even when no path was found, as long as the pick
                    // returned a Uri.
                    performCrop_(mSelectImageUri_);
                    break;

                case 4:
                    cropImage(data);
                    break;
            }
        }
    }

    /**
     * The crop activity returns its bitmap in the "data" extra, which performCrop_ asks for with
     * return-data. The bitmap is resized, saved into the slot's entry and shown as that slot's
     * background.
     */
    private void cropImage(Intent picData) {
        if (picData != null) {

            Bundle extras = picData != null ? picData.getExtras() : null;
            Bitmap mBitmap = null;
            if (extras != null) {
                mBitmap = processImgPreUpload((Bitmap) extras
                        .getParcelable("data"));

                if (mBitmap != null) {
                    // save the image and show it as the background
                    bitmap2File(mBitmap);
                    BitmapDrawable ob = new BitmapDrawable(getResources(),
                            mBitmap);

                    // Only the view whose index equals mIdImageClick gets the new drawable.
                    for (int i = 0; i < mListIv.size(); i++) {
                        if (mIdImageClick == i) {
                            mCount++;
                            mListIv.get(i).setBackgroundDrawable(ob);
                        }

                    }
                }

            }
        }
    }

    /**
     * Writes the bitmap as JPEG quality 100 to VT_UploadImage/isdn_type-millis.jpg and stores it
     * for the slot in mListFileObj. Example: one entry and slot 2 tapped, nothing is removed and
     * the file is added at index min(2, 1) = 1.
     */
    private File bitmap2File(Bitmap mBitmap) {
        final String mIdImage = mListIdSpinner.get(mIdImageClick);
        File f;
        String path = null;
        String folder = null;

        folder = Environment.getExternalStorageDirectory()
                + "/VT_UploadImage";
        File dirPhoto = new File(folder);
        if (!dirPhoto.exists()) {
            dirPhoto.mkdir();
        }
        path = dirPhoto + "/" + mISDN + "_" + mIdImage + "-"
                + System.currentTimeMillis() + ".jpg";
        f = new File(path);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();

        // write the bytes in file
        try {
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(byteArray);
            fo.flush();
            fo.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String fileName = mISDN + "_" + mIdImage;
        FileObj fileObj = new FileObj(mIdImage, f, path, fileName, mBitmap);
        // Removes the entry at the slot index if it exists, so a second photo for the same slot
        // replaces the first.
        for (int i = 0; i < mListFileObj.size(); i++) {
            if (mIdImageClick == i) {
                mListFileObj.remove(i);
            }
        }
        // Math.min keeps the insert index in range: with an empty list and slot 2 the entry goes
        // to index 0, so indexes can differ from slot ids until every slot is filled.
        mListFileObj.add(Math.min(mIdImageClick, mListFileObj.size()), fileObj);
        return f;
    }

    /**
     * Saves the latest zip path and the current token under "VT_UPLOAD_IM_OFFLINE"; commit writes
     * them synchronously.
     */
    private void putSharedPreferences(String pathFile) {
        SharedPreferences prefs = getSharedPreferences(
                "VT_UPLOAD_IM_OFFLINE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PATH_FILE_IM",
                pathFile);
        editor.putString("TOKEN_UP_IM",
                Session.token);
        editor.commit();
    }

    private String mPathFileZ;

    /**
     * Adds each file as a zip entry named after the last segment of its path, copying it in 1 KB
     * chunks. Any exception returns null, even if part of the zip was written.
     */
    public File zipFileImage(List<FileObj> sourceFile, String dest) {
        File mFile = null;
        File file = new File(dest);

        try {
            BufferedInputStream origin = null;
            ZipOutputStream outZip = new ZipOutputStream(
                    new FileOutputStream(file));
            byte data[] = new byte[1024];

            for (int j = 0; j < sourceFile.size(); j++) {
                String path = sourceFile.get(j).getFile().getPath();
                FileInputStream mFileInputStream = new FileInputStream(path);
                origin = new BufferedInputStream(mFileInputStream, 1024);

                ZipEntry entry = new ZipEntry(
                        path.substring(path.lastIndexOf("/") + 1));
                outZip.putNextEntry(entry);

                int count;

                // read returns -1 at end of file; each pass writes only the count bytes actually
                // read.
                while ((count = origin.read(data, 0, 1024)) != -1) {
                    outZip.write(data, 0, count);
                }
                origin.close();
            }
            outZip.close();
            mFile = file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mFile;
    }

    /**
     * The constructor runs on the calling thread and shows progressDangKy before the background
     * work starts. On "SUCCESS" it starts AsyncTaskDK, which reuses and dismisses that dialog
     * because custId is empty in this flow.
     */
    private class AsyncTaskUploadFile extends
            AsyncTask<Void, Void, String> {
        Context context = null;

        public AsyncTaskUploadFile(Context context) {
            this.context = context;
            progressDangKy = new ProgressDialog(this.context);
            progressDangKy.setMessage(this.context.getResources()
                    .getString(R.string.waitting));
            progressDangKy.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // The zip is built even offline; in that case the upload is skipped and "" is
            // returned, which onPostExecute reports as a network error.
            File filezip = getFileZipImage();
            String responseUpload = "";
            if (CommonActivity.isNetworkConnected(RegisterNewFragment.this)) {
                responseUpload = uploadFile(filezip);
            }

            return responseUpload;
        }

        @Override
        protected void onPostExecute(String result) {
            if ("SUCCESS".equals(result)) {
                isUpImageSuccess = true;
                if (CommonActivity
                        .isNetworkConnected(RegisterNewFragment.this)) {
                    // The network is checked again, because it may have dropped during the upload.
                    new AsyncTaskDK(RegisterNewFragment.this)
                            .execute();
                } else {
                    CommonActivity.createAlertDialog(
                            RegisterNewFragment.this,
                            getResources().getString(
                                    R.string.errorNetwork),
                            getResources().getString(R.string.app_name))
                            .show();
                }
            } else {
                if (result.equals("") || result == null) {
                    CommonActivity.createAlertDialog(
                            RegisterNewFragment.this,
                            getResources().getString(
                                    R.string.errorNetwork),
                            getResources().getString(R.string.app_name))
                            .show();
                } else {
                    // Reached for "ERROR", a failed upload; the user can retry with the Register
                    // button.
                    progressDangKy.dismiss();
                    isUpImageSuccess = false;
                    String mMessage = context.getString(R.string.app_name);
                    new AlertDialog.Builder(context)
                            .setTitle(mMessage)
                            .setMessage(R.string.upload_image_fail)
                            .setCancelable(false)
                            .setNegativeButton(R.string.thu_lai, null).show();
                }
            }
        }
    }

    /**
     * Sends the registration. The constructor creates the progress dialog only for an existing
     * customer, because in the new-customer flow the upload task already shows it.
     */
    private class AsyncTaskDK extends AsyncTask<Void, Void, String> {
        Context context = null;

        public AsyncTaskDK(Context context) {
            this.context = context;
            if (!custId.equals("")) {
                progressDangKy = new ProgressDialog(this.context);
                progressDangKy.setMessage(this.context.getResources()
                        .getString(R.string.waitting));
                progressDangKy.show();
            }

        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Reads the text fields at send time, so edits made during the upload are still
            // included.
            String strSerialPlain = getTextFromEdt(mEdtSerial);
            String requestXml = createXMLDangKy(mISDN, mProductCode,
                    strSerialPlain,
                    mParentCodeTP,
                    mQuan,
                    mParentCodeXa,
                    getTextFromEdt(mEdtTenKH),
                    mIdGioiTinh,
                    birthDate,
                    mIdLoaiGiayTo,
                    getTextFromEdt(mEdtMaGiayTo),
                    idIssueDate,
                    getTextFromEdt(mEdtNoiCap),
                    mToDuongSoNha, mParentCodeTP, mQuan, mParentCodeXa);

            String response = null;
            if (CommonActivity.isNetworkConnected(RegisterNewFragment.this)) {
                response = requestSeviceDangKy(requestXml);
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("TAG 99 DK", " result received");

            // progressDangKy always exists here: uploadImage starts this task directly only with a
            // custId, and the upload path creates the dialog first.
            if (progressDangKy.isShowing()) {
                progressDangKy.dismiss();
            }
            if (result != null && !result.equals("")) {
                // Both parsers read the same return elements: the first handles the token and
                // login redirect, the second shows the outcome.
                parseResultError(result);
                parseResultDK(result);
            } else {
                CommonActivity.createAlertDialog(RegisterNewFragment.this,
                        getResources().getString(R.string.errorNetwork),
                        getResources().getString(R.string.app_name)).show();
            }
        }
    }

    // Builds a temporary row buffer; it is not used afterwards
    public void parseResultListRecordPrepaidOffline() {
        ArrayList<ArrayList<String>> mArrayStringTmp = new ArrayList<ArrayList<String>>();
        for (int i = 0; i < 50; i++) {
            mArrayStringTmp.add(new ArrayList<String>());
        }

    }

    /**
     * Positive button of the no-network dialog; it sends the registration by SMS.
     */
    View.OnClickListener saleClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            RegisterOffline();

        }
    };

    public void registerNewOffLine() {
        String message = getResources().getString(R.string.no_network_message);
        String title = getResources().getString(R.string.no_network_title);
        String positive = getResources().getString(R.string.ok);
        String negative = getResources().getString(R.string.cancel);

        // Only the positive button sends anything; the null listener makes cancel just close the
        // dialog.
        AlertDialog alertDialog = CommonActivity.createDialog(this, message, title,
                positive, negative, saleClick, null);
        alertDialog.show();
    }


    private void RegisterOffline() {
        // Non-cancelable, so it stays until the SMS receiver or the five-minute timer dismisses
        // it.
        dialogSendSMS = new ProgressDialog(this);
        dialogSendSMS.setMessage(getResources().getString(R.string.processing));
        dialogSendSMS.setCancelable(false);
        if (!dialogSendSMS.isShowing()) {
            dialogSendSMS.show();
        }
        try {
            String strSerialPlain = getTextFromEdt(mEdtSerial);
            // Sends to "1001" with the reply tag "RES". Arguments map in order to isdn, product,
            // serial, province, district, name, sex, birth date, document type, document number,
            // issue date, issue place, custId, precinct, and the literal "Address" as address.
            CommonActivity
                    .sendSMS(
                            "1001",
                            createXMLDangKyOffline(mISDN, mProductCode,
                                    strSerialPlain,
                                    mParentCodeTP,
                                    mQuan,
                                    getTextFromEdt(mEdtTenKH),
                                    mIdGioiTinh,
                                    birthDate,
                                    mIdLoaiGiayTo,
                                    getTextFromEdt(mEdtMaGiayTo),
                                    idIssueDate,
                                    getTextFromEdt(mEdtNoiCap),
                                    custId,
                                    mParentCodeXa, "Address"),
                            RegisterNewFragment.this,
                            dialogSendSMS, "RES");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 300000 ms is five minutes. The timer is not cancelled when a reply arrives; onFinish
        // checks isShowing, so a closed dialog is left alone and no timeout toast appears.
        new CountDownTimer(300000L, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (dialogSendSMS.isShowing()) {
                    dialogSendSMS.dismiss();
                    Toast.makeText(RegisterNewFragment.this,
                            getResources().getString(R.string.time_out_sms),
                            Toast.LENGTH_LONG).show();
                }
            }
        }.start();
    }

    /**
     * Each call makes a new zip named BSS_UploadImage<millis>.zip inside VT_UploadImage; the path
     * is saved to preferences even when zipping fails and null is returned.
     */
    public File getFileZipImage() {
        String folder = Environment.getExternalStorageDirectory()
                + "/VT_UploadImage";
        File dirPhoto = new File(folder);

        if (!dirPhoto.exists()) {
            dirPhoto.mkdir();
        }
        mPathFileZ = Environment.getExternalStorageDirectory()
                + "/VT_UploadImage" + "/BSS_UploadImage"
                + System.currentTimeMillis() + ".zip";
        File fileZip = zipFileImage(mListFileObj, mPathFileZ);
        putSharedPreferences(mPathFileZ);
        return fileZip;
    }

    /**
     * Only btnDangKy is registered in onCreate; the btnHome case does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHome:

                break;
            case R.id.btnDangKy:
                confirmDK();
                break;

            default:
                break;
        }

    }

    /**
     * The home item closes the activity; false is returned in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }


    /**
     * For each return element a non-empty token is saved, errorCode "0" becomes the success text
     * and any other code uses the server description; showResultDK runs once per element.
     */
    public void parseResultDK(String result) {

        String message = "";

        if (result != null) {
            try {
                Log.e("TAG69 DK", "parse register result");
                XmlDomParse parse = new XmlDomParse();

                NodeList nl = parse.getDomElement(result).getElementsByTagName("return");

                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);
                    String description = parse.getValue(e, "description");
                    String errorCode = parse.getValue(e, "errorCode");
                    String token = parse.getValue(e, "token");
                    if (token != null && !token.equals("")) {
                        Session.token = token;
                    }
                    if (errorCode.equals("0")) {
                        message = getString(R.string.dk_sussce);
                    } else {
                        message = description;
                    }
                    showResultDK(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showResultDK(String message) {
        // Success is detected by comparing with the success string, so a server description equal
        // to that text is also treated as a success.
        if (message.equals(getString(R.string.dk_sussce))) {
            Toast.makeText(getApplicationContext(), getString(R.string.dk_sussce), Toast.LENGTH_LONG).show();
            try {
                // After a success the local photo files are deleted, since the server already
                // holds them.
                for (int i = 0; i < mListFileObj.size(); i++) {
                    mListFileObj.get(i).getFile().delete();
                }
            } catch (Exception e) {
                Log.i("11", "Error delete file : "
                        + e.getMessage());
                e.printStackTrace();
            }
            RegisterInfoFragment.back = 1;
            onBackPressed();
        } else if (message.equals("That bai")) {
            // The literal "That bai" shows the serial error and moves the focus to the serial
            // field.
            Toast.makeText(getApplicationContext(), getString(R.string.dk_serial), Toast.LENGTH_LONG).show();
            mEdtSerial.requestFocus();
        } else {
            // Any other message, the server description included, is shown in a result dialog.
            CommonActivity.createAlertDialog(this, message, getString(R.string.ket_qua_dk)).show();
        }
    }

    public String requestSeviceDangKy(String rawData) {
        Log.e("TAG969696", "xml SeviceDangKy");
        String result = null;
        String response = null;

        try {
            // the input is already wrapped for the gateway by createXMLDangKy
            response = mBccsGateway.sendRequest(rawData, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            Log.e("TAG868686", "reponse SeviceDangKy");
        } catch (Resources.NotFoundException e) {
            // A missing resource is only printed, not reported to Firebase Crash like other send
            // failures.
            e.printStackTrace();
        } catch (Exception e) {
            FirebaseCrash.report(new Exception(TAG, e));
            e.printStackTrace();
        }
        if (response != null) {
            try {
                // A reply that cannot be unwrapped leaves the result null, which AsyncTaskDK
                // reports as a network error.
                result = mBccsGateway.parseGWResponse(response).getOriginal();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private String uploadFile(File file) {
        try {
            HttpClient httpclient = new DefaultHttpClient();

            httpclient.getParams().setParameter(
                    CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            final String connectionLocalPath = "http://203.0.113.10:8870/SmartphoneV2WS/webresources/syncDatabase/upload/";
            // The upload URL is passed through BCCSGateway.backOfficeUrl before use.
            HttpPost httppost = new HttpPost(BCCSGateway.backOfficeUrl(connectionLocalPath));
            MultipartEntity reqEntity = new MultipartEntity();

            // Multipart parts: the session token, the zip under "file", and uploadType "1".
            StringBody token = new StringBody(Session.token);
            StringBody uploadType = new StringBody("1");
            FileBody bin = null;
            if (file != null) {
                bin = new FileBody(file);
            }

            Log.i("10", "call upload file");

            reqEntity.addPart("token", token);
            reqEntity.addPart("file", bin);
            reqEntity.addPart("uploadType", uploadType);

            httppost.setEntity(reqEntity);

            System.out.println("executing request " + httppost.getRequestLine());
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity resEntity = response.getEntity();

            System.out.println(response.getStatusLine());
            int statusCode = response.getStatusLine().getStatusCode();
            // Any status outside 200 to 299 returns "ERROR" after shutting down the connection
            // manager.
            if (statusCode < 200 || statusCode >= 300) {
                httpclient.getConnectionManager().shutdown();
                return "ERROR";
            }
            if (resEntity != null) {
                Log.i("10", "upload file ok");
                String respone = EntityUtils.toString(resEntity);
                // The body is read as the list of stored file names before the entity is consumed.
                getListFile(respone);
                resEntity.consumeContent();
            }

            httpclient.getConnectionManager().shutdown();
            // A 2xx reply counts as "SUCCESS" even without a body; mListFileString then keeps its
            // previous names.
            return "SUCCESS";
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, network failures included, becomes "ERROR", which onPostExecute shows
            // as an upload failure rather than a network error.
            return "ERROR";
        }
    }

    private void getListFile(String data) {
        // Example: "a.jpg;b.jpg" gives two names; trailing empty strings are dropped by split.
        String[] arrayListFile = data.split(";");
        if (mListFileString.size() > 0) {
            mListFileString.clear();
        }
        // The list is replaced rather than appended, so a retry does not repeat names.
        Collections.addAll(mListFileString, arrayListFile);
    }

    /**
     * Asks the system crop activity for a 1:1 crop scaled to 180 by 180 with the bitmap returned
     * in the "data" extra; request code 4 sends the result to cropImage.
     */
    private void performCrop_(Uri mSelectImageUri) {
        try {
            // Start Crop Activity

            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            // indicate image type and Uri
            cropIntent.setDataAndType(mSelectImageUri, "image/*");
            // set crop properties
            cropIntent.putExtra("crop", "true");
            // indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            // indicate output X and Y
            cropIntent.putExtra("outputX", 180);
            cropIntent.putExtra("outputY", 180);
            // retrieve data on return
            cropIntent.putExtra("scale", true);
            cropIntent.putExtra("return-data", true);
            // start the activity - we handle returning in
            // onActivityResult
            startActivityForResult(cropIntent, 4);
        }
        // respond to users whose devices do not support the crop action
        catch (ActivityNotFoundException anfe) {
            // display an error message
            String errorMessage = "This device doesn't support the crop action!";
            // A device without a crop activity only shows this toast, and the picked image is not
            // used.
            Toast toast = Toast.makeText(getApplicationContext(), errorMessage,
                    Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Queries all columns of the Uri and reads the DATA column of the first row.
     */
    private String getRealPathFromURI(Uri contentUri) {

        Cursor cursor = getApplicationContext().getContentResolver().query(
                contentUri, null, null, null, null);

        cursor.moveToFirst();

        String realPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

        try {
            cursor.close();
        } catch (Exception e) {
        }

        return realPath;
    }

    /**
     * Pairs with onResume: SMS replies are handled only while the activity is between resume and
     * stop.
     */
    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * The receiver listens for the local action that carries the "msg_body" extra read in
     * onReceive.
     */
    @Override
    public void onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(
                "com.seltevo.viettepos.register.sms.receiver"));
        super.onResume();
    }

    /**
     * Builds the registerMobilePre request and wraps it for the gateway. Address, district,
     * precinct, province and idType come from fields rather than the matching parameters.
     * specialForm is added only when mProductType is 1, and mProductType must parse as an int.
     */
    private String createXMLDangKy(String isdn, String productCode, String serial,
                                   String province, String district, String precinct,
                                   String name, String sex, String birthDate, String idType,
                                   String idNo, String idIssueDate, String idIssuePlace, String home,
                                   String province2, String district2, String precinct2) {
        StringBuilder strXml = new StringBuilder();
        int locationId = LanguagePrefs.getInstance().getLanguageCode();

        strXml.append("<ws:registerMobilePre>");
        strXml.append("<cmInput>");
        strXml.append("<location>");
        // Language code 1 or -1 sends "en", 0 sends "vi" and 2 sends "fr"; any other code leaves
        // the location element empty.
        if (locationId == 1 || locationId == -1) {
            strXml.append("en");
        } else if (locationId == 0) {
            strXml.append("vi");
        } else if (locationId == 2) {
            strXml.append("fr");
        }

        strXml.append("</location>");
        strXml.append("<token>" + Session.token + "</token>");
        // One lstFileName per name returned by the upload; an existing customer sends none.
        for (int i = 0; i < mListFileString.size(); i++) {
            strXml.append("<lstFileName>" + mListFileString.get(i)
                    + "</lstFileName>");
        }
        strXml.append("<registerMobileForm>");

        // Customer form
        strXml.append("<customerForm>");
        // Names joined with "-": for example "A", "B" and "C" give "A-B-C".
        strXml.append("<address>" + mNameXa + "-" + mNameQuan + "-" + mNameTinh + "</address>");
        strXml.append("<birthDate>" + birthDate + "</birthDate>");
        strXml.append("<custId>" + custId + "</custId>");
        strXml.append("<district>" + mQuan + "</district>");
        strXml.append("<idIssueDate>" + idIssueDate + "</idIssueDate>");
        strXml.append("<idIssuePlace>" + StringUtils.xmlEscapeText(idIssuePlace) + "</idIssuePlace>");
        strXml.append("<idNo>" + idNo + "</idNo>");
        // Uses the idType from the extras, not the idType parameter, which receives mIdLoaiGiayTo.
        strXml.append("<idType>" + this.idType + "</idType>");
        strXml.append("<isdn>" + isdn + "</isdn>");
        strXml.append("<name>" + StringUtils.xmlEscapeText(name) + "</name>");
        strXml.append("<precinct>" + mParentCodeXa + "</precinct>");
        strXml.append("<province>" + mParentCodeTP + "</province>");
        strXml.append("<serial>" + serial + "</serial>");
        strXml.append("<sex>" + sex + "</sex>");
        strXml.append("<home>" + StringUtils.xmlEscapeText(home) + "</home>");

        int mProductTypeLoaiHinh = Integer.parseInt(mProductType);


        strXml.append("</customerForm>");

        // Mobile Form
        strXml.append("<mobileForm>");
        strXml.append("<productCode>" + productCode + "</productCode>");
        strXml.append("</mobileForm>");

        strXml.append("</registerMobileForm>");

        // The special form sits after registerMobileForm but still inside cmInput.
        if (mProductTypeLoaiHinh == 1) {
            strXml.append("<specialForm>");
            strXml.append("<departmentCode>" + mCodeDonVi + "</departmentCode>");
            strXml.append("<endDatetime>" + mNgayKetThuc + "</endDatetime>");
            strXml.append("<nationCode>" + StringUtils.xmlEscapeText(mEdtQuocTich.getText().toString()) + "</nationCode>");
            strXml.append("<objectCode>" + mCodeDoiTuong + "</objectCode>");
            strXml.append("<orderNumber>" + StringUtils.xmlEscapeText(mEdtMaGiayToDacBiet.getText().toString()) + "</orderNumber>");
            strXml.append("<startDatetime>" + mNgayBatDau + "</startDatetime>");
            strXml.append("</specialForm>");
        }

        strXml.append("</cmInput>");

        strXml.append("</ws:registerMobilePre>");

        String rawData = strXml.toString();
        // Returns the already wrapped gateway input, which requestSeviceDangKy sends without
        // wrapping it again.
        return mBccsGateway.buildInputGatewayWithRawData2(rawData, "pos2_registerMobilePre");
    }

    /**
     * Builds the SMS body as 16 values joined by ";", at positions 0 to 15 as the trailing
     * comments show; nothing is escaped, so a value containing ";" would shift every later
     * position.
     */
    private String createXMLDangKyOffline(String isdn,
                                          String productCode, String serial, String province,
                                          String district, String name, String sex, String birthDate,
                                          String idType, String idNo, String idIssueDate,
                                          String idIssuePlace, String custId, String precinct,
                                          String address) {
        String location = "";
        // The language code is read from the "APP" preferences and defaults to -1, which maps to
        // "fr" here, while createXMLDangKy maps -1 to "en".
        int loc = getSharedPreferences("APP", Context.MODE_PRIVATE).getInt("language", -1);
        if (loc == 1) {
            location = "en";

        } else if (loc == 0) {
            location = "vi";

        } else if (loc == -1 || loc == 2) {
            location = "fr";
        }
        StringBuilder strXml = new StringBuilder();
        strXml.append(isdn); // 0
        strXml.append(";" + serial); // 1
        strXml.append(";" + province); // 2
        strXml.append(";" + district); // 3
        strXml.append(";" + precinct); // 4
        strXml.append(";" + name); // 5
        strXml.append(";" + sex); // 6
        strXml.append(";" + birthDate); // 7
        strXml.append(";" + idNo); // 8
        strXml.append(";" + idType); // 9
        strXml.append(";" + idIssueDate); // 10
        strXml.append(";" + idIssuePlace); // 11
        strXml.append(";" + custId); // 12
        strXml.append(";" + location); // 13
        strXml.append(";" + productCode); // 14
        strXml.append(";" + address); // 15

        return strXml.toString();
    }

    /**
     * Scales the bitmap toward a 240 by 134 box, keeping its ratio, and returns null on any
     * exception, a null bitmap included.
     */
    private Bitmap processImgPreUpload(Bitmap bitmap) {
        int newWidth = 240;
        int newHeight = 134;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float ratio = (float) width / height;
            // Wide images are fitted by width only: 480 by 360 has ratio 1.333, giving 240 by
            // round(240 / 1.333) = 180, so the height can still exceed 134.
            if (240 < width) {
                newHeight = Math.round(240 / ratio);
            } else if (134 < height) {
                // Narrow but tall images are fitted by height: a 180 by 180 crop gives round(134 ×
                // 1.0) = 134 by 134.
                newWidth = Math.round(134 * ratio);
            } else {
                newWidth = width;
                newHeight = height;
            }
            float scaleWidth = (float) newWidth / bitmap.getWidth();
            float scaleHeight = (float) newHeight / bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // The matrix scales the whole source, so the result has about the new width and
            // height.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        } catch (Exception e) {
            Log.e("2", "Error <processImgPreUpload> : " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    private void setSpinnerDiaChiKH(String address) {
        try {

            // The address must contain at least one "-": part 0 is the city and part 1 the
            // district. Fewer parts throw, and the catch leaves the spinners unset.
            String[] diaChi = address.split("-");

            final String thanhPho = diaChi[0];
            String quan = diaChi[1];

            /**
             * Thiet lap gia tri cho Spinner Thanh Pho theo gia tri truyen tu
             * khach hang
             */

            ArrayList<AreaObj> listThanhPho = new ArrayList<>();
            // Each spinner gets a single fixed row built from the address, because this form is
            // locked for existing customers.
            AreaObj obj = new AreaObj();
            obj.setName(thanhPho);
            obj.setProvince(province);
            listThanhPho.add(obj);
            AdapterProvinceSpinner parAdapter = new AdapterProvinceSpinner(listThanhPho, this);
            mSpThanhPho.setAdapter(parAdapter);

            /**
             * Thiet lap gia tri cho Spinner Quan theo gia tri truyen tu
             * khach hang
             */
            ArrayList<AreaObj> listQuan = new ArrayList<>();
            AreaObj obj1 = new AreaObj();
            obj1.setName(quan);
            obj1.setPrecinct(precinct);
            listQuan.add(obj1);
            AdapterProvinceSpinner parAdapter1 = new AdapterProvinceSpinner(listQuan, this);
            mSpQuan.setAdapter(parAdapter1);

            /**
             * Thiet lap gia tri cho Spinner Xa theo gia tri truyen tu
             * khach hang
             */
            ArrayList<AreaObj> listXa = new ArrayList<>();
            // The precinct spinner also shows the district name and the precinct extra.
            AreaObj obj2 = new AreaObj();
            obj2.setName(quan);
            obj2.setPrecinct(precinct);
            listXa.add(obj2);
            AdapterProvinceSpinner parAdapter2 = new AdapterProvinceSpinner(listXa, this);
            mSpXa.setAdapter(parAdapter2);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setSpinnerDiaDiem(int position) {
        // Loads the area list; the method's position argument is not used.
        mListTP = mInfrastructureDB.getLisDistrictBurundi();

        if (mListTP.size() > 0) {
            // The first row's district and name are taken at once, so the request has values
            // before any selection event arrives.
            mQuan = mListTP.get(0).getDistrict();
            mNameQuan = mListTP.get(0).getName();
            setSpinnerQuan(mListTP.get(0).getAreaCode());
        }
        AdapterProvinceSpinner parAdapter = new AdapterProvinceSpinner(mListTP, this);

        mSpThanhPho.setAdapter(parAdapter);
        mSpThanhPho.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (mListTP.size() > 0) {
                    // The row's name goes into both mNameTinh and mNameQuan.
                    mNameTinh = mListTP.get(position).getName();
                    mQuan = mListTP.get(position).getDistrict();
                    mNameQuan = mListTP.get(position).getName();
                    // Picking an area also overwrites the issue place field with that area's name.
                    mEdtNoiCap.setText(mNameTinh);
                    // The province code is looked up from the row's area code, and the precinct
                    // list is reloaded for that area.
                    mParentCodeTP = mInfrastructureDB.getProvinceBurundi(mListTP.get(position).getAreaCode());
                    setSpinnerQuan(mListTP.get(position).getAreaCode());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        mSpQuan.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (mListQuan.size() > 0) {
                    // Guarded by the size check, because the precinct list can be empty for an
                    // area.
                    mParentCodeXa = mListQuan.get(position).getPrecinct();
                    mNameXa = mListQuan.get(position).getName();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
    }

    protected void setSpinnerQuan(String province) {
        // Loads the precincts for the given area code into mListQuan, which the precinct listener
        // indexes by position.
        mListQuan = mInfrastructureDB.getListPrecinct(province);
        // The first precinct is preselected in the fields; an empty list keeps the previous
        // precinct values.
        if (mListQuan.size() > 0) {
            mParentCodeXa = mListQuan.get(0).getPrecinct();
            mNameXa = mListQuan.get(0).getName();
        }
        AdapterProvinceSpinner parAdapter = new AdapterProvinceSpinner(mListQuan, this);
        mSpQuan.setAdapter(parAdapter);
    }
}
