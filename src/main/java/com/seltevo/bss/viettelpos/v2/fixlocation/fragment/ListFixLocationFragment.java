/*
 * Shows the shop list. When its view is created it starts GetListShopAsyncTask, and on success
 * puts the shops into the inherited list and builds a fresh adapter. Tapping a group starts
 * GetDetailD2DShopAsyncTask for that shop, and its result goes to the base class's detail
 * callbacks. The add button opens ListAddLocationActivity with request code 1, and the base class
 * applies its result. The trace code from each successful list call is stored in
 * FixLocationActivity.traceCode for later requests.
 */
package com.seltevo.bss.viettelpos.v2.fixlocation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.fixlocation.activities.FixLocationActivity;
import com.seltevo.bss.viettelpos.v2.fixlocation.activities.ListAddLocationActivity;
import com.seltevo.bss.viettelpos.v2.fixlocation.adapter.FixLocationAdapter;
import com.seltevo.bss.viettelpos.v2.fixlocation.asynctask.GetDetailD2DShopAsyncTask;
import com.seltevo.bss.viettelpos.v2.fixlocation.asynctask.GetListShopAsyncTask;
import com.seltevo.bss.viettelpos.v2.fixlocation.interfaces.GetListAsyncTaskListener;
import com.seltevo.bss.viettelpos.v2.fixlocation.model.FixLocation;

import java.util.ArrayList;

public class ListFixLocationFragment extends BaseListLocationFragment implements FixLocationAdapter.FixLocationAdapterListener, GetListAsyncTaskListener {

    public ListFixLocationFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts loading once the view and its bound RecyclerView exist; this runs again each time
        // the view is recreated.
        initData();
    }


    @Override
    public void onGetListSuccessful(ArrayList<FixLocation> list, String traceCode) {
        // The trace code is kept even when the fragment is no longer attached, and a null one
        // never clears an earlier value.
        if (traceCode != null) {
            FixLocationActivity.traceCode = traceCode;
        }

        // A result arriving after the fragment is detached is not shown, since the adapter needs
        // an Activity.
        if (getActivity() != null && isAdded()) {
            listLocation.clear();
            listLocation.addAll(list);
            // A new adapter is built on every successful load, replacing any earlier one.
            initRecycleView();
            hideWaitProgress();
        }
    }

    @Override
    public void onGetListFail(String errorCode, String message) {
        // Hidden before the attach check, unlike the success path.
        hideWaitProgress();
        if (getActivity() != null && isAdded()) {
            // TOKEN_INVALID sends the user back to login with the server's message. Any other code
            // goes to an error dialog, including the empty code used for parse and network
            // failures.
            if ("TOKEN_INVALID".equals(errorCode)) {
                CommonActivity.BackFromLogin(getActivity(), message);
            } else {
                CommonActivity.createAlertDialog(getActivity(), message, getString(R.string.error)).show();
            }
        }
    }

    protected void initData() {
        // The progress shown here is hidden by one of the list callbacks.
        showWaitProgress(getActivity());
        GetListShopAsyncTask getListAsyncTask = new GetListShopAsyncTask(getActivity());
        getListAsyncTask.setGetListAsyncTaskListener(this);
        getListAsyncTask.execute();
    }


    @Override
    public void onItemGroupClick(int position, FixLocation fixLocation) {
        showWaitProgress(getActivity());
        // Each tap starts a new detail request for the shop's id; the base class matches the reply
        // back to its group by that id.
        GetDetailD2DShopAsyncTask asyncTask = new GetDetailD2DShopAsyncTask(getActivity(), fixLocation.getId());
        asyncTask.setGetDetailAsyncTaskListener(this);
        asyncTask.execute();
    }


    @Override
    public void onAddClick(FixLocation fixLocation) {
        Intent intent = new Intent(getActivity(), ListAddLocationActivity.class);
        // SHOP_ID is the key the base onActivityResult reads back, and 1 is the request code it
        // checks.
        intent.putExtra("SHOP_ID", fixLocation.getId());
        intent.putExtra("SHOP_CODE", fixLocation.getCode());
        startActivityForResult(intent, 1);
    }


    protected void initRecycleView() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        fixLocationAdapter = new FixLocationAdapter(getActivity(), listLocation);
        // The shop list turns this adapter option on; the sale plan screen turns it off.
        fixLocationAdapter.setCheckTaqLocation(true);
        fixLocationAdapter.setAdapterListener(this);
        recyclerView.setAdapter(fixLocationAdapter);
    }
}
