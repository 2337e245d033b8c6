/*
 * Runs the fingerprint step of a postpaid line connection. The fragment sets up a shared scanner
 * through FingerScannerFactory, lets the user capture a finger, and then takes one of two paths.
 * Off the new SIM flow it validates the identity document against the gateway. On the new SIM flow
 * it sends the postpaid connection request. The captured finger lives in the static
 * FingerPrintScannerBase.FINGER_PRINT, which is reset when the view is created and later read by
 * both paths. Gateway calls run off the UI thread and post dialogs back through runOnUiThread, and
 * the host activity must be a PostPaidActivity because getMainActivity casts to it.
 */
package com.seltevo.bss.viettelpos.v2.sim.postpaid;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.DeviceUtils;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.commons.handlers.ItemXMLHandlerValidateReniec;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MacAddressHelper;
import com.seltevo.bss.viettelpos.v2.commons.helpers.StringHelper;
import com.seltevo.bss.viettelpos.v2.fingerprint.ValidStaffToConnectAsyncTask;
import com.seltevo.bss.viettelpos.v2.infrastructure.dal.InfrastructureDB;
import com.seltevo.bss.viettelpos.v2.infrastructure.object.ApParamObj;
import com.seltevo.bss.viettelpos.v2.sim.FullScannerActivity;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.EmptyFingerPrintScanner;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerScannerFactory;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.NewFingerPrintScanner;
import com.seltevo.bss.viettelpos.v2.sim.logic.sim.UpdateInformationBiometric;
import com.seltevo.bss.viettelpos.v2.sim.model.fingerprint.FingerPrint;
import com.seltevo.bss.viettelpos.v2.sim.model.xml.XMLItemValidateDNIAndISDN;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crash.FirebaseCrash;
import com.skyhope.showmoretextview.ShowMoreTextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.List;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Fragment lifecycle callbacks are forwarded to the scanner held in FingerScannerFactory, so the
 * scanner follows the page's pause, resume, stop and destroy.
 */
public class PostPaidPage5 extends ViettelFragment {
    /**
     * Request code for the scanner activity started by launchActivity and for the permission
     * relaunch; onActivityResult only reads the document number when this code comes back with
     * RESULT_OK.
     */
    public static final int REQUEST_ACTIVITY_RESULT = 10;
    public static final String TAG = "PostPaidPage5";
    /**
     * Request code for the camera permission; it is matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 11;
    private Context context;
    /**
     * Set in onAttach from the host activity or, failing that, the parent fragment; the interface
     * declares no methods, so only the cast matters.
     */
    private PostPaidFingerPrintVerifyCallBack callBack;
    private ImageView searchButton;
    private ImageView dniButton;
    private LinearLayout lnGetFingerPrint;
    private ImageView ivGetFingerPrint;

    private ImageView mImageViewFingerprint;
    private ImageView mImageViewRightFingerprint;

    private EditText dniEditText;
    /**
     * Filled lazily by getMainActivity; init calls getMainActivity before it reads this field
     * directly, so the field is set by then.
     */
    private PostPaidActivity activity;
    /**
     * Must be supplied through setPostPaidPage3 before the new SIM path runs, because
     * getReadyToConnectPostPaid reads the lock transaction id from it without a null check.
     */
    private PostPaidPage3 postPaidPage3;
    /**
     * Remembered so that a granted camera permission can start the same activity class that
     * launchActivity was asked for.
     */
    private Class<?> mClss;
    /**
     * Consent box that must be ticked before the new SIM flow may send the connection request.
     */
    private CheckBox checkBoxAcceptUseFinger;

    /**
     * The activity cast is tried first and the parent fragment second. A null parent fragment
     * casts without error, so the ClassCastException is rethrown only when a non-null parent also
     * does not implement the interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        try {
            callBack = (PostPaidFingerPrintVerifyCallBack) getActivity();
        } catch (ClassCastException e1) {
            try {
                callBack = (PostPaidFingerPrintVerifyCallBack) getParentFragment();
            } catch (ClassCastException e2) {
                throw new ClassCastException(getActivity().toString()
                        + " must implement" + PostPaidFingerPrintVerifyCallBack.class.getName());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, as the fragment framework adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_dni_verify, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The service section is always shown on this page, and the consent text below collapses
        // to two lines with blue "ver más" and "ver menos" toggles.
        view.findViewById(R.id.lnService).setVisibility(View.VISIBLE);
        ShowMoreTextView showMoreTextView = view.findViewById(R.id.text_view_show_more_accept_finger);
        showMoreTextView.addShowMoreText("ver m\u00e1s");
        showMoreTextView.addShowLessText("ver menos");
        showMoreTextView.setShowingLine(2);
        showMoreTextView.setShowMoreColor(Color.BLUE);
        showMoreTextView.setShowLessTextColor(Color.BLUE);
        checkBoxAcceptUseFinger = view.findViewById(R.id.checkBoxAcceptUseFinger);
        // create fingerprint scanner
        FingerScannerFactory.getFingerPrintScanner(this);
        // reset fingerprint
        FingerPrintScannerBase.FINGER_PRINT.reset();

        // The image quality setting is loaded on a background thread. Until it arrives,
        // FingerPrint.IMAGE_QUALITY keeps whatever value it already held.
        getImageFingerPrintQuality();
        // init calls onCreate on the scanner implementation, so the factory must have created a
        // scanner before this point.
        init(view);
    }

    @Override
    public void onPause() {
        // The scanner is paused before the fragment itself, so capture stops while the view is
        // still attached.
        FingerScannerFactory.fingerPrintScannerImp.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The factory resumes first and then the current implementation, the reverse of the order
        // used in onPause.
        FingerScannerFactory.onResume();
        FingerScannerFactory.fingerPrintScannerImp.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any failure while the factory tears down is swallowed so the fragment destroy
            // completes.
            FingerScannerFactory.destroy();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // The scanner's own teardown is wrapped in the same way, and then any pending
            // biometric information update is cancelled so it does not outlive the view.
            FingerScannerFactory.fingerPrintScannerImp.onDestroy();
        } catch (Exception ignored) {
        }
        // Huy tien trinh update thong tin
        UpdateInformationBiometric.cancelUpdateInformation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the factory-level stop is forwarded here; the implementation gets onPause and
        // onDestroy instead.
        FingerScannerFactory.onStop();
    }

    private void init(View view) {
        // The document number field is filled from the activity further down and, later, from the
        // scanner activity result.
        dniEditText = view.findViewById(R.id.dni_input);

        dniButton = view.findViewById(R.id.dni_button);
        dniButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dniButtonClick();
            }
        });

        mImageViewFingerprint = view.findViewById(R.id.imageViewFingerprint);
        // Both hand images start empty and are then replaced by displayBothBestFingerPrint.
        mImageViewFingerprint.setImageBitmap(null);
        mImageViewRightFingerprint = view.findViewById(R.id.imageViewFingerprint_right);
        mImageViewRightFingerprint.setImageBitmap(null);

        // If the scanner library fails to start, the failure is reported and the scanner
        // destroyed. An empty scanner with status LOAD_LIBRARY_ERROR then replaces it, so
        // onClickLeftBtn shows the library error dialog instead of trying to capture.
        try {
            FingerScannerFactory.fingerPrintScannerImp.onCreate();
        } catch (Throwable ex) {
            FirebaseCrash.report(new Exception(TAG + ", init()", ex));
            try {
                FingerScannerFactory.fingerPrintScannerImp.onDestroy();
            } catch (Throwable ignored) {
            }

            FingerScannerFactory.createEmptyFingerPrint(EmptyFingerPrintScanner.STATUS.LOAD_LIBRARY_ERROR);
        }
        // The document view is hidden here off the new SIM flow, and it is hidden again below for
        // every flow.
        if (!getMainActivity().getOnNewSimFlow()) {
            view.findViewById(R.id.fragment_dni_verify_dni_view).setVisibility(View.GONE);
        }
        // Prefills the document number from the activity. getMainActivity also caches the activity
        // that the next lines read directly.
        dniEditText.setText(getMainActivity().getDniStr());
        searchButton = view.findViewById(R.id.btn_search_dni);
        // The search button is never shown on this page.
        searchButton.setVisibility(View.GONE);
        // The best-finger indexes held by the activity pick the left and right hand drawings. For
        // example, left 7 and right 2 show finger_left2 and finger_right2.
        displayBothBestFingerPrint(activity.getLeftFinger(), activity.getRightFinger());

        lnGetFingerPrint = view.findViewById(R.id.ln_get_finger_print);
        ivGetFingerPrint = view.findViewById(R.id.ivGetFingerprint);
        view.findViewById(R.id.fragment_dni_verify_postpaid).setVisibility(View.GONE);
        // Hide view
        view.findViewById(R.id.fragment_dni_verify_description).setVisibility(View.GONE);
        view.findViewById(R.id.fragment_dni_verify_dni_view).setVisibility(View.GONE);
        view.findViewById(R.id.fragment_dni_verify_description).setVisibility(View.GONE);
    }

    public void setPostPaidPage3(PostPaidPage3 postPaidPage3) {
        this.postPaidPage3 = postPaidPage3;
    }

    private void dniButtonClick() {
        // The scanner result comes back in onActivityResult under the same key,
        // "RESULT_ACTIVITY_DNI".
        launchActivity(FullScannerActivity.class, "RESULT_ACTIVITY_DNI");
    }

    /**
     * Starts a capture on the current scanner and shows the captured image in the preview.
     */
    public void onClickLeftBtn() {
        // An empty scanner cannot capture. Its status picks the message: DEVICE_NOT_FOUND tells
        // the user to connect the USB reader and go back, and any other status reports that the
        // library failed to load.
        if (FingerScannerFactory.fingerPrintScannerImp != null
                && FingerScannerFactory.fingerPrintScannerImp instanceof EmptyFingerPrintScanner) {
            if (((EmptyFingerPrintScanner) FingerScannerFactory.fingerPrintScannerImp).getStatus() == EmptyFingerPrintScanner.STATUS.DEVICE_NOT_FOUND) {
                Dialog dialog = CommonActivity.createAlertDialog(getMainActivity(), getString(R.string.error_usb_device_not_found_and_go_back), getString(R.string.error));
                if (dialog != null) {
                    dialog.show();
                }
            } else {
                Dialog dialog = CommonActivity.createAlertDialog(getMainActivity(), getString(R.string.error_could_not_load_fp_library), getString(R.string.error));
                if (dialog != null) {
                    dialog.show();
                }
            }
            return;
        }
        // The listener is called by the scanner; only the result and error callbacks touch the UI.
        FingerScannerFactory.fingerPrintScannerImp.onCapture(new FingerPrintScannerBase.CaptureFingerListener() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(final FingerPrint fingerPrint) {
                // A null result leaves the preview unchanged. A result without a bitmap clears the
                // image but still makes the preview row visible.
                if (fingerPrint != null) {
                    lnGetFingerPrint.setVisibility(View.VISIBLE);
                    if (fingerPrint.getFingerPrintBmp() != null) {
                        ivGetFingerPrint.setImageBitmap(fingerPrint.getFingerPrintBmp());
                    } else {
                        ivGetFingerPrint.setImageBitmap(null);
                    }
                    ivGetFingerPrint.invalidate();
                }
            }

            @Override
            public void onErrorExecute(final String message) {
                // The toast is shown on the cached activity; it is only set after getMainActivity
                // has run, which init already does.
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Both branches need a captured finger; they differ in what follows. Off the new SIM flow the
     * document is validated through ValidateReniecAsyncTask. On the new SIM flow the consent box
     * is checked and the postpaid connection is sent.
     */
    public void onClickRightBtn() {
        if (!getMainActivity().getOnNewSimFlow()) {
            // Stops early when no finger image has been captured yet, before any OTP or gateway
            // check.
            if (!FingerPrintScannerBase.FINGER_PRINT.isHaveFingerImage()) {
                Utilities.messageAlert(context, getString(R.string.mbccs), getString(R.string.finger_not_capture), getString(R.string.ok));
                return;
            }
            // The OTP stored in the activity is checked together with isOwnerOnFlowUpdate to
            // decide whether a missing OTP blocks validation.
            String otp = getMainActivity().getOTP();
            if (otp != null && !otp.equalsIgnoreCase("") || getMainActivity().isOwnerOnFlowUpdate() != true) {
                if (otp == null || otp.equalsIgnoreCase("") && getMainActivity().isOwnerOnFlowUpdate() != true) {
                    Dialog dialog = CommonActivity.createAlertDialog(getActivity(), getString(R.string.warning_empty_otp), getString(R.string.error));
                    if (dialog != null) {
                        dialog.show();
                    }
                    return;
                }
            } else {
                getMainActivity().setOTP("123");
            }
            // Requires both the encoded image and the scanner serial before the gateway is called;
            // checkWsqAndSerialFingerPrint shows its own dialog on failure.
            if (!checkWsqAndSerialFingerPrint()) {
                return;
            }
            // Validation runs on an AsyncTask, and onPostExecute reports the outcome.
            new ValidateReniecAsyncTask().execute();
        } else {
            // The new SIM path refuses to continue until the consent box is ticked.
            if (!checkBoxAcceptUseFinger.isChecked()) {
                Dialog dialog = CommonActivity.createAlertDialog(getActivity(), getString(R.string.warning_accept_finger), getString(R.string.error));
                if (dialog != null) {
                    dialog.show();
                }
                return;
            }
            // Any exception thrown while preparing the request, such as an empty WSQ image, is
            // caught here and reported in an alert dialog.
            try {
                getReadyToConnectPostPaid();
            } catch (Exception e) {
                e.printStackTrace();
                Dialog dialog = CommonActivity.createAlertDialog(getActivity(), getString(R.string.warning_empty_otp), getString(R.string.error));
                if (dialog != null) {
                    dialog.show();
                }
            }
        }
    }

    /**
     * Sends the connection request on a new thread so network and XML parsing stay off the UI
     * thread, and posts every dialog and the progress indicator back to the UI thread.
     */
    private void connectPostPaidLine(final String wsqImageLeft,
                                     final String wsqImageRight,
                                     final String serial,
                                     final String dni,
                                     final String imeiDevice,
                                     final String macAddress,
                                     final String transId,
                                     final byte[] publicKey) {
        // The document number, device id and transaction id are copied into static
        // PostPaidActivity fields before the request is sent, so they are recorded whatever the
        // outcome.
        PostPaidActivity.dni_postpaid5 = dni;
        PostPaidActivity.imeiDevice_postpaid5 = imeiDevice;
        PostPaidActivity.transId_postpaid5 = transId;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is shown first; it is hidden either in the location branch or
                        // in the block after the try/catch.
                        showWaitProgress(getActivity());
                    }
                });
                try {
                    final BCCSGateway gatewayService = new BCCSGateway();
                    String Url = "http://203.0.113.10:8861/BCCSGatewayWS?wsdl";
                    // Without location services the request is not sent. The progress is hidden
                    // inside this branch because the return skips the hide block at the end of
                    // run.
                    if (!Utilities.isLocationEnabled(getMainActivity())) {
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideWaitProgress();
                                    Dialog dialog = CommonActivity.createAlertDialog(getMainActivity(), getString(R.string.msg_turn_off_location), getString(R.string.error));
                                    dialog.show();
                                }
                            });
                        } catch (Exception e) {
                            //ignore
                        }
                        return;
                    }
                    // The location may be null, in which case latitude and longitude go into the
                    // request as null.
                    LatLng location = Utilities.getLatLng(getMainActivity());
                    Double latitude = null;
                    Double longitude = null;

                    if (location != null) {
                        latitude = location.latitude;
                        longitude = location.longitude;
                    }

                    String phoneNumber = null;
                    if (postPaidPage3 != null) {
                        phoneNumber = postPaidPage3.getPhoneNumber();
                    }

                    // The same request carries the left and right images, the scanner serial,
                    // public key, device and MAC identifiers, transaction id and coordinates.
                    String input = BCCSGateway.buildConnectPostPaid(wsqImageLeft, wsqImageRight, serial, dni, imeiDevice, macAddress, transId, publicKey, latitude, longitude);
                    String original = gatewayService.sendRequest(input, Url);
                    final CommonOutput output = gatewayService.parseGWResponse(original);
                    // Any gateway error code other than "0" becomes an exception whose message is
                    // the gateway description, or "Error = " plus the code when the description is
                    // empty. The catch below shows that message in the trace dialog.
                    if (!output.getError().equals("0")) {
                        String errorDescription = output.getDescription();
                        if (!TextUtils.isEmpty(errorDescription)) {
                            NullPointerException exception = new NullPointerException(errorDescription);
                            FirebaseCrash.log(TAG + ", errorMessage = " + errorDescription);
                            throw exception;
                        } else {
                            NullPointerException exception = new NullPointerException("Error = " + output.getError());
                            FirebaseCrash.log(TAG + ", errorMessage = " + errorDescription);
                            throw exception;
                        }
                    }
                    // parser XML format
                    original = output.getOriginal();

                    javax.xml.parsers.SAXParserFactory factory = javax.xml.parsers.SAXParserFactory.newInstance();
                    javax.xml.parsers.SAXParser saxParser = factory.newSAXParser();

                    // The SAX reader is set not to resolve external general or parameter entities
                    // in the reply.
                    XMLReader xmlReader = saxParser.getXMLReader();
                    // do not resolve external entities from the response
                    xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    XMLItemValidateDNIAndISDN itemXMLHandlerSubInforPreview = new XMLItemValidateDNIAndISDN();
                    xmlReader.setContentHandler(itemXMLHandlerSubInforPreview);
                    InputSource inStream = new InputSource();
                    inStream.setCharacterStream(new StringReader(original));

                    xmlReader.parse(inStream);
                    // An error code of "0" in the parsed reply means the line was connected.
                    // ValidStaffToConnectAsyncTask is then started, and a success dialog is shown
                    // whose button moves the activity on with afterStep5.
                    if (itemXMLHandlerSubInforPreview.getItem().getErrorCode().equals("0")) {
                        new ValidStaffToConnectAsyncTask(0).execute();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Dialog dialog = CommonActivity.createAlertDialog(getActivity(),
                                            R.string.connect_postpaid_success_message,
                                            R.string.mbccs,
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    getMainActivity().afterStep5();
                                                }
                                            });
                                    dialog.show();
                                } catch (Exception e) {
                                }
                            }
                        });
                    } else {
                        // On failure the reply's message and error details are shown together with
                        // the activity's trace code.
                        String errorMessage = itemXMLHandlerSubInforPreview.getItem().getMessage();
                        final String errorDetails = itemXMLHandlerSubInforPreview.getItem().getErrorDetails();
                        final String desErrorFinal = errorMessage;
                        final String traceCodeFinal = getMainActivity().getTraceCode();
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Dialog dialog = CommonActivity.createErrorDialogWithDetails(getMainActivity(), errorDetails, desErrorFinal, getString(R.string.error), traceCodeFinal);
                                    dialog.show();
                                }
                            });
                        } catch (Exception e2) {
                        }
                    }
                } catch (final Exception e) {
                    // Gateway, parsing and error-code failures all end here. If the fragment is
                    // already detached there is no activity to post to, and the method returns
                    // before the progress hide block.
                    String errorMessage = e.getMessage();
                    final String finalError = errorMessage;
                    final Activity errorHost = getActivity();
                    if (errorHost == null) {
                        return;
                    }
                    errorHost.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Dialog dialog = CommonActivity.createTraceAlertDialog(getMainActivity(), finalError, getString(R.string.error), getMainActivity().getTraceCode());
                            if (dialog != null) {
                                dialog.show();
                            }
                        }
                    });
                }
                // Progress is hidden after success and after handled failures, but only while an
                // activity is still attached.
                final Activity hostActivity = getActivity();
                if (hostActivity != null) {
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideWaitProgress();
                        }
                    });
                }
            }
        };
        Thread connectThread = new Thread(runnable);
        connectThread.start();
    }

    /**
     * Returns false and shows a warning when either the encoded image or the serial is null. Empty
     * strings pass this check, and the callers reject an empty image themselves.
     */
    private boolean checkWsqAndSerialFingerPrint() {
        // check wsq and serial scanner exists
        if (FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64() == null || FingerPrintScannerBase.FINGER_PRINT.getSerial() == null) {
            Dialog dialog = CommonActivity.createAlertDialog(getMainActivity(), getString(R.string.scanner_serial_null_warning), getString(R.string.error));
            if (dialog != null) {
                dialog.show();
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The document number is read only for this page's request code with RESULT_OK. The &&
        // order means data is not touched on a cancelled result.
        if (requestCode == REQUEST_ACTIVITY_RESULT && resultCode == Activity.RESULT_OK
                && data.hasExtra("RESULT_ACTIVITY_DNI")) {
            String dni = data.getStringExtra("RESULT_ACTIVITY_DNI");
            // The scanned value passes through StringHelper.filterDigits before it is shown, and
            // focus moves to the field so the user can check it.
            dni = StringHelper.filterDigits(dni);
            dniEditText.setText(dni);
            dniEditText.requestFocus();
        }
        // forward the result to the NewFingerPrint scanner
        if (FingerScannerFactory.fingerPrintScannerImp != null && FingerScannerFactory.fingerPrintScannerImp instanceof NewFingerPrintScanner) {
            ((NewFingerPrintScanner) FingerScannerFactory.fingerPrintScannerImp).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Without the camera permission, the request is made through the parent fragment and the
     * activity is started later from onRequestPermissionsResult. Otherwise the activity starts at
     * once with dataTOLaunchActivity in the RESULT_DATA extra.
     */
    public void launchActivity(Class<?> clss, String dataTOLaunchActivity) {
        mClss = clss;
        // check permission
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // request permission
            getParentFragment().requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {
            Intent intent = new Intent(getActivity(), clss);
            intent.putExtra("RESULT_DATA", dataTOLaunchActivity);
            startActivityForResult(intent, REQUEST_ACTIVITY_RESULT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        // A granted permission starts the remembered class without the RESULT_DATA extra; a denied
        // or empty result only shows a toast.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mClss != null) {
                    startActivityForResult(new Intent(getActivity(), mClss), REQUEST_ACTIVITY_RESULT);
                }

            } else {
                Toast.makeText(context, getString(R.string.request_permission_msg), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the image quality threshold from the local parameter table on a background thread and
     * applies it on the UI thread.
     */
    private void getImageFingerPrintQuality() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The value stays 80 when no FINGER_PRINT parameter exists. The first matching row
                // ends the search, so a value of "65" sets 65 while "abc" leaves 80.
                int quality = 80;
                InfrastructureDB infrastructureDB = new InfrastructureDB(getContext());

                List<ApParamObj> lstApParams = infrastructureDB.getListParam();
                for (ApParamObj obj : lstApParams) {
                    if (obj.getParName().equalsIgnoreCase("FINGER_PRINT")) {
                        try {
                            quality = Integer.parseInt(obj.getParValue());
                        } catch (NumberFormatException ignored) {
                        }
                        break;
                    }
                }
                final int finalQuality = quality;
                // FingerPrint.IMAGE_QUALITY is a static shared with the scanners, so it is only
                // written from the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FingerPrint.IMAGE_QUALITY = finalQuality;
                    }
                });
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Validates the entered document number and the captured finger, then gathers the identifiers
     * that connectPostPaidLine sends.
     */
    private void getReadyToConnectPostPaid() throws Exception {
        String dni = dniEditText.getText().toString().trim();
        // After trimming, the entered number must have exactly 8 or 11 characters. For example,
        // "12345678" passes, while "1234567" falls to the message at the end of the method.
        if (!TextUtils.isEmpty(dni) && (dni.length() == 8 || dni.length() == 11)) {
            if (!FingerPrintScannerBase.FINGER_PRINT.isHaveFingerImage()) {
                Utilities.messageAlert(context, getString(R.string.mbccs), getString(R.string.finger_not_capture), getString(R.string.ok));
                return;
            }

            // check wsq and serial scanner exists
            if (!checkWsqAndSerialFingerPrint()) {
                return;
            }

            // get Dni from previous step
            dni = getMainActivity().getDniStr();

            // 02. get serial from ANY Fingerscanner
            String serial = FingerPrintScannerBase.FINGER_PRINT.getSerial();

            // 03. get TransId from  xml_lock_resource
            String transId = postPaidPage3.getXmlItemLockResource().getItem().getTransId();

            // 04. get imeiDevice
            String imeiDevice = DeviceUtils.getDeviceId(getActivity());

            // 05. get macAddress
            String macAddress = MacAddressHelper.getMACAddress("wlan0");
            // When no wlan0 address is found, an all-zero placeholder in dash form is sent
            // instead.
            if (macAddress.isEmpty()) {
                macAddress = "00-00-00-00-00-00";
            }

            // format macAddress
            macAddress = macAddress.replace(":", "-");

            // 06. get wsq image file from ANY Fingerscanner
            String wsq = FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64();
            if (wsq == null || wsq.isEmpty()) {
                throw new Exception("WSQ image is null!");
            }

            // 07. connect postpaid line
            this.connectPostPaidLine(wsq, wsq, serial, dni, imeiDevice, macAddress, transId, FingerPrintScannerBase.FINGER_PRINT.getPk());

        } else {
            // Shown when the entered number is empty or not 8 or 11 characters long; nothing is
            // sent.
            Utilities.messageAlert(context, getString(R.string.mbccs), getString(R.string.sim_dni_form_miss_8_11), getString(R.string.ok));
        }
    }

    /**
     * Runs document validation in the background. The result string is "SUCCESS" or "ERROR", and
     * errorMessage carries the text that onPostExecute shows for "ERROR".
     */
    private class ValidateReniecAsyncTask extends AsyncTask<Void, String, String> {
        /**
         * Written by doInBackground and read by onPostExecute; AsyncTask guarantees the background
         * write is visible on the UI thread.
         */
        private String errorMessage = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Progress is shown on the UI thread before the background request starts, and hidden
            // first thing in onPostExecute.
            showWaitProgress(context);
        }

        @Override
        protected String doInBackground(Void... voids) {
            return validateReniec();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideWaitProgress();
            // The document number is saved back to the activity whatever the outcome.
            getMainActivity().setDniStr(dniEditText.getText().toString());
            // On any outcome other than "SUCCESS" the error is shown, the preview is cleared and
            // the shared fingerprint is reset, so the user has to capture the finger again before
            // retrying.
            if (!s.equalsIgnoreCase("SUCCESS")) {
                if (s.equalsIgnoreCase("ERROR")) {
                    Dialog dialog = CommonActivity.createAlertDialog(getActivity(), errorMessage, getString(R.string.error_title));
                    if (dialog != null) {
                        dialog.show();
                    }
                } else {
                    Dialog dialog = CommonActivity.createAlertDialog(getActivity(), s, getString(R.string.error_title));
                    if (dialog != null) {
                        dialog.show();
                    }
                }

                //reset imagefinger
                ivGetFingerPrint.setImageBitmap(null);
                FingerPrintScannerBase.FINGER_PRINT.reset();
            }
        }

        /**
         * Builds the validation request from the MAC address, entered document number, encoded
         * image, scanner serial, device id and public key, then maps every outcome to "SUCCESS" or
         * "ERROR".
         */
        private String validateReniec() {
            final BCCSGateway gatewayService = new BCCSGateway();
            String Url = "http://203.0.113.10:8861/BCCSGatewayWS?wsdl";
            try {
                // 06. get macAddress
                String macAddress = MacAddressHelper.getMACAddress("wlan0");
                // The wlan0 MAC uses the same all-zero fallback as the connect path, and colons
                // become dashes, so "aa:bb" is sent as "aa-bb".
                if (macAddress.isEmpty()) {
                    macAddress = "00-00-00-00-00-00";
                }

                // format macAddress
                macAddress = macAddress.replace(":", "-");

                // get dni from input
                String dni = dniEditText.getText().toString();
                // The number is stored in the activity before the request, so it is kept even if
                // the call fails.
                getMainActivity().setDniStr(dni);

                // 05. get WSQ image file from ANY Fingerscanner
                String wsqImage = FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64();

                // 05. get serial from ANY Fingerscanner
                String serial = FingerPrintScannerBase.FINGER_PRINT.getSerial();

                // 04. get imeiDevice
                String imeiDevice = DeviceUtils.getDeviceId(getActivity());

                // check wsq and serial scanner exists
                if (wsqImage == null || wsqImage.isEmpty()) {
                    // A missing image or serial throws, and the generic catch at the end turns it
                    // into the common validation error message.
                    throw new Exception("WSQ image is null!");
                }

                // check wsq and serial scanner exists
                if (serial == null || serial.isEmpty()) {
                    throw new Exception("Device Serial is null!");
                }

                // The same WSQ image is passed for both finger slots of the request.
                String input = BCCSGateway.buildValiDateReniec(dni, macAddress, wsqImage, wsqImage, serial, imeiDevice, FingerPrintScannerBase.FINGER_PRINT.getPk());

                String original = gatewayService.sendRequestNewLine(input, Url);
                CommonOutput output = gatewayService.parseGWResponse(original);
                // The error code is trimmed before it is compared, so " 0 " also counts as
                // success.
                if (output.getError().trim().equals("0")) {
                    original = output.getOriginal();
                    //parser XML format
                    XmlPullParserFactory parserFactory;
                    parserFactory = XmlPullParserFactory.newInstance();
                    XmlPullParser parser = parserFactory.newPullParser();
                    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    InputStream stream = new ByteArrayInputStream(
                            original.getBytes("utf-8"));
                    parser.setInput(stream, null);

                    try {
                        javax.xml.parsers.SAXParserFactory factory = javax.xml.parsers.SAXParserFactory
                                .newInstance();
                        javax.xml.parsers.SAXParser saxParser = factory
                                .newSAXParser();

                        XMLReader xmlReader = saxParser.getXMLReader();
                        // do not resolve external entities from the response
                        xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        // The reply's error code "0" means the document and finger were accepted;
                        // otherwise the reply description becomes the message shown to the user.
                        ItemXMLHandlerValidateReniec itemXMLHandlerValidateReniec = new ItemXMLHandlerValidateReniec();
                        xmlReader.setContentHandler(itemXMLHandlerValidateReniec);
                        InputSource inStream = new InputSource();
                        inStream.setCharacterStream(new StringReader(original));

                        xmlReader.parse(inStream);
                        if (itemXMLHandlerValidateReniec.getItem().getErrorCode().equals("0")) {
                            return "SUCCESS";
                        } else {
                            errorMessage = itemXMLHandlerValidateReniec.getItem().getDescription();
                            return "ERROR";
                        }
                    } catch (Exception e2) {
                        // Any parsing failure is reported and replaced with a fixed parse-error
                        // message, so the raw exception text never reaches the user.
                        FirebaseCrash.report(new Exception(TAG, e2));
                        errorMessage = context.getString(R.string.error_parse_response);
                        return "ERROR";
                    }

                } else {
                    // A gateway-level error shows the gateway's own description.
                    errorMessage = output.getDescription();
                    return "ERROR";
                }
            } catch (IOException e) {
                // IOException is caught before the generic catch so network failures get their own
                // no-response message.
                FirebaseCrash.report(new IOException(TAG, e));
                e.printStackTrace();
                errorMessage = context.getString(R.string.error_request_not_response);
                return "ERROR";
            } catch (Exception ex) {
                FirebaseCrash.report(new Exception(TAG, ex));
                ex.printStackTrace();
                errorMessage = context.getString(R.string.error_validating_finger_common);
                return "ERROR";
            }
        }
    }

    public static PostPaidPage5 newInstance() {
        return new PostPaidPage5();
    }

    /**
     * Caches the host on first use. The cast fails if the host is not a PostPaidActivity, and it
     * returns null while the fragment is detached.
     */
    private PostPaidActivity getMainActivity() {
        if (activity == null) {
            activity = (PostPaidActivity) getActivity();
        }
        return activity;
    }

    /**
     * display image of both best fingers
     *
     * @param leftBestFinger
     * @param rightBestFinger
     */
    public void displayBothBestFingerPrint(int leftBestFinger, int rightBestFinger) {
        // display left finger;
        displayLeftBestFingerPrint(leftBestFinger);
        //display right hand.
        displayRightBestFingerPrint(rightBestFinger);
    }

    /**
     * Left-hand indexes 6 to 10 map to finger_left1 to finger_left5, so 8 shows finger_left3. Zero
     * and any other value show the plain left hand.
     */
    private void displayLeftBestFingerPrint(int bestFinger) {
        mImageViewFingerprint.setVisibility(View.VISIBLE);
        if (bestFinger == 0) {
            mImageViewFingerprint.setImageResource(R.drawable.hand_left);
            return;
        }
        switch (bestFinger) {
            case 6:
                mImageViewFingerprint.setImageResource(R.drawable.finger_left1);
                break;
            case 7:
                mImageViewFingerprint.setImageResource(R.drawable.finger_left2);
                break;
            case 8:
                mImageViewFingerprint.setImageResource(R.drawable.finger_left3);
                break;
            case 9:
                mImageViewFingerprint.setImageResource(R.drawable.finger_left4);
                break;
            case 10:
                mImageViewFingerprint.setImageResource(R.drawable.finger_left5);
                break;
            default:
                mImageViewFingerprint.setImageResource(R.drawable.hand_left);
        }
    }

    /**
     * Right-hand indexes 1 to 5 map to finger_right1 to finger_right5, so 3 shows finger_right3.
     * Zero and any other value show the plain right hand.
     */
    private void displayRightBestFingerPrint(int bestFinger) {
        mImageViewRightFingerprint.setVisibility(View.VISIBLE);
        switch (bestFinger) {
            case 0:
                mImageViewRightFingerprint.setImageResource(R.drawable.hand_right);
                break;
            case 1:
                mImageViewRightFingerprint.setImageResource(R.drawable.finger_right1);
                break;
            case 2:
                mImageViewRightFingerprint.setImageResource(R.drawable.finger_right2);
                break;
            case 3:
                mImageViewRightFingerprint.setImageResource(R.drawable.finger_right3);
                break;
            case 4:
                mImageViewRightFingerprint.setImageResource(R.drawable.finger_right4);
                break;
            case 5:
                mImageViewRightFingerprint.setImageResource(R.drawable.finger_right5);
                break;
            default:
                mImageViewRightFingerprint.setImageResource(R.drawable.hand_right);
        }
    }

    /**
     * Declares no methods; onAttach only needs the host or the parent fragment to be castable to
     * it.
     */
    interface PostPaidFingerPrintVerifyCallBack {
    }
}
