/*
 * Base for the location list screens. It holds the FixLocation groups and the adapter that shows
 * them, and fills in a group's sub-items from two sources. A detail request's callback replaces
 * the items of the group whose id matches. So does the result of the add screen, which subclasses
 * start with request code 1. Subclasses must fill listLocation and create fixLocationAdapter
 * before either result arrives.
 */
package com.seltevo.bss.viettelpos.v2.fixlocation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.fixlocation.adapter.FixLocationAdapter;
import com.seltevo.bss.viettelpos.v2.fixlocation.interfaces.GetDetailAsyncTaskListener;
import com.seltevo.bss.viettelpos.v2.fixlocation.model.FixLocation;
import com.seltevo.bss.viettelpos.v2.fixlocation.model.SubFixLocation;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;

import java.util.ArrayList;
import java.util.List;

public class BaseListLocationFragment extends ViettelFragment implements GetDetailAsyncTaskListener {

    /**
     * Filled by subclasses; groups are matched by id in the callbacks below, and only the first
     * match is updated.
     */
    protected List<FixLocation> listLocation = new ArrayList<>();
    protected FixLocationAdapter fixLocationAdapter;

    @BindView(R.id.recycler_view_fragment)
    RecyclerView recyclerView;

    public BaseListLocationFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_list_location, container, false);
        // Binds recyclerView; subclasses call super.onCreateView, so the binding is done before
        // they use the view.
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the add screen started in the subclasses' onAddClick.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            // A missing SHOP_ID gives 0, which only matches a group whose id is 0.
            long id = data.getLongExtra("SHOP_ID", 0);
            ArrayList<SubFixLocation> subFixLocations = data.getParcelableArrayListExtra("EXTRA_SUB_LOCATION");
            // A null or empty returned list leaves the current items untouched.
            if (subFixLocations != null && subFixLocations.size() > 0) {
                for (FixLocation fixLocation : listLocation) {
                    if (fixLocation.getId() == id) {
                        fixLocation.getItems().clear();
                        fixLocation.getItems().addAll(subFixLocations);
                        fixLocationAdapter.notifyDataSetChanged();
                        // Returning here skips super.onActivityResult for a handled result;
                        // unmatched or unhandled results still reach it.
                        return;
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onGetDetailSuccessful(long shopId, ArrayList<SubFixLocation> list) {
        // Replaces the items of the first group with this id rather than appending to them. An
        // unknown id changes nothing, but the progress is still hidden.
        for (FixLocation fixLocation : listLocation) {
            if (shopId == fixLocation.getId()) {
                fixLocation.getItems().clear();
                fixLocation.getItems().addAll(list);
                fixLocationAdapter.notifyDataSetChanged();
                break;
            }
        }
        hideWaitProgress();
    }

    @Override
    public void onGetDetailFail(String message) {
        // The message is ignored; the refresh only redraws the current items.
        hideWaitProgress();
        fixLocationAdapter.notifyDataSetChanged();
    }


}
