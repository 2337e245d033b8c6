/*
 * Builds the sales menu as a grid of tiles and opens the matching sales screen when a tile is
 * tapped. Most tiles appear only when the permission string saved under "savemenu" in the
 * "smartphone_preferences" shared preferences names them; three tiles are always added.
 * onCreateView inflates the layout, init creates the empty list, and addManagerList fills that
 * list and binds it to a GridMenuAdapter. onItemClick uses the tapped position to read a tile's
 * menu key from that same list. onResume clears two CacheData values and rebuilds the custom
 * action bar, whose home button returns to the home screen.
 */
package com.seltevo.bss.viettelpos.v2.sale.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.fragments.MenuHomeFragment;
import com.seltevo.bss.viettelpos.v2.commons.CheckLockUser;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.ReplaceFragment;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.main.object.Manager;
import com.seltevo.bss.viettelpos.v2.sale.adapter.GridMenuAdapter;
import com.seltevo.bss.viettelpos.v2.sale.business.CacheData;
import com.seltevo.bss.viettelpos.v2.sale.business.GetStockOrderManager;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;

import java.util.ArrayList;
import java.util.Date;

public class SaleManagerFragment extends ViettelFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private GridMenuAdapter mAdapterManager;
	private ArrayList<Manager> arrayListManager;
	private GridView grid;
	/**
	 * Menu keys stored on each Manager tile and compared in onItemClick. Every key, SALE_TO_DEALER
	 * included, must differ from the others, because the first equals branch that matches decides
	 * which screen opens.
	 */
	private final String SALE_SALING = "0";// ban hang
	private final String SALE_DEPOSIT = "1";// dat coc
	private final String SALE_BHLD = "2";// ban hang bo hang le
	private final String SALE_RETAIL = "3";// ban hang bo buon
	private final String CONFIRM_NOTE = "4";// xac nhan phieu
	private final String CREATE_INVOICE = "5";// lap hoa don
	private final String VIEWINFO_ORDERITAM = "6";// xem thong tin dat hang
	private final String SALE_BY_ORDER = "7";// ban hang theo yeu cau dat hang
	private final String APPROVE_ORDER = "8";// phe duyet don hang
	private final String CANCEL_ORDER = "9";// Huy don yc ban hang
	private final String BANK_RECEIPT = "10";// hach toan chuyen khoan
	private final String MAKE_NOTE = "11";// Lap phieu chuyen kho noibo
	private final String IMPORT_FROM_SUPERIROR = "12"; // Nhap hang tu kho CAP
														// TREN

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.layout_sale_manager,
				container, false);
		// init must run before addManagerList, which adds to arrayListManager and sets the adapter
		// on grid; both would be null otherwise.
		init(rootView);
		addManagerList();
		return rootView;
	}

	@Override
	public void onResume() {
		// Both CacheData values are reset each time this menu becomes visible. Anything a sales
		// screen opened from here stored in them is therefore gone before the next tile is chosen.
		CacheData.getInstanse().setLisInfoOjectMerges(null);
		CacheData.getInstanse().setStockOrderCode(null);
		addActionBar();
		super.onResume();
	}

	/**
	 * Replaces the action bar's custom view with a fresh inflated copy on every call, so listeners
	 * and texts are set again on each resume.
	 */
	private void addActionBar() {
		AppCompatActivity act = (AppCompatActivity) getActivity();
		ActionBar mActionBar = act.getSupportActionBar();
		mActionBar.setDisplayShowCustomEnabled(true);
		// The custom view wraps its content and sits at the right, centred vertically.
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_actionbar_channel, null);
		mActionBar.setCustomView(view, layoutParams);
		LinearLayout btnHome = (LinearLayout) mActionBar.getCustomView()
				.findViewById(R.id.relaBackHome);
		// Taps on this view reach onClick under the relaBackHome case.
		btnHome.setOnClickListener(this);

		TextView tvTitleActionBar = (TextView) mActionBar.getCustomView()
				.findViewById(R.id.txtNameActionbar);
		TextView txtAddressImport = (TextView) mActionBar.getCustomView()
				.findViewById(R.id.txtAddressActionbar);
		// Subtitle text is the current date formatted by formatter, a fixed label and the user
		// name held in Session.
		String actionbarAddress = formatter.format(new Date()) + " - v2.3.0"
				+ " - " + Session.userName;
		txtAddressImport.setText(actionbarAddress);
		String name = getResources().getString(R.string.sales);
		tvTitleActionBar.setText(name);
	}

	private void init(View v) {
		grid = (GridView) v.findViewById(R.id.gridView);
		arrayListManager = new ArrayList<>();
	}

	private void addManagerList() {

		// With the empty default, no conditional tile matches and the grid shows only the three
		// tiles added unconditionally. A token matches only when a semicolon sits on each side of
		// it. For the saved string ";sale.saling;sale.order;" both the sell tile and the
		// order-info tile appear.
		String line = getActivity().getSharedPreferences(
				"smartphone_preferences", Activity.MODE_PRIVATE).getString(
				"savemenu", "");

		// The order of these checks sets the order of tiles in the grid.
		if (line.contains(";sale.saling;"))
			arrayListManager.add(new Manager(R.drawable.sale_channel,
					getResources().getString(R.string.sale_saling), 0,
					SALE_SALING));

		if (line.contains(";sale.deposit;"))
			arrayListManager.add(new Manager(R.drawable.sale_deposit,
					getResources().getString(R.string.sale_deposit), 0,
					SALE_DEPOSIT));

		if (line.contains(";sale.program;"))
			arrayListManager.add(new Manager(R.drawable.sale_bhld,
					getResources().getString(R.string.sale_bhld), 0, SALE_BHLD));

		if (line.contains(";sale.retail;"))
			arrayListManager.add(new Manager(R.drawable.sale_retail,
					getResources().getString(R.string.sale_retail), 0,
					SALE_RETAIL));

		if (line.contains(";sale_confirm_note;"))
			arrayListManager.add(new Manager(R.drawable.sale_confirm_note,
					getResources().getString(R.string.confirmNote), 0,
					CONFIRM_NOTE));

		if (line.contains(";sale.invoice;"))
			arrayListManager.add(new Manager(R.drawable.sale_create_invoice,
					getResources().getString(R.string.createInvoice), 0,
					CREATE_INVOICE));
		if (line.contains(";sale.by.order;"))
			arrayListManager.add(new Manager(R.drawable.sale_by_order,
					getResources().getString(R.string.sale_by_order), 0,
					SALE_BY_ORDER));
		if (line.contains(";sale.order;"))
			arrayListManager.add(new Manager(R.drawable.dathangcaptren,
					getResources().getString(R.string.viewinfoandorder), 0,
					VIEWINFO_ORDERITAM));
		if (line.contains(";sale_handle_order;"))
			arrayListManager.add(new Manager(R.drawable.pheduyetdonhang,
					getResources().getString(R.string.approveOrder), 0,
					APPROVE_ORDER));
		if (line.contains(";cancel_sale_trans;"))
			arrayListManager.add(new Manager(R.drawable.cancel_sale_trans,
					getResources().getString(R.string.cancelOrder), 0,
					CANCEL_ORDER));
		if (line.contains(";bank_receipt;"))
			arrayListManager.add(new Manager(R.drawable.bank_receipt,
					getResources().getString(R.string.bankReciept), 0,
					BANK_RECEIPT));

		// Lap phieu chuyen kho noi bo
		arrayListManager.add(new Manager(R.drawable.bank_receipt,
				getResources().getString(R.string.make_note), 0, MAKE_NOTE));
		// Nhap kho tu kho CAP TREN
		arrayListManager.add(new Manager(R.drawable.bank_receipt,
				getResources().getString(R.string.import_from_superior), 0,
				IMPORT_FROM_SUPERIROR));
		// Ban hang qua kenh cap duoi
		arrayListManager.add(new Manager(R.drawable.sale_channel,
				getString(R.string.sale_to_dealer), 0, SALE_TO_DEALER));
		// The adapter is built only after every tile, conditional or not, is in the list. The last
		// three tiles (internal transfer note, import from superior stock, sale to dealer) are
		// always present.
		mAdapterManager = new GridMenuAdapter(arrayListManager, getActivity());
		grid.setAdapter(mAdapterManager);
		// Positions reported by the grid index the same arrayListManager the adapter shows, which
		// keeps tile and key aligned.
		grid.setOnItemClickListener(SaleManagerFragment.this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The menu level is set before any branch runs, so it is already 1 even when a lock check
		// below returns early.
		MainActivity.mLevelMenu = 1;
		String key = arrayListManager.get(position).getKeyMenuName();
		// The sell, deposit, retail and sale-to-dealer branches all check whether the account is
		// locked before opening their screen.
		if (key.equals(SALE_SALING)) {
			/** Kiem tra tai khoan co bi_khoa hay khong? */
			String isLocked = CheckLockUser.isLockedUser(getResources());
			// A null or empty result means the account is not locked. Any other text becomes the
			// dialog message, and the method returns without navigating.
			if (isLocked != null && !"".equals(isLocked)) {
				Dialog dialog = CommonActivity.createAlertDialog(getActivity(),
						isLocked, getResources().getString(R.string.app_name));
				if (dialog != null)
					dialog.show();
				return;
			}
			/** End - Kiem tra tai khoan co bi_khoa hay khong? */
			Bundle bundle = new Bundle();
			// functionType selects the mode of SaleSalingFragment: 1 here for selling, 3 for
			// deposit and 2 for retail below.
			bundle.putInt("functionType", 1);
			SaleSalingFragment saleSalingFragment = new SaleSalingFragment();
			saleSalingFragment.setArguments(bundle);
			ReplaceFragment.replaceFragment(getActivity(), saleSalingFragment,
					false);
		} else if (key.equals(SALE_DEPOSIT)) {
			/** Kiem tra tai khoan co bi_khoa hay khong? */
			String isLocked = CheckLockUser.isLockedUser(getResources());
			if (isLocked != null && !"".equals(isLocked)) {
				Dialog dialog = CommonActivity.createAlertDialog(getActivity(),
						isLocked, getResources().getString(R.string.app_name));
				if (dialog != null)
					dialog.show();
				return;
			}
			/** End - Kiem tra tai khoan co bi_khoa hay khong? */
			Bundle bundle = new Bundle();
			bundle.putInt("functionType", 3);
			SaleSalingFragment saleSalingFragment = new SaleSalingFragment();
			saleSalingFragment.setArguments(bundle);
			ReplaceFragment.replaceFragment(getActivity(), saleSalingFragment,
					false);
		} else if (key.equals(SALE_BHLD)) {
			ChooseBHLDFragment choose = new ChooseBHLDFragment();
			ReplaceFragment.replaceFragment(getActivity(), choose, false);
		} else if (key.equals(SALE_RETAIL)) {
			/** Kiem tra tai khoan co bi_khoa hay khong? */
			String isLocked = CheckLockUser.isLockedUser(getResources());
			if (isLocked != null && !"".equals(isLocked)) {
				Dialog dialog = CommonActivity.createAlertDialog(getActivity(),
						isLocked, getResources().getString(R.string.app_name));
				if (dialog != null)
					dialog.show();
				return;
			}
			/** End - Kiem tra tai khoan co bi_khoa hay khong? */
			Bundle bundle = new Bundle();
			bundle.putInt("functionType", 2);
			SaleSalingFragment saleSalingFragment = new SaleSalingFragment();
			saleSalingFragment.setArguments(bundle);
			ReplaceFragment.replaceFragment(getActivity(), saleSalingFragment,
					false);
		} else if (key.equals(CONFIRM_NOTE)) {
			ConfirmNoteFragment confirmNoteFragment = new ConfirmNoteFragment();
			ReplaceFragment.replaceFragment(getActivity(), confirmNoteFragment,
					false);
		} else if (key.equals(CREATE_INVOICE)) {
			CreateInvoiceFragment createInvoiceFragment = new CreateInvoiceFragment();
			ReplaceFragment.replaceFragment(getActivity(),
					createInvoiceFragment, false);
		} else if (key.equals(SALE_BY_ORDER)) {
			SaleByOrderFragment saleBy = new SaleByOrderFragment();
			ReplaceFragment.replaceFragment(getActivity(), saleBy, false);
		} else if (key.equals(VIEWINFO_ORDERITAM)) {
			// This tile opens no fragment directly. It starts GetStockOrderManager only when a
			// network connection exists, and otherwise shows the network error dialog.
			if (CommonActivity.isNetworkConnected(getActivity())) {
				new GetStockOrderManager(getActivity()).execute();
			} else {
				Dialog d = CommonActivity.createAlertDialog(getActivity(),
						getResources().getString(R.string.errorNetwork),
						getResources().getString(R.string.app_name));
				if (d != null)
					d.show();
			}
		} else if (key.equals(APPROVE_ORDER)) {
			ListOrderFragment list = new ListOrderFragment();
			ReplaceFragment.replaceFragment(getActivity(), list, false);
		} else if (key.equals(CANCEL_ORDER)) {
			CancelOrderFragment cancelFragment = new CancelOrderFragment();
			ReplaceFragment.replaceFragment(getActivity(), cancelFragment,
					false);
		} else if (key.equals(BANK_RECEIPT)) {
			CreateBankReceiptFragment cbr = new CreateBankReceiptFragment();
			ReplaceFragment.replaceFragment(getActivity(),
					cbr, false);
		} else if (key.equals(SALE_TO_DEALER)) {
			/** Kiem tra tai khoan co bi_khoa hay khong? */
			String isLocked = CheckLockUser.isLockedUser(getResources());
			if (isLocked != null && !"".equals(isLocked)) {
				Dialog dialog = CommonActivity.createAlertDialog(getActivity(),
						isLocked, getResources().getString(R.string.app_name));
				if (dialog != null)
					dialog.show();
				return;
			}
			/** End - Kiem tra tai khoan co bi_khoa hay khong? */
			Bundle bundle = new Bundle();
			// SaleToDealerFragment receives functionType 1, the same value the sell branch passes.
			bundle.putInt("functionType", 1);
			SaleToDealerFragment saleSalingFragment = new SaleToDealerFragment();
			saleSalingFragment.setArguments(bundle);
			ReplaceFragment.replaceFragment(getActivity(), saleSalingFragment,
					false);
		} else if (key.equals(MAKE_NOTE)) {
			SearchTransToMakeNoteFragment mkFragment = new SearchTransToMakeNoteFragment();
			ReplaceFragment.replaceFragment(getActivity(), mkFragment, false);
		} else if (key.equals(IMPORT_FROM_SUPERIROR)) {
			SearchTransToImportSuperiorFragment mkFragment = new SearchTransToImportSuperiorFragment();
			ReplaceFragment.replaceFragment(getActivity(), mkFragment, false);
		}
	}

	@Override
	public void onClick(View v) {
		// Only relaBackHome is given this listener in addActionBar.
		switch (v.getId()) {
		case R.id.relaBackHome:
			// The drawer is enabled again before replacing the content with the home screen.
			drawerEnable();
			ReplaceFragment.replaceFragmentToHome(getActivity(), true);
			break;
		case R.id.btnHome:
			MenuHomeFragment homeFragment = new MenuHomeFragment();
			ReplaceFragment.replaceFragment(getActivity(), homeFragment, true);
			break;

		}
	}

	/**
	 * Declared at the end of the class, but as a static constant it is visible to addManagerList
	 * and onItemClick. Its word value cannot collide with the numeric keys above.
	 */
	private static final String SALE_TO_DEALER = "SALE_TO_DEALER";
}
