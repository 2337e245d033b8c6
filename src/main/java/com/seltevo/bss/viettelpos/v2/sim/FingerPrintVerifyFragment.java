/*
 * Drives the entry of the customer's DNI and the capture of one fingerprint, then has the identity
 * registry check that capture for that DNI. The scanner and the capture are static state in
 * FingerScannerFactory and FingerPrintScannerBase.FINGER_PRINT. onViewCreated picks the scanner
 * and resets the capture, init starts the scanner, and the lifecycle methods pass pause, resume,
 * stop and destroy on to it, ignoring its errors. The search asks which fingers to use, and the
 * activity hands the answer to displayBothBestFingerPrint. The left button captures; the right
 * button validates, and success either calls afterFingerPrintVerify or sends the owner-data
 * update.
 */
package com.seltevo.bss.viettelpos.v2.sim;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.DeviceUtils;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.ValidateReniecAsyncTask;
import com.seltevo.bss.viettelpos.v2.commons.helpers.StringHelper;
import com.seltevo.bss.viettelpos.v2.infrastructure.dal.InfrastructureDB;
import com.seltevo.bss.viettelpos.v2.infrastructure.object.ApParamObj;
import com.seltevo.bss.viettelpos.v2.sim.asynctask.GetBestFingerPrintAsyncTask;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.EmptyFingerPrintScanner;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerScannerFactory;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.NewFingerPrintScanner;
import com.seltevo.bss.viettelpos.v2.sim.logic.sim.UpdateInformationBiometric;
import com.seltevo.bss.viettelpos.v2.sim.model.fingerprint.FingerPrint;

import java.util.List;

/**
 * The customer's fingerprint in SimActivity. The customer's DNI (typed or scanned, then the search
 * button) makes the identity registry name the fingers to capture (the activity, a
 * GetBestFingerPrintListener, enables the capture button); the capture is then validated against
 * the registry for the DNI (pos2_validateReniec). In a new registration the activity goes on
 * (afterFingerPrintVerify); in the update of the owner data the DNI is the one of the earlier step
 * and the validated finger sends the update (UpdateInformationBiometric).
 */
public class FingerPrintVerifyFragment extends ViettelFragment {
    /**
     * Request code of the camera scanner opened for the DNI; onActivityResult reads the DNI only
     * for this code.
     */
    private static final int REQUEST_ACTIVITY_RESULT = 10;
    /**
     * Request code of the camera permission that must be granted before that scanner is opened.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 11;

    public interface FingerPrintVerifyCallBack {
        void afterFingerPrintVerify();
    }

    /**
     * The context given to onAttach; the messageAlert dialogs and the permission toast use it
     * rather than the activity.
     */
    private Context context;
    private SimActivity activity;
    private FingerPrintVerifyCallBack callBack;
    private EditText dniEditText;
    private ImageView mImageViewFingerprint;
    private ImageView mImageViewRightFingerprint;
    private LinearLayout lnGetFingerPrint;
    private ImageView ivGetFingerPrint;
    /**
     * The activity class to open once the camera permission is granted, remembered across the
     * asynchronous permission request.
     */
    private Class<?> mClss;

    public static FingerPrintVerifyFragment newInstance() {
        return new FingerPrintVerifyFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The activity is tried first and the parent fragment second; attaching fails only when
        // both casts throw.
        try {
            callBack = (FingerPrintVerifyCallBack) getActivity();
        } catch (ClassCastException e1) {
            try {
                callBack = (FingerPrintVerifyCallBack) getParentFragment();
            } catch (ClassCastException e2) {
                throw new ClassCastException(getActivity().toString()
                        + " must implement" + FingerPrintVerifyCallBack.class.getName());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dni_verify, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before init, which starts FingerScannerFactory.fingerPrintScannerImp and falls back
        // to an empty scanner if that fails.
        FingerScannerFactory.getFingerPrintScanner(this);
        // FINGER_PRINT is static and outlives earlier screens, so it is reset before any capture
        // on this one is taken or validated.
        FingerPrintScannerBase.FINGER_PRINT.reset();
        // Sets the least image quality before init, so it applies from the first capture on.
        getImageFingerPrintQuality();
        init(view);
    }

    @Override
    public void onPause() {
        // Scanner errors during pause, resume, stop and destroy are swallowed, so a missing or
        // failing reader never breaks the fragment's lifecycle.
        try {
            FingerScannerFactory.fingerPrintScannerImp.onPause();
        } catch (Exception ignored) {
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            FingerScannerFactory.onResume();
            FingerScannerFactory.fingerPrintScannerImp.onResume();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            FingerScannerFactory.onStop();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            FingerScannerFactory.fingerPrintScannerImp.onDestroy();
        } catch (Exception ignored) {
        }
        // Cancels any owner-data update still running once the view is gone, since
        // updateInformation's callbacks show dialogs for this screen.
        UpdateInformationBiometric.cancelUpdateInformation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The factory itself is torn down only here, after the scanner's own onDestroy ran in
            // onDestroyView.
            FingerScannerFactory.destroy();
        } catch (Exception ignored) {
        }
    }

    private void init(View view) {
        dniEditText = view.findViewById(R.id.dni_input);
        view.findViewById(R.id.dni_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner returns the text it reads under the key RESULT_ACTIVITY_DNI, which
                // is the key onActivityResult looks for.
                launchActivity(FullScannerActivity.class, "RESULT_ACTIVITY_DNI");
            }
        });
        view.findViewById(R.id.btn_search_dni).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBestFinger();
            }
        });
        mImageViewFingerprint = view.findViewById(R.id.imageViewFingerprint);
        // Both hand images start empty until the registry names the fingers through
        // displayBothBestFingerPrint.
        mImageViewFingerprint.setImageBitmap(null);
        mImageViewRightFingerprint = view.findViewById(R.id.imageViewFingerprint_right);
        mImageViewRightFingerprint.setImageBitmap(null);
        lnGetFingerPrint = view.findViewById(R.id.ln_get_finger_print);
        ivGetFingerPrint = view.findViewById(R.id.ivGetFingerprint);

        try {
            // Any Throwable is caught here, library load errors included. The scanner is then
            // destroyed and an empty scanner is created with LOAD_LIBRARY_ERROR. An empty scanner
            // with any status other than DEVICE_NOT_FOUND makes onClickLeftBtn show the library
            // error instead of capturing.
            FingerScannerFactory.fingerPrintScannerImp.onCreate();
        } catch (Throwable ex) {
            try {
                FingerScannerFactory.fingerPrintScannerImp.onDestroy();
            } catch (Throwable ignored) {
            }
            FingerScannerFactory.createEmptyFingerPrint(EmptyFingerPrintScanner.STATUS.LOAD_LIBRARY_ERROR);
        }

        // The second fingerprint, the change of product and the update of the owner data are for
        // the DNI of the earlier steps: its fingers are asked for at once.
        String dni = getMainActivity().getDniStr();
        dniEditText.setText(dni);
        // True outside the new SIM flow, for the second fingerprint and for the first fingerprint
        // of a change of product. In those cases the DNI row is hidden, so the DNI from the
        // earlier step cannot be edited.
        boolean dniOfEarlierStep = !getMainActivity().getOnNewSimFlow() || getMainActivity().getIsFingerPrintVerifySecond()
                || getMainActivity().isFirstFingerChangeProduct();
        if (dniOfEarlierStep) {
            view.findViewById(R.id.fragment_dni_verify_dni_view).setVisibility(View.GONE);
        }
        // With a DNI already known the search starts at once; otherwise the user types or scans
        // one and presses search.
        if (!TextUtils.isEmpty(dni)) {
            searchBestFinger();
        }
    }

    /** Asks the identity registry which fingers of the DNI to capture; the activity hears the answer. */
    private void searchBestFinger() {
        String dni = dniEditText.getText().toString().trim();
        // Only lengths 8 and 11 pass, e.g. "12345678" or "20123456789"; the characters themselves
        // are not checked here.
        if (dni.length() != 8 && dni.length() != 11) {
            Utilities.messageAlert(context, getString(R.string.mbccs), getString(R.string.sim_dni_form_miss_8_11), getString(R.string.ok));
            return;
        }
        hideKeyboardFromView();
        // Uses the activity's wait dialog rather than the fragment's own, shown before the task
        // starts.
        getMainActivity().showWaitProgress(getMainActivity());
        new GetBestFingerPrintAsyncTask(getMainActivity(), dni, Utilities.getMacAddress()).execute();
    }

    public void onClickLeftBtn() {
        // With no scanner at all, or with an empty scanner standing in for a missing device or a
        // library that did not load, an error dialog is shown and no capture is tried.
        if (FingerScannerFactory.fingerPrintScannerImp == null) {
            CommonActivity.createAlertDialog(getMainActivity(), getString(R.string.error_could_not_load_fp_library), getString(R.string.error)).show();
            return;
        }
        if (FingerScannerFactory.fingerPrintScannerImp instanceof EmptyFingerPrintScanner) {
            if (((EmptyFingerPrintScanner) FingerScannerFactory.fingerPrintScannerImp).getStatus() == EmptyFingerPrintScanner.STATUS.DEVICE_NOT_FOUND) {
                CommonActivity.createAlertDialog(getMainActivity(), getString(R.string.error_usb_device_not_found_and_go_back), getString(R.string.error)).show();
            } else {
                CommonActivity.createAlertDialog(getMainActivity(), getString(R.string.error_could_not_load_fp_library), getString(R.string.error)).show();
            }
            return;
        }
        // The listener only shows the image; onClickRightBtn validates whatever
        // FingerPrintScannerBase.FINGER_PRINT holds at that moment.
        FingerScannerFactory.fingerPrintScannerImp.onCapture(new FingerPrintScannerBase.CaptureFingerListener() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(FingerPrint fingerPrint) {
                // The row with the image becomes visible after the first capture that returns a
                // fingerprint; a null result leaves the screen unchanged.
                if (fingerPrint != null && ivGetFingerPrint != null) {
                    lnGetFingerPrint.setVisibility(View.VISIBLE);
                    ivGetFingerPrint.setImageBitmap(fingerPrint.getFingerPrintBmp());
                    ivGetFingerPrint.invalidate();
                }
            }

            @Override
            public void onErrorExecute(String message) {
                // A scanner error appears as a short toast, and the last image stays on screen.
                Toast.makeText(getMainActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void onClickRightBtn() {
        // Final because the validation listener uses it later to set the activity's DNI and to
        // send the update.
        final String dni = dniEditText.getText().toString().trim();
        // The same 8-or-11 length rule as the search, checked again because the field may have
        // changed since.
        if (dni.length() != 8 && dni.length() != 11) {
            Utilities.messageAlert(context, getString(R.string.mbccs), getString(R.string.sim_dni_form_miss_8_11), getString(R.string.ok));
            return;
        }
        if (!FingerPrintScannerBase.FINGER_PRINT.isHaveFingerImage()) {
            Utilities.messageAlert(context, getString(R.string.mbccs), getString(R.string.finger_not_capture), getString(R.string.ok));
            return;
        }
        // Both the encoded image and the scanner serial must be present before the registry
        // request is built.
        if (FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64() == null || FingerPrintScannerBase.FINGER_PRINT.getSerial() == null) {
            CommonActivity.createAlertDialog(getMainActivity(), getString(R.string.scanner_serial_null_warning), getString(R.string.error)).show();
            return;
        }
        // Outside the new SIM flow an OTP is required, except in the owner update, where
        // isOwnerOnFlowUpdate allows it to be null or empty.
        if (!getMainActivity().getOnNewSimFlow()) {
            String otp = getMainActivity().getOTP();
            if ((otp == null || otp.isEmpty()) && !getMainActivity().isOwnerOnFlowUpdate()) {
                CommonActivity.createAlertDialog(getMainActivity(), getString(R.string.warning_empty_otp), getString(R.string.error)).show();
                return;
            }
        }
        // The fragment's own wait dialog; both listener branches close it first.
        showWaitProgress(getMainActivity());
        ValidateReniecAsyncTask task = new ValidateReniecAsyncTask(dni, DeviceUtils.getDeviceId(getMainActivity()),
                FingerPrintScannerBase.FINGER_PRINT, getMainActivity());
        task.setOnValidateReniecListener(new ValidateReniecAsyncTask.OnValidateReniecListener() {
            @Override
            public void onValidateSuccessful() {
                hideWaitProgress();
                // The validated DNI becomes the activity's DNI, so later steps use the one that
                // was just checked.
                getMainActivity().setDniStr(dni);
                // In the new SIM flow control goes back to the activity; in any other flow the
                // owner-data update is sent from this fragment.
                if (getMainActivity().getOnNewSimFlow()) {
                    callBack.afterFingerPrintVerify();
                } else {
                    updateInformation(dni);
                }
            }

            @Override
            public void onValidateFailed(String errorCode, String message) {
                hideWaitProgress();
                CommonActivity.createTraceAlertDialog(getMainActivity(),
                        TextUtils.isEmpty(message) ? getString(R.string.error_request_not_response) : message,
                        getString(R.string.error_title), getMainActivity().getTraceCode()).show();
                // A failed validation clears the shown image and the shared capture, so the next
                // attempt starts from a new capture.
                ivGetFingerPrint.setImageBitmap(null);
                FingerPrintScannerBase.FINGER_PRINT.reset();
            }
        });
        task.execute();
    }

    /** The owner data of the subscriber of the number checked earlier, for the DNI validated. */
    private void updateInformation(String dni) {
        SimActivity sim = getMainActivity();
        // The subscriber is identified by the SIM serial, or by the MSISDN when the serial is null
        // or empty.
        String serial = TextUtils.isEmpty(sim.getSerialSim()) ? sim.getMsisdn() : sim.getSerialSim();
        // Name, DNI, document type "DNI" and DNI_TYPE_LONG are sent; the flag is "1" for the owner
        // update and "0" otherwise.
        UpdateInformationBiometric.updateInformationBiometric(this, dni, serial, sim.getFullName(), "", "", "",
                String.valueOf(Constant.DNI_TYPE_LONG), "DNI", sim.isOwnerOnFlowUpdate() ? "1" : "0",
                new UpdateInformationBiometric.UpdateInformationCallBack() {
                    @Override
                    public void onSuccess() {
                        Dialog dialog = CommonActivity.createAlertDialog(getMainActivity(), R.string.sim_update_success,
                                R.string.mbccs, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The activity finishes the update flow only when the user
                                        // taps the success message.
                                        getMainActivity().completeSimUpdateMoreInfo();
                                    }
                                });
                        // createAlertDialog can return null, so the dialog is shown only when it
                        // exists.
                        if (dialog != null) {
                            dialog.show();
                        }
                    }

                    @Override
                    public void onFailed(Throwable error) {
                        // A null error, or one without a message, shows the generic no-response
                        // text.
                        String message = error == null || TextUtils.isEmpty(error.getMessage())
                                ? getString(R.string.error_request_not_response) : error.getMessage();
                        Dialog dialog = CommonActivity.createTraceAlertDialog(getMainActivity(), message,
                                getString(R.string.error_title), getMainActivity().getTraceCode());
                        if (dialog != null) {
                            dialog.show();
                        }
                    }
                });
    }

    /** Forgets the DNI and the capture shown (back from the promotion screen). */
    public void clearInput() {
        // Each view is checked for null, because this can be called before the view exists or
        // after it is gone.
        if (dniEditText != null) {
            dniEditText.setText("");
        }
        if (ivGetFingerPrint != null) {
            ivGetFingerPrint.setImageBitmap(null);
        }
    }

    /** Shows the finger of each hand the identity registry asks for (0: none named). */
    public void displayBothBestFingerPrint(int leftBestFinger, int rightBestFinger) {
        // Returns when init has not yet run; the right image is set in the same init, so checking
        // the left one covers both.
        if (mImageViewFingerprint == null) {
            return;
        }
        // Index 0 of each array is finger 1 of that hand.
        int[] left = {R.drawable.finger_left1, R.drawable.finger_left2, R.drawable.finger_left3,
                R.drawable.finger_left4, R.drawable.finger_left5};
        int[] right = {R.drawable.finger_right1, R.drawable.finger_right2, R.drawable.finger_right3,
                R.drawable.finger_right4, R.drawable.finger_right5};
        mImageViewFingerprint.setVisibility(View.VISIBLE);
        // the left hand's fingers come as 6 to 10, or as 1 to 5 like the right hand's
        int leftIndex = leftBestFinger >= 6 ? leftBestFinger - 6 : leftBestFinger - 1;
        mImageViewFingerprint.setImageResource(leftIndex >= 0 && leftIndex < 5 ? left[leftIndex] : R.drawable.hand_left);
        mImageViewRightFingerprint.setVisibility(View.VISIBLE);
        // Values 1 to 5 pick right[0] to right[4], e.g. 3 gives finger_right3; 0 or anything else
        // shows the whole right hand.
        mImageViewRightFingerprint.setImageResource(rightBestFinger >= 1 && rightBestFinger <= 5
                ? right[rightBestFinger - 1] : R.drawable.hand_right);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ACTIVITY_RESULT && resultCode == Activity.RESULT_OK
                && data != null && data.hasExtra("RESULT_ACTIVITY_DNI")) {
            // The scanned text goes through StringHelper.filterDigits before it fills the field
            // and takes the focus.
            dniEditText.setText(StringHelper.filterDigits(data.getStringExtra("RESULT_ACTIVITY_DNI")));
            dniEditText.requestFocus();
        }
        // Every result, whatever its request code, is also passed on when the scanner is a
        // NewFingerPrintScanner.
        if (FingerScannerFactory.fingerPrintScannerImp instanceof NewFingerPrintScanner) {
            ((NewFingerPrintScanner) FingerScannerFactory.fingerPrintScannerImp).onActivityResult(requestCode, resultCode, data);
        }
    }

    private void launchActivity(Class<?> clss, String dataToLaunchActivity) {
        // Remembered before the permission request, whose answer arrives later in
        // onRequestPermissionsResult.
        mClss = clss;
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {
            Intent intent = new Intent(getActivity(), clss);
            // The scanner returns its text under the key given in RESULT_DATA.
            intent.putExtra("RESULT_DATA", dataToLaunchActivity);
            startActivityForResult(intent, REQUEST_ACTIVITY_RESULT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // If the permission is denied, or no class was remembered, only a toast is shown and
            // nothing opens.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && mClss != null) {
                Intent intent = new Intent(getActivity(), mClss);
                // The key is fixed to RESULT_ACTIVITY_DNI, the only value launchActivity is called
                // with.
                intent.putExtra("RESULT_DATA", "RESULT_ACTIVITY_DNI");
                startActivityForResult(intent, REQUEST_ACTIVITY_RESULT);
            } else {
                Toast.makeText(context, getString(R.string.request_permission_msg), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** The least capture quality: the ap_param FINGER_PRINT of the local database (80 without it). */
    private void getImageFingerPrintQuality() {
        // Stays 80 when the local parameters have no FINGER_PRINT entry.
        int quality = 80;
        List<ApParamObj> params = new InfrastructureDB(getMainActivity()).getListParam();
        for (ApParamObj param : params) {
            // The first entry named FINGER_PRINT wins, in any letter case. "60" gives 60, while a
            // value that is not an integer, e.g. "abc", keeps 80.
            if ("FINGER_PRINT".equalsIgnoreCase(param.getParName())) {
                try {
                    quality = Integer.parseInt(param.getParValue());
                } catch (NumberFormatException ignored) {
                }
                break;
            }
        }
        // A static field, so this quality holds for every capture made afterwards, on any screen.
        FingerPrint.IMAGE_QUALITY = quality;
    }

    private SimActivity getMainActivity() {
        // Cached on first use. While the fragment is detached getActivity() is null; that null is
        // returned but not kept, so a later call tries again.
        if (activity == null) {
            activity = (SimActivity) getActivity();
        }
        return activity;
    }
}
