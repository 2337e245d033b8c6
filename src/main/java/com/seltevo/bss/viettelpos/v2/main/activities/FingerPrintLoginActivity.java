/*
 * Shows an identity-check screen where a logged-in user confirms their identity with a fingerprint
 * before moving on to MainActivity. On creation it sets up the shared scanner through
 * FingerScannerFactory, loads the user's general information through GeneralInformationPresenter,
 * puts a PromoteCheckinPresenter into validate-only, non-promoter mode, and starts a one-shot
 * location request. The submit button shows a wait dialog, reads coordinates through
 * Utilities.getLatLng and passes them as strings to validateFingerCapture. When the presenter
 * calls goToMainActivity, a staff-connection task starts and MainActivity opens. Lifecycle and
 * activity results are forwarded to the factory's static scanner instance.
 */
package com.seltevo.bss.viettelpos.v2.main.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.fingerprint.ValidStaffToConnectAsyncTask;
import com.seltevo.bss.viettelpos.v2.main.presenter.GeneralInformationPresenter;
import com.seltevo.bss.viettelpos.v2.main.presenter.UserInformation;
import com.seltevo.bss.viettelpos.v2.portability.activities.BaseFingerPrint;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.presenter.PromoteCheckinPresenter;
import com.seltevo.bss.viettelpos.v2.promoter.common.PromoterPaper;
import com.seltevo.bss.viettelpos.v2.promoter.fingerprint.PromoterFingerPrintActivity;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.EmptyFingerPrintScanner;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerScannerFactory;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.NewFingerPrintScanner;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_staffInfor.object.StaffInfor;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewGeneralInformation.response.ViewGeneralInformation;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crash.FirebaseCrash;

import java.util.List;

/**
 * Acts as the fingerprint callback, as the view for both presenters and as the Google API client
 * listener. Many PromoterCheckInView methods have empty bodies, so this screen only shows user
 * data and reacts to the submit button and goToMainActivity.
 */
public class FingerPrintLoginActivity extends BaseFingerPrint implements BaseFingerPrint.IFingerPrintCallBack, GeneralInformationPresenter.GeneralInformationView, View.OnClickListener, PromoteCheckinPresenter.PromoterCheckInView, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Used as the prefix of the crash report message when scanner creation fails.
     */
    private static final String TAG = PromoterFingerPrintActivity.class.getSimpleName();

    private TextView txt_UserCode;
    private TextView txt_complete_name, txt_document;
    private Button btnSubmit;

    private PromoteCheckinPresenter promoterPresenter;
    /**
     * Overwritten on every submit: either the value from Utilities.getLatLng or null when that
     * call throws.
     */
    private LatLng latLng;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before initView and the findViewById calls below, or those
        // lookups return null.
        setContentView(R.layout.activity_fingerprint_login);
        ButterKnife.bind(this);
        initView();
        initFinger();
        setFingerPrintCallBack(this);
        txt_UserCode = findViewById(R.id.txt_UserCode);
        txt_document = findViewById(R.id.txt_document);
        txt_complete_name = findViewById(R.id.txt_complete_name);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);

        // The presenter reports back through updateDisplay, which writes into the text views.
        // Those views must already be bound at this point.
        presenter = new GeneralInformationPresenter(this);
        presenter.loadData();

        promoterPresenter = new PromoteCheckinPresenter(this);
        promoterPresenter.loadDataForPaper();
        // These flags put the check-in presenter in a non-promoter, validation-only mode for this
        // screen. They are set after loadDataForPaper has been called.
        promoterPresenter.setPromoter(false);
        promoterPresenter.setOnlyValidate(true);

        // Starting the location request during creation gives a fix time to arrive before the user
        // presses submit.
        requestLocationPermission();
    }

    private GeneralInformationPresenter presenter;

    @Override
    public void onBackPressed() {
        Log.d("CDA", "onBackPressed Called");
        // super.onBackPressed is not called, so the default finish is replaced by starting
        // LoginActivity.
        Intent setIntent = new Intent(this, LoginActivity.class);
        startActivity(setIntent);
    }

    private GoogleApiClient mGoogleApiClient;

    /**
     * Despite its name, this only checks the permission and never asks for it. When the permission
     * is granted, it creates the fused client and either requests updates at once, if an API
     * client already exists, or builds a client whose onConnected makes the request. Without the
     * permission it only shows an error dialog.
     */
    private void requestLocationPermission() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            if (mGoogleApiClient != null) {
                requestLocationUpdates();
            } else {
                buildGoogleApiClient();
            }
        } else {
            show(getString(R.string.error), getString(R.string.cannot_get_location));
        }
    }

    /**
     * Needs mFusedLocationClient, which is only assigned in requestLocationPermission.
     * Looper.myLooper delivers callbacks on the calling thread's looper, which is the main thread
     * when called from onCreate or onConnected. The attached task listeners do nothing.
     */
    public void requestLocationUpdates() {
        int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationClient.requestLocationUpdates(createLocationRequest(),
                    mLocationCallback, Looper.myLooper()).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                }
            }).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                }
            });
        }
    }

    /**
     * Works as a one-shot: on the first result it removes its own updates, keeps the first
     * location in the batch and disconnects the API client. No further results arrive unless
     * updates are requested again.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            if (mFusedLocationClient != null && mLocationCallback != null) {
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            }

            if (locationResult != null && !locationResult.getLocations().isEmpty()) {
                currentLocation = locationResult.getLocations().get(0);
            }
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }

        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);

            // The availability flag is read into a local variable only and does not affect any
            // state.
            if (locationAvailability != null) {
                boolean isLocationAvailable = locationAvailability.isLocationAvailable();
            }
        }
    };

    /**
     * Written only by mLocationCallback.
     */
    private Location currentLocation;

    /**
     * High accuracy with a 35 s interval and a 30 s fastest interval. Because the callback
     * unsubscribes after its first result, these values only matter until that first fix.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest locationRequest = LocationRequest.create();

        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        long updateInterval_ = 35000;
        locationRequest.setInterval(updateInterval_);
        locationRequest.setFastestInterval(30000);
        return locationRequest;
    }

    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * connect() is asynchronous. The update request happens later, in onConnected.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        requestLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    private void initView() {
        // mViewFingerPrint is a BaseFingerPrint field, so it must be bound before the base class
        // uses the scanner view.
        mViewFingerPrint = findViewById(R.id.view_finger_print);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the NewFingerPrintScanner implementation receives activity results. instanceof is
        // also false for null, so the null check is redundant but harmless.
        if (FingerScannerFactory.fingerPrintScannerImp != null && FingerScannerFactory.fingerPrintScannerImp instanceof NewFingerPrintScanner) {
            ((NewFingerPrintScanner) FingerScannerFactory.fingerPrintScannerImp).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        // The scanner is paused before the activity itself pauses. On resume, the order is
        // reversed and FingerScannerFactory.onResume runs before the scanner's own onResume.
        if (FingerScannerFactory.fingerPrintScannerImp != null) {
            FingerScannerFactory.fingerPrintScannerImp.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        FingerScannerFactory.onResume();

        if (FingerScannerFactory.fingerPrintScannerImp != null) {
            FingerScannerFactory.fingerPrintScannerImp.onResume();
        }
    }

    @Override
    public void updateDataToSpinner(List<PromoterPaper> list) {
    }

    @Override
    public void updateInputType(boolean isDigital) {

    }

    @Override
    public void setMaxDocLength(int _docLen) {
    }

    @Override
    public void setEnableSaveFinger(boolean value) {
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.validate_your_identity);
    }

    @Override
    public void changeView(PromoteCheckinPresenter.VIEW_TYPE type) {

    }

    @Override
    public void displayStaffInfor(StaffInfor staffInfor) {
    }

    @Override
    public void buttonsEnabled(boolean _value) {
    }

    @Override
    public void callAPIAfterCapture(boolean isFirstCapture) {

    }

    @Override
    public void setDisabled(boolean value) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the factory's static scanner when this screen goes away.
        FingerScannerFactory.destroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        FingerScannerFactory.onStop();
    }

    private void initFinger() {
        // Fills the static FingerScannerFactory.fingerPrintScannerImp and clears the shared
        // FINGER_PRINT data before the scanner starts.
        FingerScannerFactory.getFingerPrintScanner(this);
        FingerPrintScannerBase.FINGER_PRINT.reset();
        getImageFingerPrintQuality();
        try {
            FingerScannerFactory.fingerPrintScannerImp.onCreate();
        } catch (Throwable e) {
            try {
                FirebaseCrash.report(new Exception(TAG + ", init()", e));
            } catch (Exception ee) {

                Log.e("Error", ee.getMessage());
            }
            try {
                FingerScannerFactory.fingerPrintScannerImp.onDestroy();
            } catch (Throwable eee) {

                Log.e("Error", String.valueOf(eee.getMessage()));
            }
            FingerScannerFactory.createEmptyFingerPrint(EmptyFingerPrintScanner.STATUS.LOAD_LIBRARY_ERROR);
        }
    }

    @Override
    public void updateDisplay(ViewGeneralInformation vgi) {
        // Builds the text "type: number". When Session.userName is null, both parts stay empty and
        // the text is just ": ". When idType or idNo is missing, placeholder strings are used
        // instead.
        String documentType = "", documentNo = "";

        if (Session.userName != null) {
            String idType = UserInformation.getInstance().getUserInfo().getIdType();
            documentNo = UserInformation.getInstance().getUserInfo().getIdNo();

            if (idType != null && documentNo != null) {
                // Matching uses a substring test, and later matches overwrite earlier ones. For
                // example, with idType "1", papers with idType "1" and "10" both match, and the
                // one listed last gives the label.
                for (PromoterPaper item : UserInformation.getInstance().getListPromoterPaper()) {
                    try {
                        if (item.getIdType().contains(idType)) {
                            documentType = item.getValueDisplay();
                        }
                    } catch (Exception ex) {
                        // errorShown keeps the sync warning to one dialog per activity instance,
                        // even across repeated updateDisplay calls.
                        if (!errorShown) {
                            show(getString(R.string.some_data_doesnt_display_please_sincronize_the_app));
                            errorShown = true;
                        }
                    }
                }
            } else {
                documentType = getString(R.string.no_type);
                documentNo = getString(R.string.no_document_found);
            }
        }


        txt_document.setText(documentType + ": " + documentNo);
        txt_UserCode.setText(Session.userName);
        txt_complete_name.setText(vgi.getFullName());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            LoginValidationByFingerPrint();
        }
    }

    /**
     * The wait dialog and the location lookup each swallow their own failures, so
     * validateFingerCapture always runs. If getLatLng throws, latLng becomes null and the getters
     * below fall back to fixed coordinates.
     */
    private void LoginValidationByFingerPrint() {
        try {
            showWaitProgress(this, getString(R.string.validating_user));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            latLng = Utilities.getLatLng(this);

        } catch (Exception ex) {
            ex.printStackTrace();
            latLng = null;
            show(getString(R.string.error), getString(R.string.text_could_not_get_location) + ":" + ex.getMessage());
        }
        // Latitude comes first and longitude second, both as decimal strings produced by
        // String.valueOf.
        promoterPresenter.validateFingerCapture(getCurrentLatitude(), getCurrentLongtitude());
    }

    /**
     * When latLng is null, the field access throws NullPointerException. The catch shows an error
     * dialog and keeps the fallback value.
     */
    private String getCurrentLongtitude() {
        // Fallback longitude used when no location is available
        double longtitude = -77.0152438;
        try {
            longtitude = latLng.longitude;
        } catch (Exception ex) {
            ex.printStackTrace();
            show(getString(R.string.error), getString(R.string.text_could_not_get_location) + ":" + ex.getMessage());
        }
        return String.valueOf(longtitude);
    }

    private String getCurrentLatitude() {
        // Fallback latitude used when no location is available
        double lat = -12.0971905;
        try {
            // Same fallback pattern as the longitude getter, without printing the stack trace.
            lat = latLng.latitude;
        } catch (Exception ex) {
            show(getString(R.string.error), getString(R.string.text_could_not_get_location) + ":" + ex.getMessage());
        }
        return String.valueOf(lat);
    }

    public String getIdNo() {
        // Reads the singleton's user info directly, with no null checks.
        return UserInformation.getInstance().getUserInfo().getIdNo();
    }

    public String getIdType() {

        // Returns "0" when the singleton, its user info or the id type is null; otherwise it
        // returns the stored id type.
        return UserInformation.getInstance() != null ? UserInformation.getInstance().getUserInfo() != null ? UserInformation.getInstance().getUserInfo().getIdType() != null ? UserInformation.getInstance().getUserInfo().getIdType() : "0" : "0" : "0";
    }

    /**
     * Presenter callback. The staff-connection task starts before MainActivity opens, and this
     * activity is not finished here.
     */
    @Override
    public void goToMainActivity() {
        validStaffToConnect();
        Intent setIntent = new Intent(this, MainActivity.class);
        startActivity(setIntent);
    }

    private void validStaffToConnect() {
        // Runs in the background; its result is not awaited before MainActivity starts.
        new ValidStaffToConnectAsyncTask(1).execute();
    }

    /**
     * Lets callers open this screen from any Context without building the Intent themselves.
     */
    public static void move(Context context) {
        Intent intent = new Intent(context, FingerPrintLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Package-private flag shared by all updateDisplay calls on this instance; it is never reset.
     */
    boolean errorShown = false;

}
