/*
 * Lists warranty handsets found by IMEI, lets the user tick several, and submits the request
 * detail ids of the ticked ones. On start it runs a search with an empty IMEI to fill the list,
 * and the search button reruns it with the typed IMEI. Two presenters drive the work: the search
 * presenter answers through onSuccess and the receive presenter through receiveToSuperiorSuccess.
 * Both report failures through the shared onError, onException, serverTimeOut and dataInvalid
 * callbacks, each of which first hides the progress dialog. mWarrantyHandsets holds both the rows
 * the adapter draws and their selection flags, so submitting reads the selection straight from it.
 */
package com.seltevo.bss.viettelpos.v2.warranty.activities.inferior;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MBCCSAnalyzer;
import com.seltevo.bss.viettelpos.v2.domain.executor.impl.ThreadExecutor;
import com.seltevo.bss.viettelpos.v2.domain.model.ServerErrorMessage;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.threading.MainThreadImpl;
import com.seltevo.bss.viettelpos.v2.warranty.activities.WarrantySuccessActivity;
import com.seltevo.bss.viettelpos.v2.warranty.adapters.HandsetMultiSelectAdapter;
import com.seltevo.bss.viettelpos.v2.warranty.models.ReceiveSuperiorDataPackage;
import com.seltevo.bss.viettelpos.v2.warranty.models.WarrantyHandset;
import com.seltevo.bss.viettelpos.v2.warranty.presenters.ReceiveToSuperiorPresenter;
import com.seltevo.bss.viettelpos.v2.warranty.presenters.SearchWarrantyPresenter;
import com.seltevo.bss.viettelpos.v2.warranty.presenters.impl.ReceiveToSuperiorPresenterImpl;
import com.seltevo.bss.viettelpos.v2.warranty.presenters.impl.SearchWarrantyPresenterImpl;

import java.util.ArrayList;
import java.util.List;

public class ReceiveToSuperiorActivity extends BaseActivity implements SearchWarrantyPresenter.View,
        ReceiveToSuperiorPresenter.View {

    public static final String TAG = ReceiveToSuperiorActivity.class.getSimpleName();
    /**
     * Used for both presenters' requests; it cannot be dismissed by the user, so it stays up until
     * a callback hides it.
     */
    private ProgressDialog mProgressDialog;
    private ListView mListView;
    /**
     * Row data plus each row's selection flag; refilled by onSuccess, cleared by searchWarranty
     * and read by receiveToSuperior.
     */
    private ArrayList<WarrantyHandset> mWarrantyHandsets;
    private HandsetMultiSelectAdapter mAdapter;
    private SearchWarrantyPresenter mSearchPresenter;
    private ReceiveToSuperiorPresenter mReceiveSuperiorPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_to_superior);
        mWarrantyHandsets = new ArrayList<>();

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.wait));

        mListView = (ListView) findViewById(R.id.warrantySearchListView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap flips the row's selection flag, and the adapter is notified so the row
                // redraws with its new check state.
                mWarrantyHandsets.get(position).toggleSelection();
                mAdapter.notifyDataSetChanged();
            }
        });
        mAdapter = new HandsetMultiSelectAdapter(this, R.layout.list_item_handset_multi_select,
                R.id.customerNameTextView, mWarrantyHandsets);
        mListView.setAdapter(mAdapter);

        mSearchPresenter = new SearchWarrantyPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(),
                this);
        mReceiveSuperiorPresenter = new ReceiveToSuperiorPresenterImpl(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(), this);

        findViewById(R.id.buttonSearchWarranty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchWarranty();
            }
        });

        findViewById(R.id.buttonContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiveToSuperior();
            }
        });

        // Progress goes up before the first, empty-IMEI search; onSuccess or an error callback
        // takes it down.
        showProgress();
        mSearchPresenter.searchWarrantyToInferior("");

        MBCCSAnalyzer.getInstance().logOpenActivity(TAG);
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.receive_inferior);
    }

    @Override
    public void showProgress() {
        // The isShowing guard makes repeated calls harmless; hideProgress mirrors it.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(List<WarrantyHandset> warrantyHandsets) {
        hideProgress();
        // The whole list is replaced on each result, so a new search discards earlier rows along
        // with their selections.
        mWarrantyHandsets.clear();
        mWarrantyHandsets.addAll(warrantyHandsets);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void receiveToSuperiorSuccess() {
        hideProgress();
        // The activity is not finished here, so it stays on the back stack under the success
        // screen.
        Intent intent = new Intent(this, WarrantySuccessActivity.class);
        intent.putExtra("who", "send.to.inferior");
        startActivity(intent);
    }

    @Override
    public void onError(ServerErrorMessage serverErrorMessage) {
        hideProgress();
        // Server errors show their description together with the trace code; a null dialog is
        // simply not shown, here and in the callbacks below.
        Dialog dialog = CommonActivity.createTraceAlertDialog(this, serverErrorMessage.getDescription(),
                getString(R.string.warning_title), serverErrorMessage.getTraceCode());
        if (dialog != null)
            dialog.show();
    }

    @Override
    public void onException(String errorMessage) {
        hideProgress();
        Dialog dialog = CommonActivity.createAlertDialog(this, getString(R.string.unexpected_error) + "\n\n"
                + errorMessage);
        if (dialog != null)
            dialog.show();
    }

    @Override
    public void serverTimeOut() {
        hideProgress();
        Dialog dialog = CommonActivity.createAlertDialog(this, getString(R.string.error_request_not_response));
        if (dialog != null)
            dialog.show();
    }

    @Override
    public void dataInvalid() {
        hideProgress();
        Dialog dialog = CommonActivity.createAlertDialog(this, getString(R.string.bad_data_format));
        if (dialog != null)
            dialog.show();
    }

    @Override
    public void showError(String message) {

    }

    private void searchWarranty() {
        String imei = ((TextView) findViewById(R.id.warrantyImeiEditText)).getText().toString();
        // Clearing before the request drops old rows and selections at once, so stale rows cannot
        // be submitted while the new search runs.
        mWarrantyHandsets.clear();
        mAdapter.notifyDataSetChanged();
        mProgressDialog.show();
        mSearchPresenter.searchWarrantyToInferior(imei);
    }

    private void receiveToSuperior() {
        String error = "";
        boolean atLeastOneItemSelected = false;
        // Stops at the first ticked row, since only the existence of a selection matters for the
        // check.
        for (int i = 0; i < mWarrantyHandsets.size(); i++) {
            if (mWarrantyHandsets.get(i).isSelected()) {
                atLeastOneItemSelected = true;
                break;
            }
        }

        if (!atLeastOneItemSelected) {
            error = getString(R.string.select_at_least_one);
        }

        // error stays empty unless nothing is ticked, so this branch chooses between the warning
        // dialog and the submit.
        if (!TextUtils.isEmpty(error)) {
            Dialog dialog = CommonActivity.createAlertDialog(this, error, getString(R.string.warning_title));
            if (dialog != null)
                dialog.show();
        } else {
            ReceiveSuperiorDataPackage receiveSuperiorDataPackage = new ReceiveSuperiorDataPackage();
            // Collects the detail ids of ticked rows in list order; e.g. with rows 0, 1 and 2
            // where rows 0 and 2 are ticked, the package holds two ids, row 0's then row 2's.
            for (int indexItem = 0; indexItem < mWarrantyHandsets.size(); indexItem++) {
                WarrantyHandset h = mWarrantyHandsets.get(indexItem);
                if (h.isSelected()) {
                    receiveSuperiorDataPackage.getWarrantyRequestIds().add(h.getWarrantyRequestDetailId());
                }
            }
            // Progress stays up until receiveToSuperiorSuccess or an error callback hides it.
            showProgress();
            mReceiveSuperiorPresenter.receiveHandsetToSuperior(receiveSuperiorDataPackage);
        }
    }
}
