/*
 * Collects a phone number and a captcha answer, checks the number's length, and passes both to a
 * client-info presenter, whose results come back through the ClientInfoPresenter.View callbacks
 * below. The captcha side runs alongside: refreshCaptcha starts GetCaptchaAsync, and
 * onGetCaptchaSuccess stores the key that the next lookup sends. A found client is stored on the
 * host UniquePasswordActivity, the step is marked finished, the callback is told, and the
 * activity's right button is clicked. onClientfound, onError, onException, serverTimeOut and
 * dataInvalid each hide the progress and request a fresh captcha. onAttach must run before any
 * callback reaches callBack, and onCreateView must run before the check button is clicked.
 */
package com.seltevo.bss.viettelpos.v2.uniquepassword.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.captcha.asynctask.GetCaptchaAsync;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.customerinfo.entities.ClientInfo;
import com.seltevo.bss.viettelpos.v2.domain.executor.impl.ThreadExecutor;
import com.seltevo.bss.viettelpos.v2.domain.model.ServerErrorMessage;
import com.seltevo.bss.viettelpos.v2.listener.OnGetCaptchaListener;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;
import com.seltevo.bss.viettelpos.v2.sim.model.area.database.AreaDAL;
import com.seltevo.bss.viettelpos.v2.threading.MainThreadImpl;
import com.seltevo.bss.viettelpos.v2.uniquepassword.UniquePasswordActivity;
import com.seltevo.bss.viettelpos.v2.uniquepassword.presenter.ClientInfoPresenter;
import com.seltevo.bss.viettelpos.v2.uniquepassword.presenter.impl.ClientInfoPresenterImpl;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;

/**
 * Implements both the presenter view and the captcha listener, so lookup results and captcha
 * images both arrive on this fragment.
 */
public class CheckNumberFragment extends ViettelFragment implements View.OnClickListener, ClientInfoPresenter.View, OnGetCaptchaListener {

    private final String TAG = CheckNumberFragment.class.getSimpleName();

    @BindView(R.id.buttonCheck)
    Button buttonCheck;

    /**
     * Set in onAttach from the host activity or the parent fragment; onClientfound and
     * rightButtonClick report through it.
     */
    private ChecNumberCallBack callBack;
    /**
     * Cached cast of the host activity; getMainActivity fills it again if it is still null.
     */
    private UniquePasswordActivity uniquePasswordActivity;

    /**
     * Created in onCreateView after init, so it exists before any click on buttonCheck can reach
     * it.
     */
    private ClientInfoPresenter clientInfoPresenter;
    /**
     * Kept from onAttach because showProgress passes it to showWaitProgress.
     */
    private Context context;

    @BindView(R.id.txtIsdn)
    EditText txtIsdn;
    @BindView(R.id.edCapchaText)
    EditText edCapchaText;
    @BindView(R.id.ivCaptcha)
    ImageView ivCaptcha;


    /**
     * Public flag that this class only ever sets to true, when a lookup returns a non-null client.
     */
    public boolean isCheckingServiceResponseSuccessful = false;
    /**
     * Public flag that this class only ever sets to true, just before a lookup request starts.
     */
    public boolean isCheckingServiceCalling = false;
    /**
     * Key of the captcha image now shown; it stays null until the first onGetCaptchaSuccess and is
     * sent with every lookup.
     */
    private String captchaKey;


    /**
     * Prefers the activity as the callback and falls back to the parent fragment; if both casts
     * fail it throws a ClassCastException naming the activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        try {
            callBack = (ChecNumberCallBack) getActivity();
        } catch (ClassCastException e) {
            try {
                callBack = (ChecNumberCallBack) getParentFragment();
            } catch (ClassCastException e1) {
                throw new ClassCastException(getActivity().toString() + " must implement" + ChecNumberCallBack.class.getName());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_unique_password_step1, container, false);
        // Views must be bound before init, because init sets a listener on buttonCheck and
        // disables the activity's right button.
        ButterKnife.bind(this, v);
        init(v);

        clientInfoPresenter = new ClientInfoPresenterImpl(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(), this);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshCaptcha();
    }

    @Override
    public void onClick(View v) {


    }

    /**
     * Closes the area database when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AreaDAL.closeDB();
    }

    public CheckNumberFragment() {
        // Required empty public constructor
    }


    /**
     * Keeps the activity's right button disabled until a lookup succeeds, and sets up validation
     * on the check button.
     */
    private void init(View v) {
        uniquePasswordActivity = (UniquePasswordActivity) getActivity();
        getMainActivity().getRightBtn().setEnabled(false);
        buttonCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtIsdn.getText().length() == 0 || txtIsdn.getText().toString() == "") {
                    Dialog dialog = CommonActivity.createAlertDialog(getActivity(), getString(R.string.addon_error_input_dni_step1), getString(R.string.error));
                    dialog.show();
                } else {
                    // The accepted length is 8 to 11 characters inclusive: 9 digits starts a
                    // lookup, while 7 or 12 shows the length error instead. The captcha answer is
                    // sent as typed, even when blank.
                    if (txtIsdn.getText().length() >= 8 && txtIsdn.getText().length() <= 11) {
                        isCheckingServiceCalling = true;
                        showProgress();
                        clientInfoPresenter.getClientInfoByIsdn(txtIsdn.getText().toString(), captchaKey, edCapchaText.getText().toString());
                    } else {
                        Dialog dialog = CommonActivity.createAlertDialog(getActivity(), getString(R.string.addon_incorrect_length_format_step1), getString(R.string.error));
                        dialog.show();
                    }
                }
            }
        });
        refreshCaptcha();
    }

    /**
     * Clears the old answer so it is never sent with a new key; the result arrives in
     * onGetCaptchaSuccess or onGetCaptchaFail.
     */
    public void refreshCaptcha() {
        edCapchaText.setText("");
        GetCaptchaAsync getCaptchaAsync = new GetCaptchaAsync(this, "SEARCH_CUSTOMER");
        getCaptchaAsync.execute();
    }

    /**
     * Passes on the activity's current isFinishStep, which onClientfound sets to true.
     */
    public void rightButtonClick() {
        callBack.onFinishStep1(getMainActivity().isFinishStep);
    }

    public static CheckNumberFragment newInstance() {
        CheckNumberFragment fragment = new CheckNumberFragment();

        return fragment;
    }

    /**
     * Implemented by the host activity or the parent fragment so they learn whether step 1
     * finished.
     */
    public interface ChecNumberCallBack {
        public void onFinishStep1(boolean isFinishStep1);
    }


    /**
     * Fetches the activity again if the cached reference is still null.
     */
    private UniquePasswordActivity getMainActivity() {
        if (uniquePasswordActivity == null)
            uniquePasswordActivity = (UniquePasswordActivity) getActivity();
        return uniquePasswordActivity;
    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void onClientfound(ClientInfo clientInfo) {
        if (clientInfo != null) {
            clientInfo.setIsdn(txtIsdn.getText().toString());
            isCheckingServiceResponseSuccessful = true;
            getMainActivity().setClientInfo(clientInfo);
            getMainActivity().isFinishStep = true;
            callBack.onFinishStep1(getMainActivity().isFinishStep);
            hideProgress();
            refreshCaptcha();
            getMainActivity().getRightBtn().performClick();
        } else {
            hideProgress();
            refreshCaptcha();
            Dialog dialog = CommonActivity.createAlertDialog(getActivity(), getString(R.string.addon_error_the_is_empty), getString(R.string.error));
            dialog.show();
        }
    }

    @Override
    public void onError(ServerErrorMessage error) {
        hideProgress();
        String err_description = error.getDescription();
        refreshCaptcha();
        // Uses the trace dialog so the server's error code is shown along with its description; no
        // dialog is shown if it comes back null.
        Dialog dialog = CommonActivity.createTraceAlertDialog(getMainActivity(), err_description, getString(R.string.warning_title), error.getErrorCode());
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onException(String ex) {
        hideProgress();
        refreshCaptcha();
        // For example, ex "timeout" gives the unexpected_error text, a blank line, then "timeout".
        String mess_err = getString(R.string.unexpected_error) + "\n\n" + ex;
        Dialog dialog = CommonActivity.createAlertDialog(getMainActivity(), mess_err);
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void serverTimeOut() {
        hideProgress();
        refreshCaptcha();
        Dialog dialog = CommonActivity.createAlertDialog(getMainActivity(), getString(R.string.error_request_not_response));
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void dataInvalid() {
        hideProgress();
        refreshCaptcha();
        Dialog dialog = CommonActivity.createAlertDialog(getMainActivity(), getString(R.string.bad_data_format));
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void showProgress() {
        showWaitProgress(context);
    }

    @Override
    public void hideProgress() {
        hideWaitProgress();
    }

    //-- CAPTCHA --
    @Override
    public void onGetCaptchaSuccess(Bitmap bitmap, String key) {
        captchaKey = key;
        ivCaptcha.setImageBitmap(bitmap);
    }

    @Override
    public void onGetCaptchaFail(ViettelException exception) {
        // The captcha request finishes asynchronously, so the error dialog is shown only while the
        // activity is attached and not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            edCapchaText.setText("");
            Dialog dialog = CommonActivity.createAlertDialog(getMainActivity(), exception.getErrorMessage(), getString(R.string.error));
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /**
     * Wired up by CheckNumberFragment_ViewBinding through a debouncing click listener.
     */
    @OnClick(R.id.btnRefreshCaptcha)
    public void btnRefreshCaptcha() {
        refreshCaptcha();
    }

    @Override
    public void onNoResponseServer() {
        // Returns without a dialog once the fragment is no longer attached to a context.
        if (getContext() == null)
            return;
        Dialog dlg = CommonActivity.createAlertDialog(getMainActivity(), getString(R.string.didn_get_response_from_server), getString(R.string.error));
        if (dlg != null) {
            dlg.show();
        }
    }
}
