/*
 * Runs the fingerprint step of the prepaid connection. It reads a ConnectPreObject from its
 * intent, shows a FingerPrintVerifyView for that object's DNI, and keeps the shared scanner from
 * FingerScannerFactory in step with its own lifecycle. When the view's right button delivers a
 * scanned FingerPrint, the activity checks the network, the image and the serial, then sends them
 * with the DNI and device id to ValidateReniecAsyncTask. That task reports back through
 * onValidateSuccessful, which opens InformationFingerActivity, or through onValidateFailed, which
 * hides the progress, shows the error and clears the scan.
 */
package com.seltevo.bss.viettelpos.v2.connectprepaid.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.DeviceUtils;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.ValidateReniecAsyncTask;
import com.seltevo.bss.viettelpos.v2.connectprepaid.model.ConnectPreObject;
import com.seltevo.bss.viettelpos.v2.infrastructure.dal.InfrastructureDB;
import com.seltevo.bss.viettelpos.v2.infrastructure.object.ApParamObj;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerScannerFactory;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.NewFingerPrintScanner;
import com.seltevo.bss.viettelpos.v2.sim.model.fingerprint.FingerPrint;
import com.seltevo.bss.viettelpos.v2.view.FingerPrintVerifyView;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FingerActivity extends BaseActivity implements FingerPrintVerifyView.OnActionFingerPrintVerifyViewListener, ValidateReniecAsyncTask.OnValidateReniecListener{
    @BindView(R.id.finger_view)
    protected FingerPrintVerifyView fingerPrintVerifyView;
    private String imeiDevice;

    /**
     * Replaced by the intent extra in initData; this default instance is kept only when the
     * activity starts with no extras.
     */
    private ConnectPreObject connectPreObject = new ConnectPreObject();

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context, such as the application
     * context that the other screens of this flow pass in.
     */
    public static void start(Context context, ConnectPreObject object) {
        Intent starter = new Intent(context, FingerActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtra("CONNECT_PRE_OBJECT", object);
        context.startActivity(starter);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger_connect_prepaid);
        ButterKnife.bind(this);
        fingerPrintVerifyView.setVisibilityDNILayout(View.GONE);
        initData();
        // These scanner calls work on statics shared with other screens. FINGER_PRINT is reset
        // between obtaining the scanner for this activity and createInstance, so this screen
        // begins from the reset state.
        FingerScannerFactory.getFingerPrintScanner(this, true);
        FingerPrintScannerBase.FINGER_PRINT.reset();
        FingerScannerFactory.createInstance();

    }
    @Override
    protected String getTitleScreen() {
        return getResources().getString(R.string.title_finger_prepaid);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            connectPreObject = (ConnectPreObject) bundle.getSerializable("CONNECT_PRE_OBJECT");
        }

        // The intent must carry a ConnectPreObject under CONNECT_PRE_OBJECT, because getDni is
        // called on it directly. This must run after ButterKnife.bind, since it uses the bound
        // view.
        fingerPrintVerifyView.initData(FingerActivity.this, connectPreObject.getDni());
        fingerPrintVerifyView.setOnActionFingerPrintViewListener(FingerActivity.this);
        fingerPrintVerifyView.setVisibilityDNILayout(View.GONE);

        // The device id is kept both in this field, for the validation task, and in
        // connectPreObject, which travels on to the next screens.
        imeiDevice = DeviceUtils.getDeviceId(FingerActivity.this);

        connectPreObject.setImeiDevice(imeiDevice);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FingerScannerFactory.onResume();
        // fingerPrintScannerImp is a static that may still be null, so every forward to it is
        // guarded.
        if (FingerScannerFactory.fingerPrintScannerImp != null) {
            FingerScannerFactory.fingerPrintScannerImp.onResume();
        }

    }
    @Override
    protected void onPause() {
        super.onPause();
        if (FingerScannerFactory.fingerPrintScannerImp != null) {
            FingerScannerFactory.fingerPrintScannerImp.onPause();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Unsubscribing stops a pending image-quality lookup from writing
        // FingerPrint.IMAGE_QUALITY after the screen has stopped.
        FingerScannerFactory.onStop();
        if (imageQualitySubscription != null) {
            imageQualitySubscription.unsubscribe();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Activity results are forwarded only when the current scanner is a NewFingerPrintScanner;
        // other scanner types receive nothing.
        if (FingerScannerFactory.fingerPrintScannerImp instanceof NewFingerPrintScanner) {
            ((NewFingerPrintScanner) FingerScannerFactory.fingerPrintScannerImp).onActivityResult(
                    requestCode, resultCode, data);
        }
    }

    @Override
    public void onRightButtonClick(FingerPrint finger) {
        // Without a network only the dialog is shown; the progress indicator has not started yet,
        // so this path has nothing to hide.
        if (!CommonActivity.isNetworkConnected(getActivity())) {
            Dialog dialog = CommonActivity.createAlertDialog(getActivity(),
                    getActivity().getResources().getString(R.string.errorNetwork),
                    getActivity().getResources().getString(R.string.app_name));
            if (dialog != null) {
                dialog.show();
            }
            return;
        }
        showWaitProgress(FingerActivity.this);

        // These returns happen after showWaitProgress and hide it first, as onValidateFailed does.
        if (!StringUtils
                .validString(finger.getEncodeBase64())) {
            hideWaitProgress();
            show(getString(R.string.error), getString(R.string.change_sim_wsq_image_empty));
            return;
        } else if (!StringUtils.validString(finger.getSerial())) {
            hideWaitProgress();
            show(getString(R.string.error), getString(R.string.change_sim_device_serial_empty));
            return;
        }
        // The progress stays visible while the task runs. onValidateFailed hides it;
        // onValidateSuccessful starts the next screen without hiding it.
        ValidateReniecAsyncTask task = new ValidateReniecAsyncTask(connectPreObject.getDni(),imeiDevice, finger, this);
        task.setOnValidateReniecListener(this);
        task.execute();

    }
    private Subscription imageQualitySubscription = null;

    /**
     * Reads parameters from the local InfrastructureDB on the io scheduler and assigns the result
     * to the static FingerPrint.IMAGE_QUALITY on the main thread, so the database read stays off
     * the UI thread.
     */
    private void getImageFingerPrintQuality() {
        imageQualitySubscription = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                InfrastructureDB infrastructureDB = new InfrastructureDB(FingerActivity.this);
                List<ApParamObj> ltsParam = infrastructureDB.getListParam();

                // Defaults to 80 when no FINGER_PRINT parameter exists or its value is not numeric.
                int imageQuality = 80;
                for (ApParamObj apParam : ltsParam) {
                    // The first matching name wins, compared ignoring case. For example,
                    // FINGER_PRINT = "60" yields 60, while "sixty" keeps 80 and still ends the
                    // loop.
                    if (apParam.getParName().equalsIgnoreCase("FINGER_PRINT")) {
                        try {
                            imageQuality = Integer.parseInt(apParam.getParValue());
                        } catch (NumberFormatException ignored) {
                        }
                        break;
                    }
                }

                subscriber.onNext(imageQuality);
                subscriber.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        FingerPrint.IMAGE_QUALITY = integer;
                    }
                });
    }

    @Override
    public void onValidateSuccessful() {
        // InformationFingerActivity.start adds FLAG_ACTIVITY_NEW_TASK, which starting from the
        // application context requires.
        InformationFingerActivity.start(getApplicationContext(), connectPreObject);
    }

    @Override
    public void onValidateFailed(String code, String message) {
        hideWaitProgress();
        // TOKEN_INVALID is matched ignoring case and sends the user back through BackFromLogin;
        // any other code shows the message. Either way the scanned image is cleared, so a new
        // print must be taken.
        if ("TOKEN_INVALID".equalsIgnoreCase(code)) {
            CommonActivity.BackFromLogin(this, message);
        } else
            show(getString(R.string.error), message);
        fingerPrintVerifyView.clearScanFingerImage();
    }
}
