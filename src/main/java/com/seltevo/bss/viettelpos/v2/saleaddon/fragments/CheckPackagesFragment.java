/*
 * Lets the seller pick add-on packages in the second step of the sale flow and checks the picks
 * before moving on. init lists every VASDetail of the activity's VAS package and calls
 * setChoice(true) on those whose id matches a package in the activity's stored selection, so
 * returning to this step shows earlier choices. rightButtonClick reads the adapter's per-row check
 * states. It shows an error dialog and returns false unless at least one newly chosen package is
 * ticked and no two ticked packages share a group. Otherwise it stores the newly chosen packages
 * on the activity for CheckPackageItemFragment to display.
 */
package com.seltevo.bss.viettelpos.v2.saleaddon.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.saleaddon.SalePackageActivity;
import com.seltevo.bss.viettelpos.v2.saleaddon.adapter.SalePackageAdapter;
import com.seltevo.bss.viettelpos.v2.saleaddon.model.SalePackageModel;
import com.seltevo.bss.viettelpos.v2.saleaddon.model.VASDetail;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;
import com.seltevo.bss.viettelpos.v2.sim.model.area.database.AreaDAL;

import java.util.ArrayList;
import java.util.List;

public class CheckPackagesFragment extends ViettelFragment implements View.OnClickListener {
    private final String TAG = CheckPackagesFragment.class.getSimpleName();
    private SalePackageActivity simActivity;
    private CheckPackagesCallBack callBack;
    private Context context;
    /**
     * Holds the activity package's own list, so setChoice in init changes those shared VASDetail
     * objects, not copies.
     */
    private List<VASDetail> saleVasDetails;
    private SalePackageAdapter mSalePackageAdapter;

    @BindView(R.id.listViewPackages)
    ListView listViewPackages;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        try {
            callBack = (CheckPackagesCallBack) getActivity();
        } catch (ClassCastException e) {
            try {
                callBack = (CheckPackagesCallBack) getParentFragment();
            } catch (ClassCastException e2) {
                throw new ClassCastException(getActivity().toString() + " must implement" + CheckPackagesCallBack.class.getName());
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addon_step2, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AreaDAL.closeDB();
    }

    private void init(View v) {
        simActivity = (SalePackageActivity) getActivity();
        // Stays an empty list when the activity has no VAS package, which gives an empty ListView.
        saleVasDetails = new ArrayList<VASDetail>();
        if (getMainActivity().getVasPackage() != null) {
            saleVasDetails = getMainActivity().getVasPackage().getLstVas();
        }

        List<VASDetail> simPackageModelList = getMainActivity().getListSaleSelectedPackageModel();
        if (simPackageModelList != null) {
            // Mark packages that were already selected earlier
            for (VASDetail saleServiceModel : simPackageModelList) {
                for (VASDetail saleModel : this.saleVasDetails) {
                    // Matching is by getId() alone and checks every pair; nothing here unmarks a
                    // package, so a choice set earlier stays marked even if the stored selection
                    // no longer holds it.
                    if (saleServiceModel.getId() == saleModel.getId()) {
                        saleModel.setChoice(true);
                    }
                }
            }
        }
        mSalePackageAdapter = new SalePackageAdapter(getMainActivity(), saleVasDetails);
        listViewPackages.setAdapter(mSalePackageAdapter);
        mSalePackageAdapter.notifyDataSetChanged();
        listViewPackages.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);

    }


    @Override
    public void onClick(View v) {

    }


    public interface CheckPackagesCallBack {
        void onSalePackageModel(List<SalePackageModel> listChosenSalePackageModel);

        void onFinishStep2(boolean next);
    }

    public static CheckPackagesFragment newInstance() {
        return new CheckPackagesFragment();
    }

    private SalePackageActivity getMainActivity() {
        if (simActivity == null)
            simActivity = (SalePackageActivity) getActivity();
        return simActivity;
    }

    public boolean rightButtonClick() {
        int count = 0;
        boolean isPass;
        // Rows are matched to packages by index, so the adapter's check states must follow the
        // same order as getLstVas().
        List<VASDetail> listPackage = getMainActivity().getVasPackage().getLstVas();
        for (int i = 0; i < listPackage.size(); i++) {
            // Packages whose getChecked() is exactly "true" are skipped in this count, so only new
            // choices count; with lstVas [A checked "true", B checked "false"] and both rows
            // ticked, count is 1.
            if (!"true".equals(listPackage.get(i).getChecked())) {
                if (mSalePackageAdapter.mCheckStates.get(i) == true) {
                    ++count;
                }
            }
        }
        if (count == 0) {
            isPass = false;
            CommonActivity.createAlertDialog(getMainActivity(), getString(R.string.addon_list_package_select_at_least_step2), getString(R.string.error)).show();
        } else {
            List<VASDetail> listCheckGroup = new ArrayList<>();
            List<VASDetail> listSaleVas = new ArrayList<>();
            isPass = true;
            // Only one checked package per group is allowed
            for (int i = 0; i < listPackage.size(); i++) {
                VASDetail vas = getMainActivity().getVasPackage().getLstVas().get(i);

                if (mSalePackageAdapter.mCheckStates.get(i) == true) {
                    // Unlike the count above, this leaves out any checked value that contains
                    // "true", and such a package still takes part in the group check below.
                    if (vas.getChecked().indexOf("true") == -1) {
                        listSaleVas.add(vas);
                    }
                    // Each ticked package is compared with all earlier ticked ones, pre-checked
                    // ones included, and group names compare case-insensitively; with A (checked
                    // "true", group G1) and B (group G1) both ticked, the multi-package error
                    // shows and false is returned, even though only B is new.
                    if (listCheckGroup.size() > 0) {
                        for (int j = 0; j < listCheckGroup.size(); j++) {
                            if (vas.getGroup().equalsIgnoreCase(listCheckGroup.get(j).getGroup())) {
                                CommonActivity.createAlertDialog(getMainActivity(), getString(R.string.addon_list_package_error_multi_step2), getString(R.string.error)).show();
                                isPass = false;
                                break;
                            }
                        }
                        listCheckGroup.add(vas);
                    } else {
                        listCheckGroup.add(vas);
                    }
                }
            }
            if (isPass) {
                // Reached when every ticked row was a pre-checked package, so the group check
                // passed but nothing new was chosen.
                if (listSaleVas.size() == 0) {
                    isPass = false;
                    CommonActivity.createAlertDialog(getMainActivity(), getString(R.string.addon_list_package_select_at_least_step2), getString(R.string.error)).show();
                } else {
                    // Replaces the activity's selection with the new packages only, in list order;
                    // pre-checked packages are not included.
                    getMainActivity().setListSaleSelectedPackageModel(listSaleVas);
                }
            }
        }
        return isPass;
    }


}
