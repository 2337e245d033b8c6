/*
 * Shows a grid of job-management menu entries, keeping only those whose keys appear in a menu
 * string saved in shared preferences, and opens the matching screen when an entry is tapped.
 * onCreateView inflates the layout, sets up the list and fills the grid in that order, and
 * onActivityCreated then puts a custom view with the job title into the action bar. Grid positions
 * index straight into arrayListManager, so the click handler reads the tapped entry's key from
 * that list and picks a target fragment by exact key comparison.
 */
package com.seltevo.bss.viettelpos.v2.work.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.fragments.MenuHomeFragment;
import com.seltevo.bss.viettelpos.v2.commons.ReplaceFragment;
import com.seltevo.bss.viettelpos.v2.main.object.Manager;
import com.seltevo.bss.viettelpos.v2.sale.adapter.GridMenuAdapter;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;

import java.util.ArrayList;

public class JobManagerFragment extends ViettelFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    /**
     * Simple class name, exposed as a public constant.
     */
    public static final String TAG = JobManagerFragment.class.getSimpleName();
    private GridView lvManager;
    private GridMenuAdapter mAdapterManager;
    /**
     * Backing list for the grid adapter; its order is the order of the checks in
     * addChanelManagerList, and onItemClick relies on it matching grid positions.
     */
    private ArrayList<Manager> arrayListManager;
    private Button btnHome;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Assumes the hosting activity is an AppCompatActivity with a support action bar; the cast
        // and the calls below fail otherwise.
        ActionBar abBar = ((AppCompatActivity) getActivity()).
                getSupportActionBar();
        abBar.setDisplayShowCustomEnabled(true);

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL
                        | Gravity.RIGHT);
        // Inflating with a null parent means the layout params given here, wrap content and
        // centred vertically on the right, are the ones the action bar applies.
        abBar.setCustomView(LayoutInflater
                .from(this.getActivity()).inflate(R.layout.layout_actionbar_channel, null), params);

        btnHome = abBar.getCustomView().findViewById(R.id.btnHome);
        // The home button is hidden here, yet it still gets this fragment as its listener, so
        // onClick keeps a branch for it.
        btnHome.setVisibility(View.GONE);
        btnHome.setOnClickListener(this);

        LinearLayout relaBackHome = abBar.getCustomView().findViewById(R.id.relaBackHome);
        relaBackHome.setOnClickListener(this);

        TextView txtNameActionbar = abBar.getCustomView().findViewById(R.id.txtNameActionbar);
        txtNameActionbar.setText(this.getResources().getString(R.string.job));

        TextView txtAddressActionbar = abBar.getCustomView().findViewById(R.id.txtAddressActionbar);
        // Only the title is shown; the address line is hidden for this screen.
        txtAddressActionbar.setVisibility(View.GONE);

        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.job_manager_layout_main, container,
                false);
        // init must run first, since addChanelManagerList adds to arrayListManager and sets the
        // adapter on lvManager, both of which init creates.
        init(rootView);
        addChanelManagerList();
        return rootView;
    }

    private void init(View rootView) {
        lvManager = rootView.findViewById(R.id.lvJobManager);
        // A new list on each view creation, so recreating the view rebuilds the menu instead of
        // adding duplicate entries.
        arrayListManager = new ArrayList<>();
    }


    private void addChanelManagerList() {

        SharedPreferences preferences = getActivity().getSharedPreferences(
                "smartphone_preferences", Context.MODE_PRIVATE);

        // Only menu entries whose keys appear in the saved menu string are shown
        String strmenu = preferences.getString("savemenu", "");

        // Each key is wrapped in semicolons, so a key matches only as a whole entry in the saved
        // string; for example ";work_update;" does not match inside ";work_update_x;". If nothing
        // is saved, the default is an empty string, no check passes and the grid is empty.
        if (strmenu.contains(";work_collect_info;")) {
            arrayListManager
                    .add(new Manager(R.drawable.thu_thap_tt_thi_truong_03, getResources().getString(R.string.job_manager_4), 0, ";work_collect_info;"));
        }

        if (strmenu.contains(";work_communication;")) {
            arrayListManager
                    .add(new Manager(R.drawable.truyen_thong_chinh_sach_10, getResources().getString(R.string.job_manager_5), 0, ";work_communication;"));
        }

        if (strmenu.contains(";work_update;")) {
            arrayListManager
                    .add(new Manager(R.drawable.cap_nhat_cong_viec_05, getResources().getString(R.string.job_manager_2), 0, ";work_update;"));
        }

        if (strmenu.contains(";work_assign_task;")) {
            arrayListManager
                    .add(new Manager(R.drawable.giao_viec_03, getResources().getString(R.string.text_menu_assignment), 0, ";work_assign_task;"));
        }

        if (strmenu.contains(";work_task_road;"))
            arrayListManager
                    .add(new Manager(R.drawable.lo_trinh_03, getResources().getString(R.string.viewRouter), 0, ";work_task_road;"));


        // The adapter is built only after every entry is added, so the grid shows the final
        // filtered list.
        mAdapterManager = new GridMenuAdapter(arrayListManager, getActivity());
        lvManager.setAdapter(mAdapterManager);
        lvManager.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Works because the adapter and this method share the same list, so the grid position is a
        // valid index into it.
        String checkMenu = arrayListManager.get(position).getKeyMenuName();

        Bundle bundle;

        if(checkMenu.equals(";work_collect_info;")) {
            CriteriaFragment fragment = new CriteriaFragment();
            ReplaceFragment.replaceFragment(getActivity(), fragment, true);
        }else if(checkMenu.equals(";work_communication;"))
        {
            ListChannelFromNotiFragment fragment = new ListChannelFromNotiFragment();
            fragment.finished = true;
            // Unlike the other entries, this one goes through the sliding-menu replacement, and
            // its flag is set before the fragment is shown.
            ReplaceFragment.replaceFragmentSlidingMenu(getActivity(), fragment, true);
        }else if(checkMenu.equals(";work_update;"))
        {
            UpdateWorkFragment fragment = new UpdateWorkFragment();
            ReplaceFragment.replaceFragment(getActivity(), fragment, false);
        }else if(checkMenu.equals(";work_assign_task;")) {
            bundle = new Bundle();
            // Assignment and route view open the same fragment; the VIEW_ROUTER argument, false
            // here and true below, is what tells the two apart.
            bundle.putSerializable("VIEW_ROUTER",false);
            ListStaffJobAssignmentFragment fragment = new ListStaffJobAssignmentFragment();
            fragment.setArguments(bundle);
            ReplaceFragment.replaceFragment(getActivity(), fragment, false);
        }else if(checkMenu.equals(";work_task_road;"))
        {
            bundle = new Bundle();
            bundle.putSerializable("VIEW_ROUTER",true);
            ListStaffJobAssignmentFragment fragment = new ListStaffJobAssignmentFragment();
            fragment.setArguments(bundle);
            ReplaceFragment.replaceFragment(getActivity(), fragment, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHome:
                MenuHomeFragment fragment = new MenuHomeFragment();
                ReplaceFragment.replaceFragment(getActivity(), fragment, true);
                break;
            case R.id.relaBackHome:
                // The drawer is enabled before the jump back to the home screen.
                drawerEnable();
                ReplaceFragment.replaceFragmentToHome(getActivity(), true);
                break;
        }
    }
}
