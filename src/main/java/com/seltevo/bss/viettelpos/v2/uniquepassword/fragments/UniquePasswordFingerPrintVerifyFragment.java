/*
 * Captures one fingerprint and sends it, with the client's DNI and device identifiers, as a unique
 * password change request. onViewCreated picks the scanner through FingerScannerFactory, which
 * keeps it in the static fingerPrintScannerImp. It also clears the shared static
 * FingerPrintScannerBase.FINGER_PRINT, loads the capture quality and builds the presenter in init.
 * The left button fills FINGER_PRINT through a capture. The right button checks it and runs
 * ValidateReniecAsyncTask, which builds the request off the UI thread. Each outcome ends in
 * stopSubmit or in one of the presenter View callbacks, which hide the wait progress, re-enable
 * submit and show a dialog.
 */
package com.seltevo.bss.viettelpos.v2.uniquepassword.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.DeviceUtils;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MacAddressHelper;
import com.seltevo.bss.viettelpos.v2.commons.helpers.StringHelper;
import com.seltevo.bss.viettelpos.v2.domain.executor.impl.ThreadExecutor;
import com.seltevo.bss.viettelpos.v2.domain.model.ServerErrorMessage;
import com.seltevo.bss.viettelpos.v2.infrastructure.dal.InfrastructureDB;
import com.seltevo.bss.viettelpos.v2.infrastructure.object.ApParamObj;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.sim.FullScannerActivity;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.EmptyFingerPrintScanner;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerScannerFactory;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.NewFingerPrintScanner;
import com.seltevo.bss.viettelpos.v2.sim.logic.sim.UpdateInformationBiometric;
import com.seltevo.bss.viettelpos.v2.sim.model.fingerprint.FingerPrint;
import com.seltevo.bss.viettelpos.v2.threading.MainThreadImpl;
import com.seltevo.bss.viettelpos.v2.uniquepassword.UniquePasswordActivity;
import com.seltevo.bss.viettelpos.v2.uniquepassword.model.ReniecInput;
import com.seltevo.bss.viettelpos.v2.uniquepassword.model.UniquePassword;
import com.seltevo.bss.viettelpos.v2.uniquepassword.presenter.UniquePasswordPresenter;
import com.seltevo.bss.viettelpos.v2.uniquepassword.presenter.impl.UniquePasswordPresenterImpl;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UniquePasswordFingerPrintVerifyFragment extends ViettelFragment implements UniquePasswordPresenter.View {
    /**
     * Request code for activities started by launchActivity and by the permission path;
     * onActivityResult reads DNI data only for this code.
     */
    private static final int REQUEST_ACTIVITY_RESULT = 10;
    /**
     * Code for the camera permission request; onRequestPermissionsResult acts only on this code.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 11;
    /**
     * Filled by UniquePasswordFingerPrintVerifyFragment_ViewBinding, so it cannot be private.
     */
    @BindView(R.id.lblEmail)
    TextView lblEmail;
    private ImageView dniButton;
    private Context context;
    private ImageView mImageViewFingerprint;
    private UniquePasswordPresenter uniquePasswordPresenter;
    /**
     * Host that advances after a capture and turns submit off and on again; set in onAttach.
     */
    private FingerPrintVerifyCallBack callBack;
    /**
     * Cached by getMainActivity; read directly only by the capture error toast.
     */
    private UniquePasswordActivity activity;
    /*
     * Cấu hình độ chất lượng của vân tay
     */
    private Subscription imageQualitySubscription = null;
    /**
     * Class saved by launchActivity so a later camera permission grant can start it.
     */
    private Class<?> mClass;

    public UniquePasswordFingerPrintVerifyFragment() {
        // Required empty public constructor
    }

    public static UniquePasswordFingerPrintVerifyFragment newInstance() {
        return new UniquePasswordFingerPrintVerifyFragment();
    }

    /**
     * The activity is tried first, then the parent fragment; if both casts fail, the
     * ClassCastException names FingerPrintVerifyCallBack.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        try {
            callBack = (FingerPrintVerifyCallBack) getActivity();
        } catch (ClassCastException ex) {
            try {
                callBack = (FingerPrintVerifyCallBack) getParentFragment();
            } catch (ClassCastException ex2) {
                throw new ClassCastException(getActivity().toString()
                        + " must implement" + FingerPrintVerifyCallBack.class.getName());
            }
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_unique_fingerprint_verify, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before init, because init calls onCreate on the scanner this picks.
        FingerScannerFactory.getFingerPrintScanner(this);
        // Clears any print from an earlier screen, so isHaveFingerImage is true only after a
        // capture here.
        FingerPrintScannerBase.FINGER_PRINT.reset();
        // Starts an async lookup; the quality is set later on the main thread.
        getImageFingerPrintQuality();
        init(view);
    }

    public void onPause() {
        try {
            // Exceptions are swallowed here and in the other lifecycle methods, so a missing or
            // failing scanner does not break the fragment lifecycle.
            FingerScannerFactory.fingerPrintScannerImp.onPause();
        } catch (Exception e) {
        }
        super.onPause();

    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // The factory resumes before the scanner instance.
            FingerScannerFactory.onResume();
            FingerScannerFactory.fingerPrintScannerImp.onResume();
        } catch (Exception e) {

        }

    }

    public void onStop() {
        super.onStop();
        // Null until onViewCreated has subscribed.
        if (imageQualitySubscription != null) {
            imageQualitySubscription.unsubscribe();
        }
        try {
            FingerScannerFactory.onStop();
        } catch (Exception e) {

        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        try {
            FingerScannerFactory.fingerPrintScannerImp.onDestroy();
        } catch (Exception e) {

        }
        // Cancels any pending biometric update when the view goes away.
        UpdateInformationBiometric.cancelUpdateInformation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Releases the factory's scanner; onDestroyView has already called onDestroy on the
            // instance.
            FingerScannerFactory.destroy();
        } catch (Exception e) {
        }
    }

    private void init(View view) {
        // The label shows a fixed prompt followed by the email the host activity holds.
        lblEmail.setText(getString(R.string.unique_password_information_client_email_confirm).concat(getMainActivity().getUpdatedEmail()));
        mImageViewFingerprint = (ImageView) view.findViewById(R.id.imageViewFingerprint);
        // Starts with an empty image until a capture arrives.
        mImageViewFingerprint.setImageBitmap(null);
        uniquePasswordPresenter = new UniquePasswordPresenterImpl(
                ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(),
                this
        );
        // Any Throwable is caught, so errors from loading a scanner library are handled too. The
        // scanner is then destroyed and replaced by an empty scanner with LOAD_LIBRARY_ERROR, so
        // later capture clicks show an error dialog instead of capturing.
        try {
            FingerScannerFactory.fingerPrintScannerImp.onCreate();
        } catch (Throwable e) {
            try {
                FingerScannerFactory.fingerPrintScannerImp.onDestroy();
            } catch (Throwable e1) {
            }
            FingerScannerFactory.createEmptyFingerPrint(EmptyFingerPrintScanner.STATUS.LOAD_LIBRARY_ERROR);
        }
    }

    private void dniButtonClick() {
        // Goes through the camera permission check in launchActivity; the key becomes the
        // RESULT_DATA extra.
        launchActivity(FullScannerActivity.class, "RESULT_ACTIVITY_DNI");
    }

    /**
     * An EmptyFingerPrintScanner stands for a scanner that could not be used. Its DEVICE_NOT_FOUND
     * status gets the USB dialog and any other status gets the library error dialog; then the
     * method returns without capturing.
     */
    public void onClickLeftBtn() {
        if (FingerScannerFactory.fingerPrintScannerImp != null && FingerScannerFactory.fingerPrintScannerImp instanceof EmptyFingerPrintScanner) {
            EmptyFingerPrintScanner.STATUS status = ((EmptyFingerPrintScanner) FingerScannerFactory.fingerPrintScannerImp).getStatus();


            try {
                if (status == EmptyFingerPrintScanner.STATUS.DEVICE_NOT_FOUND) {
                    Dialog dialog = CommonActivity.createAlertDialog(getMainActivity(), getString(R.string.error_usb_device_not_found_and_go_back),
                            getString(R.string.error));
                    dialog.show();
                } else {
                    Dialog dialog = CommonActivity.createAlertDialog(getMainActivity(), getString(R.string.error_could_not_load_fp_library),
                            getString(R.string.error));
                    dialog.show();
                }
            } catch (Exception e) {
            }

            return;
        }
        try {
            // The result arrives through the listener; errors are only shown as a short toast.
            FingerScannerFactory.fingerPrintScannerImp.onCapture(
                    new FingerPrintScannerBase.CaptureFingerListener() {

                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public void onErrorExecute(String errDesc) {
                            Toast.makeText(activity, errDesc,
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onPostExecute(FingerPrint model) {

                            // A null model is ignored. A model without a bitmap clears the image,
                            // yet still calls afterFingerPrintVerify.
                            if (model != null) {
                                if (model.getFingerPrintBmp() != null) {
                                    mImageViewFingerprint
                                            .setImageBitmap(model.getFingerPrintBmp());
                                    mImageViewFingerprint
                                            .setVisibility(View.VISIBLE);
                                } else {
                                    mImageViewFingerprint
                                            .setImageBitmap(null);
                                }
                                mImageViewFingerprint.invalidate();
                                callBack.afterFingerPrintVerify();
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    public void onClickRightBtn() {
        // Checked before submit is disabled, so a missing capture needs no re-enable.
        if (!FingerPrintScannerBase.FINGER_PRINT.isHaveFingerImage()) {
            Utilities.messageAlert(context, getString(R.string.mbccs), getString(R.string.finger_not_capture), getString(R.string.ok));
            return;
        }

        try {
            // Submit stays disabled until stopSubmit or a presenter callback calls
            // reenableSubmitButton.
            callBack.disableSubmitMultiple();
            new ValidateReniecAsyncTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
            Dialog dialog = CommonActivity.createAlertDialog(getActivity(), getString(R.string.error), getString(R.string.error));
            if (dialog != null) {
                dialog.show();
            }
        }
    }


    /**
     * The constructor runs on the UI thread in onClickRightBtn, so the wait progress shows before
     * background work begins. onPostExecute does not hide it; stopSubmit or the presenter
     * callbacks do.
     */
    private class ValidateReniecAsyncTask extends AsyncTask<Void, String, String> {
        private String errorMessage = "";
        private String serverError = "";

        public ValidateReniecAsyncTask() {
            showWaitProgress(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... voids) {
            // Every check and the request build run off the UI thread; a failed check posts its
            // dialog back through stopSubmit.
            changeUniquePassword();
            return "";
        }


        @Override
        protected void onPostExecute(String errorCode) {
            super.onPostExecute(errorCode);
        }
    }

    /**
     * Both the base64 WSQ image and the scanner serial must be present before a request is built;
     * a dialog tells the user when either is missing. Called on the background thread.
     */
    private boolean checkWsqAndSerialFingerPrint() {
        if ((FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64() == null)
                || (FingerPrintScannerBase.FINGER_PRINT.getSerial() == null)) {
            // The dialog is posted to the UI thread because this check runs in the background
            // task.
            stopSubmit(new Runnable() {
                @Override
                public void run() {
                    Dialog dialog = CommonActivity.createAlertDialog(getMainActivity(),
                            getString(R.string.scanner_serial_null_warning), getString(R.string.error));
                    if (dialog != null) {
                        dialog.show();
                    }
                }
            });
            return false;
        }

        return true;
    }

    /**
     * Only "0" counts as success, so a null or any other code shows the error dialog with the
     * activity's trace code.
     */
    @Override
    public void onChangePassword(String errorCode, String description) {
        this.hideWaitProgress();
        callBack.reenableSubmitButton();
        if (!"0".equals(errorCode)) {
            String traceCode = getMainActivity().getTraceCode();
            try {
                Dialog dialog = CommonActivity.createErrorDialogWithDetails(getMainActivity(), errorCode, description, getString(R.string.error), traceCode);
                dialog.show();
            } catch (Exception e) {
            }
        } else {
            try {
                Dialog dialog = CommonActivity.createAlertDialog(
                    getActivity(),
                    R.string.unique_password_information_client_request_unique_password_success,
                    R.string.mbccs,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Confirming success opens MainActivity and finishes the host
                            // activity.
                            Intent intent = new Intent(
                                    getMainActivity(),
                                    MainActivity.class
                            );
                            startActivity(intent);
                            getMainActivity().finish();
                        }
                    }
                );
                dialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The server error detail is shown in the place of the error code, with the host trace code.
     */
    @Override
    public void onError(ServerErrorMessage serverErrorMessage) {
        callBack.reenableSubmitButton();
        String traceCode = getMainActivity().getTraceCode();
        hideWaitProgress();
        try {
            Dialog dialog = CommonActivity.createErrorDialogWithDetails(
                    getMainActivity(),
                    serverErrorMessage.getErrorDetail(),
                    serverErrorMessage.getDescription(),
                    getString(R.string.error),
                    traceCode
            );
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Left empty; this fragment shows and hides its own wait progress instead.
     */
    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void showError(String errorMessage) {
    }

    /**
     * Unlike the other callbacks, the dialog is shown without a try block.
     */
    @Override
    public void onException(String errorMessage) {
        callBack.reenableSubmitButton();
        hideWaitProgress();
        Dialog dialog = CommonActivity.createAlertDialog(getMainActivity(), errorMessage, getString(R.string.error));
        dialog.show();
    }

    @Override
    public void serverTimeOut() {
        callBack.reenableSubmitButton();
        hideWaitProgress();
        try {
            Dialog dialog2 = CommonActivity.createAlertDialog(getMainActivity(), getString(R.string.fragment_addon_timeout_retry),
                    getString(R.string.error));
            dialog2.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void dataInvalid() {
        callBack.reenableSubmitButton();
        hideWaitProgress();
        try {
            Dialog dialog = CommonActivity.createAlertDialog(getMainActivity(),
                    getString(R.string.fragment_sale_addon_invalid_data), getString(R.string.error));
            dialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request code with a DNI extra is read; the value is passed
        // through StringHelper.filterDigits.
        if (requestCode == REQUEST_ACTIVITY_RESULT) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.hasExtra("RESULT_ACTIVITY_DNI")) {
                    StringHelper.filterDigits(data.getStringExtra("RESULT_ACTIVITY_DNI"));
                }
            }
        }
        // Each result, whatever its request code, is also passed to the active scanner when it is
        // a NewFingerPrintScanner.
        if (FingerScannerFactory.fingerPrintScannerImp != null && FingerScannerFactory.fingerPrintScannerImp instanceof NewFingerPrintScanner) {
            ((NewFingerPrintScanner) FingerScannerFactory.fingerPrintScannerImp).onActivityResult(requestCode, resultCode, data);
        }

    }

    public void launchActivity(Class<?> clss, String key) {
        /*
         * Check runtime permission
         */
        mClass = clss;
        // Without the camera permission, the request goes through the parent fragment and nothing
        // starts now; mClass keeps the class for later.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            getParentFragment().requestPermissions(
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION);

        } else {

            Intent intent = new Intent(getActivity(), clss);
            intent.putExtra("RESULT_DATA", key);
            // The result comes back to onActivityResult with REQUEST_ACTIVITY_RESULT.
            startActivityForResult(intent, REQUEST_ACTIVITY_RESULT);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty grantResults array, as when a request is cancelled, counts as a denial.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                if (mClass != null) {
                    // This path starts the saved class without the RESULT_DATA extra.
                    startActivityForResult(new Intent(getActivity(), mClass), REQUEST_ACTIVITY_RESULT);
                }

            } else {
                Toast.makeText(context, getString(R.string.request_permission_msg),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Get image quality finger print
     */

    private void getImageFingerPrintQuality() {
        // The local parameter list is read on an io thread. The first parameter named
        // FINGER_PRINT, in any case, gives the quality; when it is absent or not a number, 80 is
        // kept. For example, a value of "75" gives 75 and "high" gives 80.
        imageQualitySubscription = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                InfrastructureDB db = new InfrastructureDB(getContext());
                List<ApParamObj> listParam = db.getListParam();
                int imageQuality = 80;
                for (ApParamObj paramObj : listParam) {
                    if (paramObj.getParName().equalsIgnoreCase("FINGER_PRINT")) {
                        try {
                            imageQuality = Integer.parseInt(paramObj.getParValue());
                        } catch (NumberFormatException ignored) {
                        }
                        // Stops at the first match even when its value failed to parse.
                        break;
                    }
                }
                subscriber.onNext(imageQuality);
                subscriber.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer i) {
                // Static value shared by every FingerPrint capture after this point.
                FingerPrint.IMAGE_QUALITY = i;
            }
        });
    }

    /**
     * afterFingerPrintVerify follows a capture with a model; disableSubmitMultiple comes before a
     * request; reenableSubmitButton is called on each ending path of a submit.
     */
    public interface FingerPrintVerifyCallBack {
        void afterFingerPrintVerify();

        void disableSubmitMultiple();

        void reenableSubmitButton();
    }

    /** A check of the background request failed: on the UI thread, the wait ends, submit comes back and the message shows. */
    private void stopSubmit(final Runnable message) {
        // Runs on the UI thread because the checks that call it run on the background thread.
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideWaitProgress();
                callBack.reenableSubmitButton();
                message.run();
            }
        });
    }

    private UniquePasswordActivity getMainActivity() {
        // Cast once and cached; it stays null if called before attach.
        if (activity == null) {
            activity = (UniquePasswordActivity) getActivity();
        }
        return activity;
    }

    /**
     * Runs on the AsyncTask background thread. An accepted DNI has 8 or 11 characters, for example
     * "12345678" has 8. An early return tells why on the UI thread, hides the wait progress and
     * enables submit again, since no presenter callback runs.
     */
    private void changeUniquePassword() {
        String dni = getMainActivity().getClientInfo().getDNI();
        if (TextUtils.isEmpty(dni) || (dni.length() != 8 && dni.length() != 11)) {
            stopSubmit(new Runnable() {
                @Override
                public void run() {
                    Utilities.messageAlert(context, getString(R.string.mbccs), getString(R.string.sim_dni_form_miss_8_11),
                            getString(R.string.ok));
                }
            });
            return;
        }

        if (!FingerPrintScannerBase.FINGER_PRINT.isHaveFingerImage()) {
            stopSubmit(new Runnable() {
                @Override
                public void run() {
                    Utilities.messageAlert(context, getString(R.string.mbccs), getString(R.string.finger_not_capture), getString(R.string.ok));
                }
            });
            return;
        }

        // The check shows its own dialog and re-enables submit when it fails.
        if (!checkWsqAndSerialFingerPrint()) {
            return;
        }

        // DNI
        String cardNumber = getMainActivity().getClientInfo().getDNI();
        // MAC
        String mac = MacAddressHelper.getMACAddress("wlan0");
        // An empty MAC becomes an all-zero placeholder; otherwise colons become dashes, so
        // "aa:bb:cc:dd:ee:ff" becomes "aa-bb-cc-dd-ee-ff".
        if (mac.isEmpty()) {
            mac = "00-00-00-00-00-00";
        } else {
            mac = mac.replace(":", "-");
        }
        // IMEI
        String imei = DeviceUtils.getDeviceId(getActivity());
        // Device Serial
        String deviceSerial = FingerPrintScannerBase.FINGER_PRINT.getSerial();
        String wsq = FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64();

        if (wsq == null || wsq.isEmpty()) {
            try {
                throw new Exception("WSQ image is null!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (deviceSerial == null || deviceSerial.isEmpty()) {
            try {
                throw new Exception("Device Serial is null!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ReniecInput reniecInput = new ReniecInput();
        reniecInput.setMac(mac);
        reniecInput.setImeiDevice(imei);
        reniecInput.setFingerScannerDeviceSerial(deviceSerial);
        reniecInput.setDni(cardNumber);
        // The single captured image is sent as both the left and the right WSQ.
        reniecInput.setWsqLeft(wsq);
        reniecInput.setWsqRight(wsq);
        UniquePassword uniquePassword = new UniquePassword();
        uniquePassword.setReniecInput(reniecInput);
        uniquePassword.setTraceCode(getMainActivity().getTraceCode());
        uniquePassword.setTraceCode(Session.token);
        uniquePassword.setIsdn(getMainActivity().getClientInfo().getIsdn());
        uniquePassword.setEmail(getMainActivity().getUpdatedEmail());
        // The result comes back through onChangePassword, onError, onException, serverTimeOut or
        // dataInvalid.
        uniquePasswordPresenter.changePassword(uniquePassword);
    }
}
