/*
 * Shows the review step of the add-on sale flow. It inflates fragment_addon_step3 and fills three
 * lists from state held by the hosting SalePackageActivity. The packages list shows the activity's
 * selected VASDetail list, which CheckPackagesFragment.rightButtonClick sets on the same activity.
 * The common-policy list shows the VAS package's common policies, and the other-policy list
 * collects each selected package's own policy text. Each list is filled once, in init, which
 * relies on ButterKnife having bound the three ListView fields in onCreateView.
 */
package com.seltevo.bss.viettelpos.v2.saleaddon.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.saleaddon.SalePackageActivity;
import com.seltevo.bss.viettelpos.v2.saleaddon.adapter.SaleSelectedPackageAdapter;
import com.seltevo.bss.viettelpos.v2.saleaddon.model.SalePackageModel;
import com.seltevo.bss.viettelpos.v2.saleaddon.model.VAS;
import com.seltevo.bss.viettelpos.v2.saleaddon.model.VASDetail;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;
import com.seltevo.bss.viettelpos.v2.sim.model.area.database.AreaDAL;

import java.util.ArrayList;
import java.util.List;

public class CheckPackageItemFragment extends ViettelFragment implements View.OnClickListener {
    private final String TAG = CheckPackageItemFragment.class.getSimpleName();
    private SalePackageActivity simActivity;
    private CheckPackageItemCallBack callBack;
    private Context context;
    /**
     * Holds the same list object the activity returns, not a copy, so the adapter shows that list;
     * it is replaced by an empty list when the activity has none.
     */
    private List<VASDetail> salePackageModelList;
    private SaleSelectedPackageAdapter mSalePackageAdapter;

    @BindView(R.id.listViewPackages)
    ListView listViewPackages;

    @BindView(R.id.listViewCommonPolicies)
    ListView listViewCommonPolicies;

    @BindView(R.id.listViewOtherPolicies)
    ListView listViewOtherPolicies;

    private VAS vas;

    private ArrayAdapter<String> mCommonPoliciesAdapter;
    private ArrayAdapter<String> mOtherPoliciesAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Looks for the callback on the host activity first and falls back to the parent fragment
        // when that cast fails; if both casts fail, the thrown message names the activity.
        try {
            callBack = (CheckPackageItemCallBack) getActivity();
        } catch (ClassCastException e) {
            try {
                callBack = (CheckPackageItemCallBack) getParentFragment();
            } catch (ClassCastException e2) {
                throw new ClassCastException(getActivity().toString() + " must implement" + CheckPackageItemCallBack.class.getName());
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addon_step3, container, false);
        // Must run before init, which dereferences the bound ListView fields; binding happens
        // here, and init runs later from onViewCreated.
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
        // Runs in onDestroy rather than onDestroyView, so the close happens once per fragment
        // instance, not each time its view is torn down.
        AreaDAL.closeDB();
    }

    private void init(View v) {
        simActivity = (SalePackageActivity) getActivity();


        salePackageModelList = new ArrayList<VASDetail>();
        salePackageModelList = getMainActivity().getListSaleSelectedPackageModel();

        // A null list from the activity becomes an empty list, so the adapter and the policy loop
        // below run without further null checks.
        if (salePackageModelList == null) {
            salePackageModelList = new ArrayList<VASDetail>();
        }

        mSalePackageAdapter = new SaleSelectedPackageAdapter(getMainActivity(), salePackageModelList);
        listViewPackages.setAdapter(mSalePackageAdapter);
        listViewPackages.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);

        //Set Common Policies
        if (getMainActivity().getVasPackage().getCommonPolicies() != null) {
            // Skipped entirely when there are no common policies, which leaves that ListView
            // without an adapter and showing no rows.
            mCommonPoliciesAdapter = new ArrayAdapter<String>(getMainActivity(), android.R.layout.simple_list_item_1, getMainActivity().getVasPackage().getCommonPolicies());
            listViewCommonPolicies.setAdapter(mCommonPoliciesAdapter);
        }

        //Set other Policies

        List<String> otherPolicies = new ArrayList<>();
        if (salePackageModelList != null) {
            // Keeps package order and skips packages whose policy is null; duplicates are kept, so
            // two packages with the same policy text give two identical rows.
            for (int i = 0; i < salePackageModelList.size(); i++) {
                if (salePackageModelList.get(i).getPolicies() != null) {
                    otherPolicies.add(salePackageModelList.get(i).getPolicies());
                }
            }
        }


        // When no package has policy text, no adapter is set and the other-policy list stays
        // empty.
        if (otherPolicies.size() > 0) {
            mOtherPoliciesAdapter = new ArrayAdapter<String>(getMainActivity(), android.R.layout.simple_list_item_1, otherPolicies);
            listViewOtherPolicies.setAdapter(mOtherPoliciesAdapter);
        }

    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Contract that the host activity or parent fragment must implement for onAttach to succeed.
     */
    public interface CheckPackageItemCallBack {
        void onSalePackageModel(List<SalePackageModel> listChosenSalePackageModel);

        void onFinishStep2(boolean next);
    }

    public static CheckPackageItemFragment newInstance() {
        return new CheckPackageItemFragment();
    }

    /**
     * Re-reads the activity when simActivity is still null, so calls made before init still get
     * the host; the cast throws ClassCastException for a host that is not a SalePackageActivity.
     */
    private SalePackageActivity getMainActivity() {
        if (simActivity == null)
            simActivity = (SalePackageActivity) getActivity();
        return simActivity;
    }

    /**
     * Always allows moving on, because this step only displays choices made earlier and has
     * nothing to validate.
     */
    public boolean rightButtonClick() {
        return true;
    }


}
