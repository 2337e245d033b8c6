/*
 * Builds the customer section's grid menu and navigates to the screen picked from it. Both
 * entries, new-customer registration and offline image upload, appear only when the saved menu
 * string in shared preferences contains ";cus.register;"; otherwise the grid is empty. Item clicks
 * look up the tapped `Manager` by position and open a fragment chosen by its key. A custom action
 * bar view gives a back-to-home control and the section title.
 */
package com.seltevo.bss.viettelpos.v2.customer.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.fragments.MenuHomeFragment;
import com.seltevo.bss.viettelpos.v2.commons.ReplaceFragment;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.main.object.Manager;
import com.seltevo.bss.viettelpos.v2.sale.adapter.GridMenuAdapter;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;

import java.util.ArrayList;

public  class ManagerCustomerFragment extends ViettelFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener
{
	public static final String TAG = "ManagerCustomerFragment";

	/**
	 * Key of the registration entry; `onItemClick` compares against it.
	 */
	private final String REGISTER = "REGISTER";
	private View mView;

	private GridView grid;
	private GridMenuAdapter mAdapterManager;

	private ArrayList<Manager> arrayListManager;// Danh sách menu quản lý

	public ManagerCustomerFragment()
	{

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The inflated view is kept across calls, but the grid and list are rebuilt each time.
		if (mView == null)
		{
			mView = inflater.inflate(R.layout.layout_sale_manager, container,
					false);
		}
		grid = (GridView) mView.findViewById(R.id.gridView);
		// A fresh list on each `onCreateView` keeps the entries from being added twice when the
		// view is recreated.
		arrayListManager = new ArrayList<Manager>();
		addManagerList();
		return mView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The up arrow closes the whole host activity, yet the method still returns false.
		if (item.getItemId() == android.R.id.home)
		{
			getActivity().finish();
		}
		return false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// The action bar is set up before `super.onActivityCreated` runs.
		addActionBar();
		super.onActivityCreated(savedInstanceState);
	}

	private void addManagerList()
	{

		SharedPreferences prefs =  getActivity().getSharedPreferences("smartphone_preferences", Context.MODE_PRIVATE);
		// A missing key gives "", which contains nothing, so the grid stays empty.
		String saveMenuText = prefs.getString("savemenu","");
		// The semicolons require the key to be delimited: ";a;cus.register;b;" matches, while a
		// string that begins with "cus.register;" does not.
		if (saveMenuText.contains(";cus.register;")) {
			// Entries are added in this order, so list index 0 is registration and index 1 is
			// upload, which is what `onItemClick`'s position lookup relies on.
			arrayListManager.add(new Manager(R.drawable.register,
					getResources().getString(R.string.customer_new), 0, REGISTER));

			arrayListManager.add(new Manager(
					R.drawable.cap_nhat_cong_viec_05,
					getResources().getString(R.string.upload_file_offline), 1,
					"UPLOAD_IMAGE"));
		}

		// The adapter and `onItemClick` read the same `arrayListManager`, so positions stay
		// aligned.
		mAdapterManager = new GridMenuAdapter(arrayListManager, getActivity());
		grid.setAdapter(mAdapterManager);
		grid.setOnItemClickListener(this);

	}

	private void addActionBar()
	{
		// This cast needs the host to be an `AppCompatActivity` that has a support action bar;
		// otherwise it throws.
		ActionBar actionBar = ((AppCompatActivity) getActivity())
				.getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		android.support.v7.app.ActionBar.LayoutParams layoutParams = new android.support.v7.app.ActionBar.LayoutParams(
				android.support.v7.app.ActionBar.LayoutParams.WRAP_CONTENT,
				android.support.v7.app.ActionBar.LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		actionBar.setCustomView(LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_actionbar_channel, null), layoutParams);

		((LinearLayout) actionBar.getCustomView().findViewById(
				R.id.relaBackHome)).setOnClickListener(this);
		((TextView) actionBar.getCustomView().findViewById(
				R.id.txtAddressActionbar)).setVisibility(View.GONE);
		((TextView) actionBar.getCustomView().findViewById(R.id.txtNameActionbar))
				.setText(getResources().getString(R.string.customers));

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnHome:
			MenuHomeFragment mMenuHomeManagerFragment = new MenuHomeFragment();
			ReplaceFragment.replaceFragment(getActivity(),
					mMenuHomeManagerFragment, true);
			break;
		case R.id.relaBackHome:
			// unlock menu trượt
			drawerEnable();
			// Goes back to the home screen after `drawerEnable` runs.
			ReplaceFragment.replaceFragmentToHome(getActivity(), true);
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long arg3)
	{
		String keyMenu = arrayListManager.get(position).getKeyMenuName();
		// Sets the shared static menu level before either screen opens, for any tapped entry.
		MainActivity.mLevelMenu = 1;
		if (keyMenu.equals(REGISTER))
		{
			RegisterInfoFragment registerInfoFragment = new RegisterInfoFragment();
			ReplaceFragment.replaceFragment(getActivity(), registerInfoFragment, false);
		}
		else if(keyMenu.equals("UPLOAD_IMAGE")){
			UploadImageRegisterFragment uploadImageRegisterFragment =  new UploadImageRegisterFragment();
			ReplaceFragment.replaceFragment(getActivity(), uploadImageRegisterFragment, false);
		}
	}

}
