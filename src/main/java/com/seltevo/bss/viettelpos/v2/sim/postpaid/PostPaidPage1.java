/*
 * Drives the customer-identity step of a postpaid sale. The staff member enters or scans a DNI,
 * asks for the fingers to capture, captures one with the scanner that FingerScannerFactory set up,
 * and submits the DNI, the capture and device details to the gateway. The fragment shares scanner
 * state through static fields, FingerScannerFactory.fingerPrintScannerImp and
 * FingerPrintScannerBase.FINGER_PRINT. The capture those hold is what onClickRightBtn checks and
 * what ValidateCustomerAsyncTask reads. The scanner must be created in onViewCreated before init
 * calls its onCreate, and each lifecycle callback is passed on to it. On success the parsed answer
 * is kept and the activity callback moves the flow on; on failure the capture is cleared, so a new
 * one is required.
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
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.commons.handlers.ItemXMLHandlerValidateReniec;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MacAddressHelper;
import com.seltevo.bss.viettelpos.v2.commons.helpers.StringHelper;
import com.seltevo.bss.viettelpos.v2.infrastructure.dal.InfrastructureDB;
import com.seltevo.bss.viettelpos.v2.infrastructure.object.ApParamObj;
import com.seltevo.bss.viettelpos.v2.sim.FullScannerActivity;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;
import com.seltevo.bss.viettelpos.v2.sim.asynctask.GetBestFingerPrintAsyncTask;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.EmptyFingerPrintScanner;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerScannerFactory;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.NewFingerPrintScanner;
import com.seltevo.bss.viettelpos.v2.sim.model.fingerprint.FingerPrint;
import com.google.firebase.crash.FirebaseCrash;
import com.skyhope.showmoretextview.ShowMoreTextView;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Page 1 of the postpaid line: the customer's identity. The staff member types (or scans) the
 * customer's DNI, looks up the fingers to capture (pos2_getBestFinger, answered to the activity),
 * captures one and submits: the back office validates the finger with the identity registry and
 * tells the customer it knows (pos2_validateCustomerPostpaid). On success the activity keeps the
 * DNI, the customer, the sale's trace code and the fingerprint token, and moves on.
 */
public class PostPaidPage1 extends ViettelFragment {
    public static final String TAG = "PostPaidPage1";
    /**
     * Request code for the scanner activity. It is kept apart from page 3's codes 12 and 13, so
     * each page only acts on its own results.
     */
    public static final int REQUEST_ACTIVITY_RESULT = 10;
    private static final int REQUEST_CAMERA_PERMISSION = 11;

    /** What the activity does once the customer's identity is validated. */
    public interface PostPaidFingerPrintVerifyCallBack {
        void afterFingerPrintVerify();
    }

    /**
     * Set in onAttach; it is used for alerts, and for strings that the validation task reads on
     * its background thread.
     */
    private Context context;
    private PostPaidFingerPrintVerifyCallBack callBack;
    private PostPaidActivity activity;
    private EditText dniEditText;
    private ImageView mImageViewFingerprint;
    private ImageView mImageViewRightFingerprint;
    private LinearLayout lnGetFingerPrint;
    private ImageView ivGetFingerPrint;
    private CheckBox checkBoxAcceptUseFinger;
    /**
     * The activity class to launch, remembered so it can be started once camera permission is
     * granted.
     */
    private Class<?> mClss;

    /** The last validation's answer (its item is empty until a customer is validated). */
    private ItemXMLHandlerValidateReniec myXMLHandler = new ItemXMLHandlerValidateReniec();

    public static PostPaidPage1 newInstance() {
        return new PostPaidPage1();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host activity must implement the callback; otherwise attaching fails at once with a
        // ClassCastException that names the interface.
        try {
            callBack = (PostPaidFingerPrintVerifyCallBack) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement" + PostPaidFingerPrintVerifyCallBack.class.getName());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dni_verify, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.lnService).setVisibility(View.VISIBLE);
        view.findViewById(R.id.fragment_dni_verify_postpaid).setVisibility(View.VISIBLE);
        ShowMoreTextView showMoreTextView = view.findViewById(R.id.text_view_show_more_accept_finger);
        // The consent text is collapsed to two lines, with blue expand and collapse labels.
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

        // The quality lookup runs on its own thread, so FingerPrint.IMAGE_QUALITY may still hold
        // its earlier value when the view first appears. init must come after the scanner is
        // created above, because it calls the scanner's onCreate.
        getImageFingerPrintQuality();
        init(view);
    }

    @Override
    public void onPause() {
        // The scanner is paused before the fragment's own onPause, and resumed in onResume after
        // the factory's own onResume.
        FingerScannerFactory.fingerPrintScannerImp.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        FingerScannerFactory.onResume();
        FingerScannerFactory.fingerPrintScannerImp.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        FingerScannerFactory.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any exception from the scanner's teardown is swallowed, so the fragment's own view
        // destruction always completes.
        try {
            FingerScannerFactory.fingerPrintScannerImp.onDestroy();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The factory itself is torn down only here, while the scanner instance is torn down
            // earlier in onDestroyView.
            FingerScannerFactory.destroy();
        } catch (Exception ignored) {
        }
    }

    private void init(View view) {
        dniEditText = view.findViewById(R.id.dni_input);
        view.findViewById(R.id.dni_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result key passed here is the extra that onActivityResult looks for when the
                // scanner returns.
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
        mImageViewFingerprint.setImageBitmap(null);
        mImageViewRightFingerprint = view.findViewById(R.id.imageViewFingerprint_right);
        mImageViewRightFingerprint.setImageBitmap(null);
        lnGetFingerPrint = view.findViewById(R.id.ln_get_finger_print);
        ivGetFingerPrint = view.findViewById(R.id.ivGetFingerprint);

        // If the scanner fails to start (any Throwable, including a native load failure), the
        // failure is reported and the scanner is torn down. It is then replaced by an
        // EmptyFingerPrintScanner in LOAD_LIBRARY_ERROR state, which onClickLeftBtn detects so it
        // shows an error instead of capturing.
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

        // The DNI and best-finger pictures come back from the activity, so a recreated view shows
        // what was already entered.
        dniEditText.setText(getMainActivity().getDniStr());
        displayBothBestFingerPrint(getMainActivity().getLeftFinger(), getMainActivity().getRightFinger());
    }

    /** The fingers the identity registry asks for; the activity shows them and enables the capture. */
    private void searchBestFinger() {
        hideKeyboardFromView();
        String dni = dniEditText.getText().toString().trim();
        // Only the length is checked: a trimmed value of 8 or 11 characters passes. For example,
        // "1234567" (7 characters) stops here with an alert.
        if (TextUtils.isEmpty(dni) || (dni.length() != 8 && dni.length() != 11)) {
            Utilities.messageAlert(context, getString(R.string.mbccs), getString(R.string.sim_dni_form_miss_8_11), getString(R.string.ok));
            return;
        }
        getMainActivity().showWaitProgress(getMainActivity());
        // The task is given the activity, not this fragment, and the MAC goes with hyphens as
        // built by macAddress().
        new GetBestFingerPrintAsyncTask(getMainActivity(), dni, macAddress()).execute();
    }

    public void onClickLeftBtn() {
        // An EmptyFingerPrintScanner means there is no usable scanner. Its status chooses between
        // the device-not-found message and the library-load message, and no capture is attempted.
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
        // Capture runs asynchronously. The bitmap shown here is only a preview; onClickRightBtn
        // checks FingerPrintScannerBase.FINGER_PRINT, not this view.
        FingerScannerFactory.fingerPrintScannerImp.onCapture(new FingerPrintScannerBase.CaptureFingerListener() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(final FingerPrint fingerPrint) {
                // A null result leaves the previous preview unchanged.
                if (fingerPrint != null) {
                    lnGetFingerPrint.setVisibility(View.VISIBLE);
                    ivGetFingerPrint.setImageBitmap(fingerPrint.getFingerPrintBmp());
                    ivGetFingerPrint.invalidate();
                }
            }

            @Override
            public void onErrorExecute(final String message) {
                Toast.makeText(getMainActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void onClickRightBtn() {
        hideKeyboardFromView();
        String dni = dniEditText.getText().toString().trim();
        // The checks run in order: DNI length, a captured image, both the encoded WSQ and the
        // scanner serial, then the consent checkbox. The first check that fails shows its message
        // and stops the submit.
        if (TextUtils.isEmpty(dni) || (dni.length() != 8 && dni.length() != 11)) {
            Utilities.messageAlert(context, getString(R.string.mbccs), getString(R.string.sim_dni_form_miss_8_11), getString(R.string.ok));
            return;
        }
        if (!FingerPrintScannerBase.FINGER_PRINT.isHaveFingerImage()) {
            Utilities.messageAlert(context, getString(R.string.mbccs), getString(R.string.finger_not_capture), getString(R.string.ok));
            return;
        }
        if (FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64() == null || FingerPrintScannerBase.FINGER_PRINT.getSerial() == null) {
            Dialog dialog = CommonActivity.createAlertDialog(getMainActivity(), getString(R.string.scanner_serial_null_warning), getString(R.string.error));
            if (dialog != null) {
                dialog.show();
            }
            return;
        }
        if (!checkBoxAcceptUseFinger.isChecked()) {
            Dialog dialog = CommonActivity.createAlertDialog(getActivity(), getString(R.string.warning_accept_finger), getString(R.string.error));
            if (dialog != null) {
                dialog.show();
            }
            return;
        }
        // The task copies the FINGER_PRINT fields and the device id when it is constructed, on the
        // UI thread. A later reset therefore does not change a request already sent.
        new ValidateCustomerAsyncTask(dni).execute();
    }

    /** Empties the DNI and the capture (after the promotion screen). */
    public void clearInput() {
        if (dniEditText != null) {
            dniEditText.setText("");
        }
        if (ivGetFingerPrint != null) {
            ivGetFingerPrint.setImageBitmap(null);
        }
        // Resetting the shared capture makes onClickRightBtn ask for a new one.
        FingerPrintScannerBase.FINGER_PRINT.reset();
    }

    /**
     * Never null. Before any successful validation it is the empty initial handler; page 3 reads
     * the customer's name from its item.
     */
    public ItemXMLHandlerValidateReniec getMyXMLHandler() {
        return myXMLHandler;
    }

    /**
     * Reads the wlan0 MAC and turns colons into hyphens, e.g. "aa:bb:cc:dd:ee:ff" becomes
     * "aa-bb-cc-dd-ee-ff". An empty MAC falls back to the hyphenated zero form.
     */
    private static String macAddress() {
        String macAddress = MacAddressHelper.getMACAddress("wlan0");
        if (macAddress.isEmpty()) {
            macAddress = "00-00-00-00-00-00";
        }
        return macAddress.replace(":", "-");
    }

    /**
     * Returns "SUCCESS" or "ERROR". Every error path sets errorMessage first, and onPostExecute
     * shows it.
     */
    private class ValidateCustomerAsyncTask extends AsyncTask<Void, Void, String> {
        private final String dni;
        private final String wsq = FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64();
        private final String serial = FingerPrintScannerBase.FINGER_PRINT.getSerial();
        private final byte[] pk = FingerPrintScannerBase.FINGER_PRINT.getPk();
        private final String imeiDevice = DeviceUtils.getDeviceId(getActivity());
        private String errorMessage = "";
        private ItemXMLHandlerValidateReniec handler;

        ValidateCustomerAsyncTask(String dni) {
            this.dni = dni;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWaitProgress(context);
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                BCCSGateway gateway = new BCCSGateway();
                gateway.addValidateGateway("username", "aaf755716bede9f9");
                gateway.addValidateGateway("password", "aaf755716bede9f9");
                // The wscode names the operation that the gateway runs.
                gateway.addValidateGateway("wscode", "pos2_validateCustomerPostpaid");
                // Each value goes through element(), so a null value becomes an empty element. A
                // null pk is sent as an empty pkValue; otherwise it is sent as Base64 with
                // NO_WRAP, so no line breaks appear inside the element.
                String input = gateway.buildInputGatewayWithRawData("<ws:validateCustomerPostpaid>"
                        + element("token", Session.token)
                        + element("dni", dni)
                        + element("mac", macAddress())
                        + element("wsqLeft", wsq)
                        + element("wsqRight", wsq)
                        + element("fingerScannerDeviceSerial", serial)
                        + element("imeiDevice", imeiDevice)
                        + element("pkValue", pk == null ? "" : android.util.Base64.encodeToString(pk, android.util.Base64.NO_WRAP))
                        + "</ws:validateCustomerPostpaid>");
                CommonOutput output = gateway.parseGWResponse(gateway.sendRequest(input, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl"));
                // There are two levels of failure. A non-"0" gateway error (trimmed) returns its
                // description. Otherwise the operation's own errorCode, found in the original
                // response, decides the result.
                if (!output.getError().trim().equals("0")) {
                    errorMessage = output.getDescription();
                    return "ERROR";
                }
                javax.xml.parsers.SAXParserFactory factory = javax.xml.parsers.SAXParserFactory.newInstance();
                XMLReader xmlReader = factory.newSAXParser().getXMLReader();
                // do not resolve external entities from the response
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                handler = new ItemXMLHandlerValidateReniec();
                xmlReader.setContentHandler(handler);
                InputSource inStream = new InputSource();
                inStream.setCharacterStream(new StringReader(output.getOriginal()));
                xmlReader.parse(inStream);
                // errorCode "0" means the customer was validated; any other code shows the
                // handler's description to the user.
                if (handler.getItem().getErrorCode().equals("0")) {
                    return "SUCCESS";
                }
                errorMessage = handler.getItem().getDescription();
                return "ERROR";
            } catch (IOException e) {
                FirebaseCrash.report(new IOException(TAG, e));
                errorMessage = context.getString(R.string.error_request_not_response);
                return "ERROR";
            } catch (Exception e) {
                FirebaseCrash.report(new Exception(TAG, e));
                errorMessage = context.getString(R.string.error_validating_finger_common);
                return "ERROR";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideWaitProgress();
            // If the fragment has been detached, nothing else is done, though the wait dialog has
            // already been hidden.
            if (getActivity() == null) {
                return;
            }
            if (s.equals("SUCCESS")) {
                // The handler is kept only on success, so getMyXMLHandler keeps the last good
                // answer. The activity's setters run before the callback, so the next page sees
                // the DNI as typed when the task started, along with the name, customer id, trace
                // code and token.
                myXMLHandler = handler;
                PostPaidActivity main = getMainActivity();
                main.setDniStr(dni);
                main.setFullName(handler.getItem().getName());
                main.setCustIdStr(handler.getItem().getCustId());
                main.setTraceCode(handler.getItem().getTraceCode());
                main.setFingerprintToken(handler.getItem().getFingerprintToken());
                callBack.afterFingerPrintVerify();
            } else {
                Dialog dialog = CommonActivity.createAlertDialog(getActivity(), errorMessage, getString(R.string.error_title));
                if (dialog != null) {
                    dialog.show();
                }
                //reset imagefinger
                ivGetFingerPrint.setImageBitmap(null);
                // Clearing the shared capture too means a retry needs a new capture.
                FingerPrintScannerBase.FINGER_PRINT.reset();
            }
        }
    }

    private static String element(String name, String value) {
        // A null value gives an empty element, e.g. element("dni", null) gives "<dni></dni>";
        // other values pass through StringUtils.xmlEscapeText.
        return "<" + name + ">" + (value == null ? "" : StringUtils.xmlEscapeText(value)) + "</" + name + ">";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A DNI is taken only for this page's request code, an OK result and the DNI extra. The
        // filtered digits replace the field's text.
        if (requestCode == REQUEST_ACTIVITY_RESULT && resultCode == Activity.RESULT_OK
                && data != null && data.hasExtra("RESULT_ACTIVITY_DNI")) {
            String dni = StringHelper.filterDigits(data.getStringExtra("RESULT_ACTIVITY_DNI"));
            dniEditText.setText(dni);
            dniEditText.requestFocus();
        }
        // forward the result to the NewFingerPrint scanner
        if (FingerScannerFactory.fingerPrintScannerImp != null && FingerScannerFactory.fingerPrintScannerImp instanceof NewFingerPrintScanner) {
            ((NewFingerPrintScanner) FingerScannerFactory.fingerPrintScannerImp).onActivityResult(requestCode, resultCode, data);
        }
    }

    private void launchActivity(Class<?> clss, String dataToLaunchActivity) {
        mClss = clss;
        // Without camera permission the launch waits for onRequestPermissionsResult, which starts
        // mClss itself, always asking for the DNI result that the only caller uses.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {
            Intent intent = new Intent(getActivity(), clss);
            intent.putExtra(FullScannerActivity.RESULT_DATA, dataToLaunchActivity);
            startActivityForResult(intent, REQUEST_ACTIVITY_RESULT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // A denied request, or an empty result array from a cancelled request, only shows a
            // toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mClss != null) {
                    Intent intent = new Intent(getActivity(), mClss);
                    intent.putExtra(FullScannerActivity.RESULT_DATA, "RESULT_ACTIVITY_DNI");
                    startActivityForResult(intent, REQUEST_ACTIVITY_RESULT);
                }
            } else {
                Toast.makeText(context, getString(R.string.request_permission_msg), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the FINGER_PRINT parameter from the local database on a plain thread, through the
     * application context, and stores it in the static FingerPrint.IMAGE_QUALITY that all captures
     * share. The default is 80. The first name that matches (case-insensitive) ends the search:
     * "75" gives 75, while a non-numeric value keeps 80.
     */
    private void getImageFingerPrintQuality() {
        final Context appContext = getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int quality = 80;
                List<ApParamObj> lstApParams = new InfrastructureDB(appContext).getListParam();
                for (ApParamObj obj : lstApParams) {
                    if (obj.getParName().equalsIgnoreCase("FINGER_PRINT")) {
                        try {
                            quality = Integer.parseInt(obj.getParValue());
                        } catch (NumberFormatException ignored) {
                        }
                        break;
                    }
                }
                FingerPrint.IMAGE_QUALITY = quality;
            }
        }).start();
    }

    /**
     * Caches the host activity on first use. The cast requires the host to be a PostPaidActivity,
     * and once cached it is returned even when getActivity() would be null.
     */
    private PostPaidActivity getMainActivity() {
        if (activity == null) {
            activity = (PostPaidActivity) getActivity();
        }
        return activity;
    }

    /**
     * display image of both best fingers
     */
    public void displayBothBestFingerPrint(int leftBestFinger, int rightBestFinger) {
        // Nothing is shown before init has found the views.
        if (mImageViewFingerprint == null) {
            return;
        }
        mImageViewFingerprint.setVisibility(View.VISIBLE);
        // Left codes 6 to 10 map to left pictures 1 to 5, e.g. 7 shows finger_left2. Any other
        // number, including 0, shows the whole left hand.
        switch (leftBestFinger) {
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
        mImageViewRightFingerprint.setVisibility(View.VISIBLE);
        // Right codes 1 to 5 map to right pictures 1 to 5. Anything else, such as a left code like
        // 6, shows the whole right hand.
        switch (rightBestFinger) {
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
}
