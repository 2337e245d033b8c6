/*
 * Shows one sales channel, passed in the fragment arguments as a Staff under "key_staff", and
 * fills in figures that only the gateway web service can supply: remaining balance, visit count,
 * sales total and last purchase date. init binds the views and fills them from the argument Staff
 * and from a second Staff row read through ChannelDAL by staff code. It then starts three
 * AsyncTasks and the image task, and each one's onPostExecute writes into views bound in init or
 * into the shared fields total and errorMessage. Menu codes saved in shared preferences decide
 * which buttons show, and clicks open other screens with a Bundle carrying the Staff. onCreateView
 * runs init before onActivityCreated builds the action bar, so async results always find their
 * views bound.
 */
package com.seltevo.bss.viettelpos.v2.channel.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.activity.UpdateImagesChannelActivity;
import com.seltevo.bss.viettelpos.v2.channel.asynctask.GetChannelImageAsyncTask;
import com.seltevo.bss.viettelpos.v2.channel.dal.ChannelDAL;
import com.seltevo.bss.viettelpos.v2.channel.dialogs.DialogUpdateLocation;
import com.seltevo.bss.viettelpos.v2.charge.dal.CacheDataCharge;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.DateTimeUtils;
import com.seltevo.bss.viettelpos.v2.commons.GPSTracker;
import com.seltevo.bss.viettelpos.v2.commons.ReplaceFragment;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.commons.ViewConfig;
import com.seltevo.bss.viettelpos.v2.commons.handlers.VSAMenuHandler;
import com.seltevo.bss.viettelpos.v2.commons.image.ImageLoader;
import com.seltevo.bss.viettelpos.v2.main.object.Staff;
import com.seltevo.bss.viettelpos.v2.sale.fragments.SaleSalingFragment;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;
import com.seltevo.bss.viettelpos.v2.work.fragments.ManagePolicyFragment;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Listens for its own view clicks, receives DialogUpdateLocation's success callback, and receives
 * the base64 image that GetChannelImageAsyncTask returns.
 */
public class ChannelInfoFragment extends ViettelFragment implements View.OnClickListener,
        DialogUpdateLocation.DialogUpdateLocationCallback, GetChannelImageAsyncTask.GetChannelImageAsyncTaskListener {
    public final static String TAG = "ChannelInfoFragment";

    /**
     * Starts as "frequency_care: 0" and is overwritten by GetCare once the visit count arrives.
     */
    public TextView textvisitnumber;
    public TextView directionChannel;
    private Button btViewDetailAccountPaymont;
    /**
     * Raw balance string from GetMoneyRemainAsynctask, passed on as "BALANCE" to the payment
     * detail screen. It stays null until that task succeeds.
     */
    private String total;
    private TextView txtName, txtIdUserNo, txtIdUserDate, txtBirthDay;
    private TextView tvMoneyRemain;
    private TextView txtMoneyBuy, txtLastBuy;
    private ImageView imViewDetail;
    private Button btnUpdate, btnPolicy;
    private TextView txtSmartSim, txtTel;

    /**
     * Written by getSaleFromWs on the background thread and read by
     * SortBySaleAsynctask.onPostExecute on the UI thread to fill the error dialog.
     */
    private String errorMessage = "";

    private Bundle mBundle;
    /**
     * mStaff is the Staff from the arguments. relStaff is the row read from the local "staff"
     * table by mStaff's code and supplies coordinates, birthday, id number, agent number and
     * channel type.
     */
    private Staff mStaff;
    private Staff relStaff;
    private Button btnViewHistory, btnVewHistorySale;
    private ActionBar mActionBar;
    private Button btnHome;

    /**
     * Set only when the direction link is clicked. UpdateLocationSuccess later copies it into
     * relStaff.
     */
    private Location myLocation;
    private TextView notifice;

    private TextView txtNameActionBar, txtAddressActionBar;

    private Button btnSaleSaling;
    private Button btnSaleDeposit;

    private Button btnUpdateCoordinate;
    private Button btnUpdateImage;

    /**
     * Request code for UpdateImagesChannelActivity, matched again in onActivityResult.
     */
    private static final int UPDATE_IMAGE_CHANNEL_CODE = 11;

    /**
     * Mirrors the "FLAG" argument. When it is true, onResume fetches the visit count again.
     */
    private Boolean flagReload = false;

    public ChannelInfoFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without attaching it, and the container only supplies layout
        // params.
        View v = inflater.inflate(R.layout.info_chanel, container, false);
        // An exception in init is only logged, so the view is still returned, possibly with some
        // fields unbound or left at their defaults.
        try {
            init(v);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Casts the host to AppCompatActivity and assumes it has a support action bar. Either
        // failing throws here, outside any try.
        mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        mActionBar.setDisplayShowCustomEnabled(true);
        // The custom action bar view is wrapped in size and pinned to the right, vertically
        // centred.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        View mActionBarCustomView = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_actionbar_channel, null);
        mActionBar.setCustomView(mActionBarCustomView, layoutParams);

        btnHome = (Button) mActionBar.getCustomView().findViewById(R.id.btnHome);
        btnHome.setOnClickListener(this);
        // The home button gets a click listener but is hidden, so it cannot be pressed here.
        btnHome.setVisibility(View.GONE);
        txtNameActionBar = (TextView) mActionBar.getCustomView().findViewById(
                R.id.txtNameActionbar);
        txtAddressActionBar = (TextView) mActionBar.getCustomView().findViewById(
                R.id.txtAddressActionbar);

        mBundle = getArguments();
        if (mBundle != null) {
            // This local shadows the mStaff field and is used only to fill the action bar name and
            // address.
            Staff mStaff = (Staff) mBundle.getSerializable("key_staff");
            if (mStaff != null) {
                String address = "";
                // A null, empty or whitespace-only address falls back to the not_address string.
                if (mStaff.getAddressStaff() != null && mStaff.getAddressStaff().trim().length() > 0)
                    address = mStaff.getAddressStaff();
                else
                    address = getResources().getString(R.string.not_address);
                Log.e("dia chi", "dc = " + address);
                txtNameActionBar.setText(mStaff.getNameStaff());
                txtAddressActionBar.setText(address);
            }
        }
    }

    /**
     * Binds every view, applies the menu permissions, fills the static fields from the two Staff
     * objects, then starts the network loads. Called once from onCreateView. Calling it again on
     * the same view would append the ": value" suffixes a second time.
     */
    public void init(View mView) {
        notifice = (TextView) mView.findViewById(R.id.notifice);

        // The notice stays hidden unless relStaff turns out to have no coordinates.
        notifice.setVisibility(View.GONE);

        textvisitnumber = (TextView) mView.findViewById(R.id.txtVisit);
        directionChannel = (TextView) mView.findViewById(R.id.direction_channel);

        // The HTML string is drawn with an underline so the direction text reads as a link. Its
        // click opens map directions in onClick.
        directionChannel.setText(Html.fromHtml(getString(R.string.direction_channel)));
        directionChannel.setPaintFlags(directionChannel.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);
        directionChannel.setOnClickListener(this);

        txtName = (TextView) mView.findViewById(R.id.txtUserName);
        txtIdUserNo = (TextView) mView.findViewById(R.id.txtIDNo);
        txtIdUserDate = (TextView) mView.findViewById(R.id.txtIDNoDate);
        txtBirthDay = (TextView) mView.findViewById(R.id.txtBirthDay);
        txtMoneyBuy = (TextView) mView.findViewById(R.id.txt_money_buy);
        txtLastBuy = (TextView) mView.findViewById(R.id.last_date_buy);
        btnUpdate = (Button) mView.findViewById(R.id.btnChanelCare);

        btnSaleSaling = (Button) mView.findViewById(R.id.sale_saling);
        btnSaleDeposit = (Button) mView.findViewById(R.id.sale_deposit);
        btnPolicy = (Button) mView.findViewById(R.id.policy);
        btnUpdateCoordinate = (Button) mView.findViewById(R.id.update_coordinate);
        btnUpdateImage = (Button) mView.findViewById(R.id.update_image_button);

        btnSaleSaling.setOnClickListener(this);
        btnSaleDeposit.setOnClickListener(this);
        btnPolicy.setOnClickListener(this);
        btnUpdateCoordinate.setOnClickListener(this);
        btnUpdateImage.setOnClickListener(this);

        // "savemenu" holds the functions the user may use, as a list of codes. Each check below
        // matches a code wrapped in semicolons, so "channel.info" matches only where
        // ";channel.info;" appears, with both delimiters present.
        SharedPreferences mSharedPreferences = getActivity().getSharedPreferences(
                "smartphone_preferences", Context.MODE_PRIVATE);
        String lstFunction = mSharedPreferences.getString("savemenu", "");
        int isShowFunctionButton = lstFunction.contains(";channel.info;") ? View.VISIBLE : View.INVISIBLE;
        btnUpdate.setVisibility(isShowFunctionButton);

        isShowFunctionButton = lstFunction.contains(";channel_location;") ? View.VISIBLE : View.INVISIBLE;
        btnUpdateCoordinate.setVisibility(isShowFunctionButton);

        isShowFunctionButton = lstFunction.contains(";sale.saling;") ? View.VISIBLE : View.INVISIBLE;
        btnSaleSaling.setVisibility(isShowFunctionButton);

        // Unlike the other buttons, a denied deposit button uses GONE, which frees its layout
        // space, while the others use INVISIBLE and keep theirs.
        isShowFunctionButton = lstFunction.contains(";sale.deposit;") ? View.VISIBLE : View.GONE;
        btnSaleDeposit.setVisibility(isShowFunctionButton);

        isShowFunctionButton = lstFunction.contains(";work_communication;") ? View.VISIBLE : View.INVISIBLE;
        btnPolicy.setVisibility(isShowFunctionButton);

        imViewDetail = (ImageView) mView.findViewById(R.id.imv_details_channel);
        txtSmartSim = (TextView) mView.findViewById(R.id.txtSmartSim);
        txtTel = (TextView) mView.findViewById(R.id.txtTel);
        btnViewHistory = (Button) mView.findViewById(R.id.btn_viewHistoryCare);
        btViewDetailAccountPaymont = (Button) mView.findViewById(R.id.btViewDetailAccountPaymont);
        btnVewHistorySale = (Button) mView.findViewById(R.id.btn_view_history_sale_trans);
        tvMoneyRemain = (TextView) mView.findViewById(R.id.tvMoneyRemain);
        btnViewHistory.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
        imViewDetail.setOnClickListener(this);
        btnVewHistorySale.setOnClickListener(this);
        btViewDetailAccountPaymont.setOnClickListener(this);

        // Placeholder values so the card reads sensibly before, or without, the async results.
        // SortBySaleAsynctask and GetCare replace them.
        txtMoneyBuy.setText(getResources().getString(R.string.money_buy) + ": 0");
        textvisitnumber
                .setText(getResources().getString(R.string.frequency_care) + ": 0");
        txtLastBuy.setText(getResources().getString(R.string.last_date_buy) + ": "
                + getResources().getString(R.string.never_sale));

        txtMoneyBuy.setText(getResources().getString(R.string.money_buy) + ": 0");
        textvisitnumber
                .setText(getResources().getString(R.string.frequency_care) + ": 0");
        txtLastBuy.setText(getResources().getString(R.string.last_date_buy) + ": "
                + getResources().getString(R.string.never_sale));

        String idNo, strBirthDay, idNo_Date;

        // This local shadows the field. With no arguments the whole block is skipped, and only the
        // director check below still applies.
        Bundle mBundle = getArguments();

        if (mBundle != null) {
            ChannelDAL mChannelDal = new ChannelDAL(getActivity());
            mStaff = (Staff) mBundle.getSerializable("key_staff");
            // mStaff must be non-null here, because its code is read without a check. The returned
            // relStaff is then used without a null check as well.
            relStaff = mChannelDal.getStaffByStaffCode("staff",
                    mStaff.getStaffCode(), null);

            try {
                // The DAL is closed right after its single read. A failure to close is only
                // logged.
                mChannelDal.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Coordinates of exactly 0,0 are treated as "no position stored", which reveals the
            // notice. The direction click uses the same test.
            if (relStaff.getX() == 0 && relStaff.getY() == 0) {
                notifice.setVisibility(View.VISIBLE);
            }

            // DisplayImage returning false means the photo link could not be shown, so a locally
            // built bitmap is used instead. getChannelImage below may still replace either one.
            if (!new ImageLoader(getActivity()).DisplayImage(mStaff.getLink_photo(),
                    imViewDetail, 0)) {
                ViewConfig.setStaffBitmap(mStaff, imViewDetail);
            }

            // The agent number is trimmed without a null check, so relStaff must carry a non-null
            // value. Blank text shows notUpdate.
            if (!relStaff.getIsdnAgent().trim().equals("")) {
                String s = getResources().getString(R.string.txtSmartSim) + ": "
                        + relStaff.getIsdnAgent();
                txtSmartSim.setText(s);
            } else {
                String s = getResources().getString(R.string.txtSmartSim) + ": "
                        + getResources().getString(R.string.notUpdate);
                txtSmartSim.setText(s);
            }
            idNo_Date = "";
            // A null or blank id date shows notUpdate. Otherwise the date goes through
            // DateTimeUtils.convertDate for display.
            if (mStaff.getIdNo_Date() != null && !mStaff.getIdNo_Date().trim().equals("")) {
                idNo_Date = DateTimeUtils.convertDate(mStaff.getIdNo_Date());
            } else {
                idNo_Date = getResources().getString(R.string.notUpdate);
            }
            // The phone text gets a click listener only when a number exists. The notUpdate
            // placeholder stays inert.
            if (mStaff.getTel() != null && !mStaff.getTel().trim().equals("")) {
                txtTel.setText(mStaff.getTel());
                txtTel.setOnClickListener(this);
            } else {
                txtTel.setText(getResources().getString(R.string.notUpdate));
            }

            // Runs asynchronously. Its result arrives through onFinishedGetChannelImage and
            // overwrites whatever image was set above.
            getChannelImage();

            if (mStaff.getStaffCode() != null) {
                try {
                    if (CommonActivity.isNetworkConnected(getActivity())) {
                        if (mStaff.getStaffCode() != null) {
                            // Passes the staff code and "2" as the staffCode and staffTypeId
                            // fields of the getMoneyRemain request.
                            new GetMoneyRemainAsynctask(getActivity()).execute(
                                    mStaff.getStaffCode(), "2");
                            // Session.userName is sent as the owner code, and "0","0" as orderBy
                            // and maxResult of the getStaffInfor request.
                            new SortBySaleAsynctask(getActivity()).execute(
                                    Session.userName, mStaff.getStaffCode(), "0", "0");
                        }
                        if (mStaff.getStaffId() != null) {
                            // GetCare shows its progress dialog as soon as it is constructed,
                            // before execute.
                            new GetCare(getActivity()).execute(mStaff.getStaffId()
                                    .toString());
                        }
                    } else {
                        // Offline, none of the three tasks starts and the card keeps its
                        // placeholder values. The image task above was already started regardless.
                        String message = getResources().getString(R.string.errorNetwork);
                        String title = getString(R.string.app_name);
                        Dialog dialog = CommonActivity.createAlertDialog(getActivity(), message, title);
                        if (dialog != null) {
                            dialog.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            strBirthDay = "";
            if (relStaff.getBirthDay() != null && !relStaff.getBirthDay().equals("")) {
                strBirthDay = DateTimeUtils.convertDate(relStaff.getBirthDay());
            } else {
                strBirthDay = getResources().getString(R.string.notUpdate);
            }

            idNo = "";
            if (relStaff.getIdUser_no() != null
                    && !relStaff.getIdUser_no().trim().equals("")) {
                idNo = relStaff.getIdUser_no();
            } else {
                idNo = getResources().getString(R.string.notUpdate);
            }

            // Appends to the label text from the layout, e.g. a label "Name" becomes "Name: " plus
            // the staff name.
            txtName.setText(txtName.getText().toString() + ": " + mStaff.getNameStaff());
            txtIdUserNo.setText(txtIdUserNo.getText() + ": " + idNo);
            txtIdUserDate.setText(txtIdUserDate.getText() + ": " + idNo_Date);
            txtBirthDay.setText(txtBirthDay.getText() + ": " + strBirthDay);

            // For these three channel type ids the update-info button is disabled. Any other id
            // enables it, before the director check below.
            if (relStaff.getChannelTypeId().compareTo(14L) == 0
                    || relStaff.getChannelTypeId().compareTo(1000381L) == 0
                    || relStaff.getChannelTypeId().compareTo(1000380L) == 0) {
                btnUpdate.setEnabled(false);
            } else {
                btnUpdate.setEnabled(true);
            }
        }

        // Director sessions get a read-only view: update, coordinate, policy and directions are
        // disabled even if the menu codes allowed them.
        if (Session.IS_DIRECTOR) {
            btnUpdate.setEnabled(false);
            btnUpdateCoordinate.setEnabled(false);
            btnPolicy.setEnabled(false);
            directionChannel.setEnabled(false);
        }
    }

    /**
     * With "FLAG" true in the arguments, the visit count is fetched again on every resume,
     * including the first one that follows init. The flag is never cleared here.
     */
    @Override
    public void onResume() {
        super.onResume();

        Bundle mBundle = getArguments();

        if (mBundle != null) {
            // A missing "FLAG" yields null, which the next check treats as false.
            flagReload = (Boolean) mBundle.getSerializable("FLAG");
            if (flagReload != null && flagReload) {
                Staff staff = (Staff) mBundle.getSerializable("key_staff");

                if (staff != null && CommonActivity.isNetworkConnected(getActivity())) {
                    new GetCare(getActivity()).execute(staff.getStaffId().toString());
                }
            }
        }
    }

    /**
     * Each click builds a fresh Bundle holding the current mStaff. Most branches hand it to the
     * next screen.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("key_staff", mStaff);
        Fragment fragment;
        boolean isAddFragment = false;

        switch (id) {
            case R.id.btViewDetailAccountPaymont:
                DetailPaymentAccountFragment lFragment = new DetailPaymentAccountFragment();
                // total is null if the balance task has not finished or failed, so the detail
                // screen can receive a null "BALANCE".
                mBundle.putSerializable("BALANCE", total);
                lFragment.setArguments(mBundle);
                ReplaceFragment.replaceFragment(getActivity(), lFragment, isAddFragment);
                break;
            case R.id.btnChanelCare:
                fragment = new UpdateChannelInfoFragment();
                fragment.setArguments(mBundle);
                ReplaceFragment.replaceFragment(getActivity(), fragment, false);
                break;
            case R.id.btn_viewHistoryCare:
                fragment = new ViewHistoryFragment();
                fragment.setArguments(mBundle);
                ReplaceFragment.replaceFragment(getActivity(), fragment, false);
                break;
            case R.id.direction_channel:
                // getMyLocation returns null when GPSTracker reports that no location can be
                // obtained. The toast and the dialog then both report it.
                myLocation = getMyLocation();
                if (myLocation == null) {
                    Toast.makeText(getActivity(),
                            R.string.cannot_detect_location,
                            Toast.LENGTH_LONG).show();
                    String message = getString(R.string.cannot_detect_location);
                    String title = getString(R.string.error);
                    Dialog dialog = CommonActivity.createAlertDialog(getActivity(), message, title);
                    if (dialog != null) {
                        dialog.show();
                    }
                    break;
                }
                // Same 0,0 rule as in init: with no stored position there is nothing to navigate
                // to.
                if (relStaff.getX() == 0.0 && relStaff.getY() == 0.0) {
                    String message = getString(R.string.channel_not_have_possition);
                    String title = getString(R.string.message);
                    Dialog dialog = CommonActivity.createAlertDialog(getActivity(), message, title);
                    if (dialog != null) {
                        dialog.show();
                    }
                    break;
                }
                // Builds a directions query with saddr as the device latitude,longitude and daddr
                // as relStaff X,Y. X is used as latitude and Y as longitude, matching how
                // UpdateLocationSuccess stores them.
                String maps = "http://maps.google.com/maps?" + "saddr="
                        + myLocation.getLatitude() + ","
                        + myLocation.getLongitude() + "&daddr="
                        + relStaff.getX() + ","
                        + relStaff.getY();
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(maps));
                // If the Google Maps app is installed, the intent is pinned to its activity.
                // Otherwise the system picks any handler for the view action.
                if (Utilities.isAppInstalled(getActivity(),
                        "com.google.android.apps.maps")) {
                    intent.setClassName("com.google.android.apps.maps",
                            "com.google.android.maps.MapsActivity");
                }
                startActivity(intent);
                break;
            case R.id.policy:
                fragment = new ManagePolicyFragment();
                mBundle.putSerializable("key_staff", mStaff);
                fragment.setArguments(mBundle);
                // Unlike the other navigation branches, this one passes true for ReplaceFragment's
                // add flag.
                ReplaceFragment.replaceFragment(getActivity(), fragment, true);
                break;
            case R.id.btn_view_history_sale_trans:
                fragment = new ViewHistoryTransFragment();
                // Passes the fragment's own arguments rather than the fresh Bundle built above.
                fragment.setArguments(getArguments());
                ReplaceFragment.replaceFragment(getActivity(), fragment, false);
                break;
            case R.id.sale_saling: {
                Bundle mBundle2 = new Bundle();
                // Both sale buttons open SaleSalingFragment and differ only in functionType, 1
                // here and 3 for deposit.
                mBundle2.putInt("functionType", 1);
                // putLong unboxes getStaffId, so a Staff without an id throws here.
                mBundle2.putLong("staffId", mStaff.getStaffId());
                mBundle2.putString("staffCode", mStaff.getStaffCode());
                mBundle2.putString("staffName", mStaff.getNameStaff());

                SaleSalingFragment salingFragment = new SaleSalingFragment();
                salingFragment.setArguments(mBundle2);
                ReplaceFragment.replaceFragment(getActivity(), salingFragment, false);
                break;
            }
            case R.id.sale_deposit: {
                Bundle mBundle2 = new Bundle();
                mBundle2.putInt("functionType", 3);
                mBundle2.putLong("staffId", mStaff.getStaffId());
                mBundle2.putString("staffCode", mStaff.getStaffCode());
                mBundle2.putString("staffName", mStaff.getNameStaff());

                SaleSalingFragment saleSalingFragment = new SaleSalingFragment();
                saleSalingFragment.setArguments(mBundle2);
                ReplaceFragment.replaceFragment(getActivity(), saleSalingFragment, false);
                break;
            }
            case R.id.update_coordinate:
                // The coordinate dialog is offered only with a network connection. Offline gives
                // the same errorNetwork alert used in init.
                if (CommonActivity.isNetworkConnected(getActivity())) {
                    DialogUpdateLocation dialogUpdateLocation = new DialogUpdateLocation();
                    // Registers this fragment so the dialog can call UpdateLocationSuccess when
                    // the update succeeds.
                    dialogUpdateLocation.setCalback(this);
                    dialogUpdateLocation.setArguments(mBundle);
                    dialogUpdateLocation.show(getActivity().getSupportFragmentManager(), "dialog");
                } else {
                    String message = getResources().getString(
                            R.string.errorNetwork);
                    String title = getString(R.string.app_name);
                    Dialog dialog = CommonActivity.createAlertDialog(getActivity(), message,
                            title);
                    if (dialog != null) {
                        dialog.show();
                    }
                }
                break;
            case R.id.update_image_button:
                Intent intent1 = new Intent(getActivity(), UpdateImagesChannelActivity.class);
                intent1.putExtra("key_staff", mStaff);
                // The result, including the new image as base64, comes back through
                // onActivityResult under this request code.
                startActivityForResult(intent1, UPDATE_IMAGE_CHANNEL_CODE);
                break;
            // Goes back, then clears the two cached list fields of CacheDataCharge. The case then
            // falls into default, which does nothing more.
            case R.id.relaBackHome:
                getActivity().onBackPressed();
                CacheDataCharge.getInstance().setLisArrayListRe(null);
                CacheDataCharge.getInstance().setLisArrayList(null);
            default:
                break;
        }

	}

    /**
     * Hides the no-position notice and copies the last location read into relStaff, so the
     * direction check stops treating the channel as unplaced. If no location was ever read,
     * myLocation is null, the exception is swallowed, and relStaff keeps its old values.
     */
    @Override
    public void UpdateLocationSuccess() {
        try {
            notifice.setVisibility(View.GONE);

            relStaff.setX(myLocation.getLatitude());
            relStaff.setY(myLocation.getLongitude());
        } catch (Exception e) {
        }
    }

    /**
     * Builds a GPSTracker for its availability check, then reads the location from GPSTracker's
     * static getLocation.
     */
    private Location getMyLocation() {
        GPSTracker gps = new GPSTracker(getActivity());

        // check whether a location can be obtained
        if (gps.canGetLocation()) {
            Location mLocation = GPSTracker.getLocation();
            return mLocation;
        } else {
            return null;
        }
    }

    /**
     * Blocking call made from SortBySaleAsynctask.doInBackground. It returns the raw response XML
     * on success, or the sentinel "ERROR" with errorMessage set. Errors are checked at two levels,
     * the gateway envelope first and then the inner service result.
     */
    private String getSaleFromWs(String staffCodeOwnerSale, String staffCodeSale,
                                 String orderBy, String maxResult) {
        String original;
        String temp = createXMLGetListStaffIM(staffCodeOwnerSale, staffCodeSale,
                orderBy, maxResult);
        BCCSGateway input = new BCCSGateway();
        XmlDomParse parse = new XmlDomParse();
        try {
            String envelope = input.buildInputGatewayWithRawData2(temp,
                    "pos2_getStaffInfor");
            String result = input.sendRequest(envelope,
                    "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput output = input.parseGWResponse(result);
            // A gateway-level error code other than "0" stops here with the gateway's description.
            if (!output.getError().equals("0")) {
                errorMessage = output.getDescription();
                return "ERROR";
            } else {
                original = output.getOriginal();
                VSAMenuHandler vsaMenuHandler = (VSAMenuHandler) CommonActivity
                        .parseXMLHandler(new VSAMenuHandler(), original);
                CommonOutput output1 = vsaMenuHandler.getItem();
                // The gateway succeeded, but the inner service reported its own error code.
                if (!output1.getErrorCode().equals("0")) {
                    errorMessage = output1.getDescription();
                    return "ERROR";
                }
                // A non-empty token in the reply replaces Session.token, and the request builders
                // below read it for later calls.
                if (output1.getToken() != null && !output1.getToken().isEmpty()) {
                    Session.token = output1.getToken();
                }
            }
            return original;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a network or parse exception, becomes "ERROR" with the
            // exception text appended to the localized prefix.
            errorMessage = getResources().getString(R.string.exception)
                    + e.toString();
            return "ERROR";
        }
    }

    /**
     * Builds the getStaffInfor body from the current Session.token and the given values, inserted
     * as given, e.g. orderBy "0" gives <orderBy>0</orderBy>. BCCSGateway then wraps the result in
     * an envelope.
     */
    public String createXMLGetListStaffIM(String staffCodeOwnerSale,
                                          String staffCodeSale, String orderBy, String maxResult) {
        StringBuilder rawDataBuilder = new StringBuilder();

        rawDataBuilder.append("<ws:getStaffInfor>");
        rawDataBuilder.append("<getStaffSortInput>");

        rawDataBuilder.append("<token>").append(Session.token).append("</token>");
        rawDataBuilder.append("<staffCodeOwner>").append(staffCodeOwnerSale)
                .append("</staffCodeOwner>");
        rawDataBuilder.append("<staffCode>").append(staffCodeSale).append("</staffCode>");
        rawDataBuilder.append("<orderBy>").append(orderBy).append("</orderBy>");
        rawDataBuilder.append("<maxResult>").append(maxResult).append("</maxResult>");

        rawDataBuilder.append("</getStaffSortInput>");
        rawDataBuilder.append("</ws:getStaffInfor>");
        return rawDataBuilder.toString();
    }

    /**
     * Builds the countVisitedNumber body for GetCare. objectID is the staff id as a string, placed
     * in objId next to the session token.
     */
    public String createXMLSynOjectid(String objectID) {
        StringBuilder rawDataBuilder = new StringBuilder();

        rawDataBuilder.append("<ws:countVisitedNumber>");
        rawDataBuilder.append("<viewVisitHistoryOutput>");

        rawDataBuilder.append("<token>").append(Session.token).append("</token>");
        rawDataBuilder.append("<objId>").append(objectID).append("</objId>");

        rawDataBuilder.append("</viewVisitHistoryOutput>");
        rawDataBuilder.append("</ws:countVisitedNumber>");
        return rawDataBuilder.toString();
    }

    /**
     * Builds the getMoneyRemain body for GetMoneyRemainAsynctask, with the token, staff code and
     * staff type id as text elements.
     */
    public String createXMLgetMoneyRemain(String staffCode, String staffTypeId) {
        StringBuilder rawDataBuilder = new StringBuilder();

        rawDataBuilder.append("<ws:getMoneyRemain>");
        rawDataBuilder.append("<getChannelInfoInput>");

        rawDataBuilder.append("<token>").append(Session.token).append("</token>");
        rawDataBuilder.append("<staffCode>").append(staffCode)
                .append("</staffCode>");
        rawDataBuilder.append("<staffTypeId>").append(staffTypeId)
                .append("</staffTypeId>");

        rawDataBuilder.append("</getChannelInfoInput>");
        rawDataBuilder.append("</ws:getMoneyRemain>");
        return rawDataBuilder.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the image update request is handled. On RESULT_OK with data, it shows a success
        // toast and shows the returned "staff_image" base64 right away, without fetching again.
        if (requestCode == UPDATE_IMAGE_CHANNEL_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Toast.makeText(getActivity(), R.string.msg_upload_image_channel_successful, Toast.LENGTH_SHORT).show();
                    String staff_image_base_64 = data.getStringExtra("staff_image");
                    setChannelImage(staff_image_base_64);
                }
            }
        }
    }

	@Override
	public void onFinishedGetChannelImage(String imageBase64Result) {
		setChannelImage(imageBase64Result);
	}

    /**
     * Returns early when StringUtils.validString rejects the string, keeping the current image.
     * BitmapFactory.decodeByteArray returns null for bytes it cannot decode, and setting a null
     * bitmap clears the view.
     */
    public void setChannelImage(String base64) {
        if(!StringUtils.validString(base64)){
            return;
        }
        byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        imViewDetail.setImageBitmap(decodedByte);
    }

    /**
     * Needs mStaff to be set, because it reads the staff code. This fragment is the task's
     * listener.
     */
    private void getChannelImage() {
        GetChannelImageAsyncTask getChannelImageAsyncTask = new GetChannelImageAsyncTask(mStaff.getStaffCode());
        getChannelImageAsyncTask.setGetChannelImageAsyncTaskListener(this);
        getChannelImageAsyncTask.execute();
    }

    /**
     * Fetches the channel's remaining balance. Only the gateway-level error code is checked. On
     * success the raw XML is parsed on the UI thread, and "total" under the first "return" element
     * is stored.
     */
    private class GetMoneyRemainAsynctask extends AsyncTask<String, Void, String> {
        final BCCSGateway input = new BCCSGateway();
        String original = null;
        /**
         * Error text shown in the dialog when doInBackground returns "ERROR".
         */
        String sms = "";
        final XmlDomParse parse = new XmlDomParse();
        Activity mActivity;

        private GetMoneyRemainAsynctask(Activity activity) {
            this.mActivity = activity;
        }

        @Override
        protected String doInBackground(String... params) {
            String temp = "";
            // params[0] is the staff code and params[1] the staff type id, in the order init
            // passes them.
            temp = createXMLgetMoneyRemain(params[0], params[1]);
            String envelope = "";
            try {
                envelope = input.buildInputGatewayWithRawData2(temp,
                        "pos2_getMonneyRemain");
                String result = input.sendRequest(envelope,
                        "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
                CommonOutput output = input
                        .parseGWResponse(result);
                // original is taken before the error check, but it is returned only when the
                // gateway error is "0".
                original = output.getOriginal();
                if (!output.getError().equals("0")) {
                    sms = output.getDescription();
                    return "ERROR";
                }
                return original;
            } catch (Exception e) {
                e.printStackTrace();
                sms = getResources().getString(R.string.exception)
                        + e.toString();
                return "ERROR";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result is ignored silently, with no dialog and no change to the view.
            if (result != null) {
                if (result.equals("ERROR")) {
                    String message = sms;
                    String title = getString(R.string.app_name);
                    Dialog dialog = CommonActivity.createAlertDialog(getActivity(), message, title);
                    if (dialog != null) {
                        dialog.show();
                    }
                } else {
                    try {
                        Document domResponse = parse.getDomElement(result);
                        Element nodeReturn = (Element) domResponse
                                .getElementsByTagName("return").item(0);
                        // Stores the balance in the field as well, so the payment detail button
                        // can pass it on.
                        total = parse.getValue(nodeReturn, "total");
                        // Appends to the label's current text. A parse failure is only logged,
                        // which leaves both total and the label unchanged.
                        tvMoneyRemain.setText(tvMoneyRemain.getText() + ": " + StringUtils.formatMoney(total));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Fetches the visit count for one staff id and shows it in textvisitnumber, with a progress
     * dialog up while the request runs. The inner service error code is returned as the result,
     * which lets onPostExecute tell an expired token from other errors.
     */
    private class GetCare extends AsyncTask<String, Void, String> {
        final BCCSGateway input = new BCCSGateway();
        final XmlDomParse parse = new XmlDomParse();
        String sms = "";
        Activity mActivity;
        ProgressDialog progress;

        private GetCare(Activity activity) {
            this.mActivity = activity;
            // Created and shown in the constructor, so the task must be constructed on the UI
            // thread while the fragment is attached.
            progress = new ProgressDialog(getActivity());
            progress.setMessage(getActivity().getResources().getString(R.string.waitting));
            if (!progress.isShowing()) {
                progress.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            String temp = "";
            temp = createXMLSynOjectid(params[0]);

            try {
                String envelope = input.buildInputGatewayWithRawData2(temp,
                        "pos2_countVisitedNumber");
                String result = input.sendRequest(envelope,
                        "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
                CommonOutput output = input
                        .parseGWResponse(result.toString());

                if (!output.getError().equals("0")) {
                    sms = output.getDescription();
                    return "ERROR";
                } else {
                    String original = output.getOriginal();
                    VSAMenuHandler vsaMenuHandler = (VSAMenuHandler) CommonActivity
                            .parseXMLHandler(new VSAMenuHandler(), original);
                    CommonOutput output1 = vsaMenuHandler.getItem();
                    if (!output1.getErrorCode().equals("0")) {
                        sms = output1.getDescription();
                        // Returns the inner code itself instead of "ERROR", e.g. "TOKEN_INVALID",
                        // which onPostExecute handles by sending the user back to login.
                        return output1.getErrorCode();
                    }
                    return original;
                }

            } catch (Exception e) {
                e.printStackTrace();
                sms = getResources().getString(R.string.exception)
                        + e.toString();
                return "ERROR";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // If the fragment was detached while the request ran, nothing is touched, including
            // the progress dialog.
            if (getActivity() == null) {
                return;
            }
            progress.dismiss();
            if (result != null) {
                // Sends the user back through login, with the service's description as the
                // message.
                if (result.equals("TOKEN_INVALID")) {
                    CommonActivity.BackFromLogin(getActivity(), sms);
                }
                if (result.equals("ERROR")) {
                    String message = sms;
                    String title = getActivity().getResources().getString(
                            R.string.app_name);
                    Dialog dialog = CommonActivity.createAlertDialog(getActivity(), message, title);
                    if (dialog != null) {
                        dialog.show();
                    }
                    progress.dismiss();
                } else {

                    try {
                        Document domResponse = parse.getDomElement(result);
                        Element e = (Element) domResponse
                                .getElementsByTagName("return").item(0);
                        String texts = parse.getValue(e, "numVisit");

                        // A missing or empty numVisit is shown as 0.
                        if (texts == null || texts.isEmpty()) {
                            texts = "0";
                        }

                        textvisitnumber.setText(getResources().getString(
                                R.string.frequency_care)
                                + ": " + texts);
                        progress.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Loads the channel's sales summary through getSaleFromWs. It shows the revenue total and the
     * last purchase date, and reports errors from the errorMessage field.
     */
    private class SortBySaleAsynctask extends AsyncTask<String, Void, String> {
        final XmlDomParse parse = new XmlDomParse();

        Activity mActivity;

        private SortBySaleAsynctask(Activity activity) {
            this.mActivity = activity;
        }

        @Override
        protected String doInBackground(String... arg0) {
            // The four parameters are owner code, staff code, orderBy and maxResult, forwarded in
            // order.
            return getSaleFromWs(arg0[0], arg0[1], arg0[2], arg0[3]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                if (result.equals("ERROR")) {
                    String message = errorMessage;
                    String title = getString(R.string.app_name);
                    Dialog dialog = CommonActivity.createAlertDialog(getActivity(), message, title);
                    if (dialog != null) {
                        dialog.show();
                    }
                } else {
                    try {
                        Document doc = parse.getDomElement(result);
                        NodeList nl = doc.getElementsByTagName("return");
                        Element e = (Element) nl.item(0);

                        Location location = GPSTracker
                                .getMyLocation(getActivity());
                        ArrayList<Long> listStaffId = new ArrayList<>();
                        ArrayList<Staff> lstStaff_ = new ArrayList<>();
                        // Stays 0 when the reply has no listStaff element, so the money line then
                        // reads ": 0" after formatting.
                        Long totalRevenue = 0L;

                        for (int i = 0; i < nl.getLength(); i++) {
                            e = (Element) nl.item(i);

                            NodeList listStaffNode = doc
                                    .getElementsByTagName("listStaff");

                            if (lstStaff_.size() > 0) {
                                lstStaff_.clear();
                            }
                            // only the last listStaff entry is read
                            if (listStaffNode.getLength() > 0) {
                                for (int j = listStaffNode.getLength() - 1; j < listStaffNode
                                        .getLength(); j++) {
                                    e = (Element) listStaffNode.item(j);
                                    // parseLong throws on a missing or non-numeric totalRevenue.
                                    // The catch below then skips the money line, which keeps its
                                    // placeholder.
                                    totalRevenue = Long
                                            .parseLong(parse.getValue(e,
                                                    "totalRevenue"));
                                    String lastBuyDate = DateTimeUtils
                                            .convertDate(parse.getValue(e,
                                                    "maxSaleTransDate"));

                                    // Keeps only the first ten characters of the converted date. A
                                    // shorter string throws, is caught below, and leaves the
                                    // default text.
                                    txtLastBuy.setText(getResources().getString(
                                            R.string.last_date_buy)
                                            + ": "
                                            + lastBuyDate.substring(0, 10));
                                }
                            }
                        }

                        // Written once after the loop, from whichever totalRevenue was read last,
                        // or from 0.
                        txtMoneyBuy.setText(getResources().getString(
                                R.string.money_buy)
                                + ": "
                                + StringUtils.formatMoney(totalRevenue.toString()));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
