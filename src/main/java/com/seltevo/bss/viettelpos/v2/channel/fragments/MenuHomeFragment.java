/*
 * Builds the home menu. It sets up an action bar with a title and a back area, and lists only the
 * functions whose keys appear in a saved preference string. addChanelManagerList creates every
 * Manager entry with its key, removes those the user lacks, and hands the remaining list to
 * AdapterManager. onItemClick reads the key of the tapped row from that same filtered list. It
 * opens the matching fragment through ReplaceFragment or, for channel management, starts an
 * activity. onCreateView must run init before addChanelManagerList, because the list and the
 * ListView are created there.
 */
package com.seltevo.bss.viettelpos.v2.channel.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.charge.fragments.ChargeManagerFragment;
import com.seltevo.bss.viettelpos.v2.commons.Define;
import com.seltevo.bss.viettelpos.v2.commons.ReplaceFragment;
import com.seltevo.bss.viettelpos.v2.customer.fragments.ManagerCustomerFragment;
import com.seltevo.bss.viettelpos.v2.infrastructure.fragments.InfrastructureManagerFragment;
import com.seltevo.bss.viettelpos.v2.main.adapter.AdapterManager;
import com.seltevo.bss.viettelpos.v2.main.object.Manager;
import com.seltevo.bss.viettelpos.v2.report.fragments.ManageReportFragment;
import com.seltevo.bss.viettelpos.v2.sale.fragments.ListOrderFragment;
import com.seltevo.bss.viettelpos.v2.sale.fragments.SaleManagerFragment;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;
import com.seltevo.bss.viettelpos.v2.synchronization.FragmentSynchronization;
import com.seltevo.bss.viettelpos.v2.work.fragments.JobManagerFragment;

import java.util.ArrayList;
import java.util.Iterator;

public class MenuHomeFragment extends ViettelFragment implements
		AdapterView.OnItemClickListener,View.OnClickListener,Define{
	public static final String TAG = "MenuHomeFragment";
	private ListView lvManager;
	/**
	 * Filtered entries in display order. It is the same list given to the adapter, so a clicked
	 * position indexes it directly.
	 */
	private ArrayList<Manager> arrayListManager;
	private AdapterManager mAdapterManager;
	private Button btnHome;

	 @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        // Assumes the host is an AppCompatActivity with a support action bar. The custom view
	        // is aligned right and centred vertically.
	        android.support.v7.app.ActionBar actionBar = ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar();
	        actionBar.setDisplayShowCustomEnabled(true);
	        android.support.v7.app.ActionBar.LayoutParams layoutParams = new android.support.v7.app.ActionBar.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
	                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, (Gravity.RIGHT | Gravity.CENTER_VERTICAL));
	        actionBar.setCustomView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_actionbar_channel, null), layoutParams);
	        btnHome = (Button) actionBar.getCustomView().findViewById(R.id.btnHome);
	        // The home button is kept in the layout but made invisible on this screen.
	        btnHome.setVisibility(LinearLayout.INVISIBLE);
	        LinearLayout relaBackHome = (LinearLayout) actionBar.getCustomView()
                    .findViewById(R.id.relaBackHome);
	        // A tap on the back area goes to onClick, which forwards it to the activity's back
	        // handling.
	        relaBackHome.setOnClickListener(this);
            
            ((TextView) actionBar.getCustomView()
                    .findViewById(R.id.txtNameActionbar)).setText(getResources().getString(
                            R.string.menu_main));
            ((TextView) actionBar.getCustomView()
                    .findViewById(R.id.txtAddressActionbar)).setVisibility(View.GONE);
	        // The parent call comes after the action bar setup, not before it.
	        super.onActivityCreated(savedInstanceState); 
	    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_main_menu_home,
				container, false);
		init(rootView);
		addChanelManagerList();
		return rootView;
    }
	
	private void init(View v) {
		lvManager = (ListView) v.findViewById(R.id.lvChannelManager);
		// A fresh list on every view creation keeps repeated onCreateView calls from appending a
		// second set of entries.
		arrayListManager = new ArrayList<>();
		
	}
	private void addChanelManagerList() {
		
		// Private preferences file "smartphone_preferences". If "savemenu" is absent, the default
		// "null" contains no semicolons, so every entry is removed and the menu is empty.
		SharedPreferences pre = this.getActivity().getSharedPreferences("smartphone_preferences", 0);
        String saveMenu = pre.getString("savemenu", "null");
		
		// Entries are added in their fixed display order, each with an icon, a title string, 0 and
		// the key used for filtering and dispatch.
		arrayListManager.add(new Manager(R.drawable.sales, getResources().getString(
				R.string.sales),0,"menu.sale.management"));
    	
    	arrayListManager.add(new Manager(R.drawable.customers, getResources().getString(
				R.string.customers),0,"menu.channel.customer"));
    	
    	arrayListManager.add(new Manager(R.drawable.chargeable, getResources().getString(
    			R.string.chargeable),0,"menu.channel.chargeable"));
    	
    	arrayListManager.add(new Manager(R.drawable.channel, getResources().getString(
    			R.string.channel),0,"menu.channel.management"));
    	
    	arrayListManager.add(new Manager(R.drawable.customer2, getResources().getString(
    			R.string.customer2),0,"menu.channel.infrastructure"));
    	
    	arrayListManager.add(new Manager(R.drawable.job, getResources().getString(
    			R.string.job),0,"menu.channel.job"));
    	
    	arrayListManager.add(new Manager(R.drawable.system, getResources().getString(
    			R.string.system),0,"menu.channel.system"));

    	// The approve-order and report entries reuse the system icon.
    	arrayListManager.add(new Manager(R.drawable.system, getResources().getString(
    			R.string.approveOrder),0,"menu.channel.approveOrder"));
    	arrayListManager.add(new Manager(R.drawable.system, getResources().getString(
    			R.string.report),0,"menu.channel.report"));

		// only the entries whose function key the user has
		for (Iterator<Manager> it = arrayListManager.iterator(); it.hasNext(); ) {
			// The key must appear with a semicolon on both sides. For example
			// ";menu.channel.job;menu.sale.management;" keeps only sales and job. Removing through
			// the iterator avoids a ConcurrentModificationException.
			if (!saveMenu.contains(";" + it.next().getKeyMenuName() + ";")) {
				it.remove();
			}
		}
		// The adapter is created only after filtering, so it never shows an entry the user may not
		// open.
		mAdapterManager = new AdapterManager(arrayListManager,
				getActivity());
		lvManager.setAdapter(mAdapterManager);
		lvManager.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String keyMenuName = arrayListManager.get(position).getKeyMenuName();
		// Dispatch is by key string, not position, so filtering does not shift the targets. Keys
		// with no branch do nothing.
		if (keyMenuName.equals("menu.sale.management")) {
			SaleManagerFragment saleManagerFragment = new SaleManagerFragment();
			ReplaceFragment.replaceFragment(getActivity(),
					saleManagerFragment, true);
		} else if (keyMenuName.equals("menu.channel.customer")) {
			ManagerCustomerFragment f = new ManagerCustomerFragment();
			// The flag passed to ReplaceFragment.replaceFragment is false only here and for
			// approve-order; every other entry passes true.
			ReplaceFragment.replaceFragment(getActivity(), f, false);
		} else if (keyMenuName.equals("menu.channel.management")) {
			// Channel management is the one entry that starts a separate activity instead of
			// replacing the current fragment.
			startActivity(new android.content.Intent(getActivity(), com.seltevo.bss.viettelpos.v2.channel.activity.ChannelManagementActivity.class));
		} else if (keyMenuName.equals("menu.channel.chargeable")) {
			ChargeManagerFragment chargeManagerFragment = new ChargeManagerFragment();
			ReplaceFragment.replaceFragment(getActivity(),
					chargeManagerFragment, true);
		} else if (keyMenuName.equals("menu.channel.infrastructure")) {
			InfrastructureManagerFragment infrastructureManagerFragment = new InfrastructureManagerFragment();
			ReplaceFragment.replaceFragment(getActivity(),
					infrastructureManagerFragment, true);
		} else if (keyMenuName.equals("menu.channel.job")) {
			JobManagerFragment f = new JobManagerFragment();
			ReplaceFragment.replaceFragment(getActivity(), f, true);
		}
		else if (keyMenuName.equals("menu.channel.system")) {
			FragmentSynchronization fragmentSynchronization = new FragmentSynchronization();
            ReplaceFragment.replaceFragment(getActivity(), fragmentSynchronization, true);
		}
        else if (keyMenuName.equals("menu.channel.approveOrder" )) {
            ListOrderFragment fragmentSynchronization = new ListOrderFragment();
            ReplaceFragment.replaceFragment(getActivity(), fragmentSynchronization, false);
        }
		else if (keyMenuName.equals("menu.channel.report" )) {
			ManageReportFragment fragmentSynchronization = new ManageReportFragment();
            ReplaceFragment.replaceFragment(getActivity(), fragmentSynchronization, true);
        }
	}

	@Override
	public void onClick(View v) {
		// Only the back area is handled; clicks from any other view fall through and are ignored.
		switch (v.getId()) {
		case R.id.relaBackHome:
			getActivity().onBackPressed();
			break;
		
		}
	}

}
