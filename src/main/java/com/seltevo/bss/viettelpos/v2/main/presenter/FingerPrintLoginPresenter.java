/*
 * Presenter for a fingerprint login screen that checks its preconditions and reports each failed
 * check to the view as a title and message pair, using the view's activity for string resources
 * and system services. The checks run in a fixed order, and the first one that fails ends the
 * attempt.
 */
package com.seltevo.bss.viettelpos.v2.main.presenter;

import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MacAddressHelper;
import com.seltevo.bss.viettelpos.v2.portability.presenter.BasePresenter;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.presenter.PromoteCheckinPresenter;
import com.seltevo.bss.viettelpos.v2.sim.ViettelActivity;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;

import timber.log.Timber;

public class FingerPrintLoginPresenter extends BasePresenter {

    /**
     * Contract the screen implements; getActivity must return a live activity, because every error
     * path reads its strings through it.
     */
    public interface FingerPrintLoginView{
        void show(String title, String msg);

        void onValidation(boolean isOK);

        ViettelActivity getActivity();
    }

    FingerPrintLoginView view;

    private static final String TAG = PromoteCheckinPresenter.class.getSimpleName();



    /**
     * Both flags are reset to false by the constructor.
     */
    boolean mustCallFingerPrintValidation = false;

    boolean isDNI = false;

    public FingerPrintLoginPresenter( FingerPrintLoginView v) {
        this.view = v;
        mustCallFingerPrintValidation = false;
        isDNI = false;
    }

    /**
     * Stops at the first failed check: a blank wlan0 MAC address, then the serial card, then a
     * missing fingerprint capture. Any exception is logged through Timber and never reaches the
     * caller.
     */
    private void checkAndCallValidateRenc(final String serialCardRaw, final String teamCode) {
        try {
            String macAdress = MacAddressHelper.getMACAddress("wlan0");
            if (TextUtils.isEmpty(macAdress)) {
                view.show(view.getActivity().getString(R.string.error), view.getActivity().getString(R.string.error_mac_address_null));
                return;
            }
            macAdress.replace(":", "-");
            // The captured fingerprint comes from the scanner's shared FINGER_PRINT holder as
            // Base64, so a capture must already have happened on the scanner side.
            String fping = FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64();
            TelephonyManager mngr = (TelephonyManager) view.getActivity().getSystemService(view.getActivity().TELEPHONY_SERVICE);
            //Validate
            String serialCard = "";
            if(TextUtils.isEmpty(serialCard)){
                view.show(view.getActivity().getString(R.string.error), view.getActivity().getString(R.string.warning_empty_serial_team));
                return;
            }
            if(fping == null || fping.isEmpty()){
                view.show(view.getActivity().getString(R.string.error), view.getActivity().getString(R.string.finger_not_capture));
                return;
            }

        } catch (Exception ex) {
            Timber.e(TAG + ex.getMessage());
        }

    }


    /**
     * True only for the exact string "1"; for example "1" gives true, while "01", "", and null
     * give false.
     */
    private boolean checkIsDni(String checkDni) {
        boolean isDni = false;
        if(!TextUtils.isEmpty(checkDni) && "1".equals(checkDni))
            isDni = true;
        return isDni;
    }



}
