/*
 * Runs the first step of selling a package. It checks that the typed number is 8 to 11 characters
 * long, asks a presenter for the matching service data, and fills result rows from the answer. The
 * host activity holds the shared state: its right button, its stored VAS and its isFinishStep
 * flag. onVASFound updates all three, and rightButtonClick passes the flag to the step callback.
 * The presenter reports back through the View methods: onVASFound for data, and onError,
 * onException, serverTimeOut and dataInvalid for failures. Views are bound in onCreateView before
 * init sets the click handler and before the presenter is created.
 */
package com.seltevo.bss.viettelpos.v2.saleaddon.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.domain.executor.impl.ThreadExecutor;
import com.seltevo.bss.viettelpos.v2.domain.model.ServerErrorMessage;
import com.seltevo.bss.viettelpos.v2.saleaddon.SalePackageActivity;
import com.seltevo.bss.viettelpos.v2.saleaddon.model.VAS;
import com.seltevo.bss.viettelpos.v2.saleaddon.presenter.PackagePresenter;
import com.seltevo.bss.viettelpos.v2.saleaddon.presenter.impl.PackagePresenterImpl;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;
import com.seltevo.bss.viettelpos.v2.sim.model.area.database.AreaDAL;
import com.seltevo.bss.viettelpos.v2.threading.MainThreadImpl;

public class CheckNumberFragment extends ViettelFragment implements View.OnClickListener, PackagePresenter.View {
    private final String TAG = CheckNumberFragment.class.getSimpleName();

    /**
     * Context given in onAttach.
     */
    private Context context;

    @BindView(R.id.buttonCheck)
    Button buttonCheck;
    @BindView(R.id.editDniNumber)
    EditText editDniNumber;
    @BindView(R.id.tbNombres)
    TableRow tbNombres;
    @BindView(R.id.tbRucDni)
    TableRow tbRucDni;
    @BindView(R.id.tb_PhoneNumber)
    TableRow tb_PhoneNumber;
    @BindView(R.id.tbPlan)
    TableRow tbPlan;
    @BindView(R.id.tb_serialSim)
    TableRow tb_serialSim;
    @BindView(R.id.tbActiveDate)
    TableRow tbActiveDate;
    @BindView(R.id.tbActivStatus)
    TableRow tbActivStatus;

    @BindView(R.id.textViewIntro)
    TextView textViewIntro;
    @BindView(R.id.textViewFullName)
    TextView textViewFullName;
    @BindView(R.id.textViewDocumentNo)
    TextView textViewDocumentNo;
    @BindView(R.id.textViewPhoneNumber)
    TextView textViewPhoneNumber;
    @BindView(R.id.textViewProduct)
    TextView textViewProduct;
    @BindView(R.id.textViewSerialSim)
    TextView textViewSerialSim;
    @BindView(R.id.textViewActiveDate)
    TextView textViewActiveDate;
    @BindView(R.id.textViewStatus)
    TextView textViewStatus;

    /**
     * True only after a non-null VAS has arrived; a null VAS sets it back to false.
     */
    public boolean isCheckingServiceResponseSuccessful= false;
    /**
     * Set to true when a lookup request is sent from the check button.
     */
    public boolean isCheckingServiceCalling = false;

    /**
     * Receives the step-one result; onAttach resolves it from the host activity or, failing that,
     * from the parent fragment.
     */
    private ChecNumberCallBack callBack;


    private SalePackageActivity salePackageActivity;

    private PackagePresenter packagePresenter;


    /**
     * Casts the host activity to the callback first. If that cast fails, it tries the parent
     * fragment. If that cast fails too, it throws a ClassCastException whose message names the
     * activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        try {
            this.callBack = (ChecNumberCallBack) getActivity();
        } catch (ClassCastException e) {
            try {
                callBack = (ChecNumberCallBack) getParentFragment();
            } catch (ClassCastException e2) {
                throw new ClassCastException(getActivity().toString() + " must implement" + ChecNumberCallBack.class.getName());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addon_step1, container, false);
        // Binding must come before init, because init uses buttonCheck and editDniNumber.
        ButterKnife.bind(this, view);

        init(view);

        // Made after init; the click handler reads packagePresenter only when the button is
        // tapped, and by then it is set.
        packagePresenter = new PackagePresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the area database when the fragment is destroyed.
        AreaDAL.closeDB();
    }

    /**
     * Caches the host as SalePackageActivity and disables its right button, so the next step stays
     * locked until a lookup returns a VAS.
     */
    private void init(View view) {
        salePackageActivity = (SalePackageActivity)getActivity();
        getMainActivity().getRightBtn().setEnabled(false);
        buttonCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field shows an input error, and no request is sent.
                if (editDniNumber.getText().length() == 0 || editDniNumber.getText().toString() == ""){
                    CommonActivity.createAlertDialog(getActivity(), getString(R.string.addon_error_input_dni_step1), getString(R.string.error)).show();
                    return;
                }
                // The length must be between 8 and 11 characters inclusive. For example, 7 or 12
                // characters show the format error, while 8 characters go on to the request.
                if (editDniNumber.getText().length() < 8 || editDniNumber.getText().length() > 11){
                    CommonActivity.createAlertDialog(
                            getActivity(),
                            getString(R.string.addon_incorrect_length_format_step1),
                            getString(R.string.error)).show();
                    return;
                }
                // Marks a request as sent and passes the raw text to the presenter; the answer
                // comes back through onVASFound or one of the error callbacks.
                isCheckingServiceCalling = true;
                showProgress();
                packagePresenter.getVasByISDN(editDniNumber.getText().toString());


            }
        });
    }

    /**
     * Passes on the host's isFinishStep flag, which onVASFound sets to true for a found VAS and to
     * false for a null one.
     */
    public void rightButtonClick() {
        callBack.onFinishStep1(getMainActivity().isFinishStep);
    }

    /**
     * Implemented by the host activity or the parent fragment to learn whether step one finished.
     */
    public interface ChecNumberCallBack {
        void onFinishStep1(boolean isFinish);
    }

    @Override
    public void onClick(View view) {

    }

    public static CheckNumberFragment newInstance() {
        return new CheckNumberFragment();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    /**
     * Returns the cached host and casts getActivity() on first use, so callers work even before
     * init has stored it.
     */
    private SalePackageActivity getMainActivity() {
        if (salePackageActivity == null) {
            salePackageActivity = (SalePackageActivity) getActivity();
        }
        return salePackageActivity;
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void onVASFound(VAS vas) {
        // A null VAS shows an error, disables the right button and clears the stored VAS and the
        // step flags, so the flow cannot move on.
        if (vas == null){
            isCheckingServiceResponseSuccessful = false;
            getMainActivity().getRightBtn().setEnabled(false);
            getMainActivity().setVasPackage(null);
            getMainActivity().isFinishStep = false;
            CommonActivity.createAlertDialog(
                    getActivity(),
                    getString(R.string.addon_error_the_is_empty),
                    getString(R.string.error)).show();
        }

        else
        {
            // A found VAS enables the right button, makes all seven result rows visible and fills
            // their text views from the VAS getters.
            isCheckingServiceResponseSuccessful= true;
            getMainActivity().getRightBtn().setEnabled(true);
            hideProgress();
            tb_PhoneNumber.setVisibility(View.VISIBLE);
            tb_serialSim.setVisibility(View.VISIBLE);
            tbActiveDate.setVisibility(View.VISIBLE);
            tbActivStatus.setVisibility(View.VISIBLE);
            tbNombres.setVisibility(View.VISIBLE);
            tbPlan.setVisibility(View.VISIBLE);
            tbRucDni.setVisibility(View.VISIBLE);

            textViewFullName.setText(vas.getName());
            textViewDocumentNo.setText(vas.getIdNo());
            textViewPhoneNumber.setText(vas.getIsdn());
            textViewProduct.setText(vas.getProduct());
            textViewStatus.setText(vas.getActStatus());
            textViewSerialSim.setText(vas.getCycle());
            textViewActiveDate.setText(vas.getStaDatetime());

            // Stores the VAS on the host and marks the step as finished, which rightButtonClick
            // later passes on.
            getMainActivity().setVasPackage(vas);
            getMainActivity().isFinishStep = true;
        }
    }

    @Override
    public void onError(ServerErrorMessage serverErrorMessage) {
        // Shows the server's description together with its error code in a trace dialog; the
        // dialog is shown only if the factory returns one.
        hideProgress();
        String message = serverErrorMessage.getDescription();
        Dialog dialog = CommonActivity.createTraceAlertDialog(getMainActivity(), message, getString(R.string.warning_title), serverErrorMessage.getErrorCode());
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onException(String message) {
        hideProgress();
        // Puts the generic unexpected-error text and a blank line before the given message.
        message = getString(R.string.unexpected_error) + "\n\n" + message;
        Dialog dialog = CommonActivity.createAlertDialog(getMainActivity(), message);
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void serverTimeOut() {
        hideProgress();
        // A request that got no answer shows the no-response message.
        String message = getString(R.string.error_request_not_response);
        Dialog dialog = CommonActivity.createAlertDialog(getMainActivity(), message);
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void dataInvalid() {
        hideProgress();
        // A response in the wrong format shows the bad-data message.
        String message = getString(R.string.bad_data_format);
        Dialog dialog = CommonActivity.createAlertDialog(getMainActivity(), message);
        if (dialog != null) {
            dialog.show();
        }
    }
}
