/*
 * Lists handsets waiting to be returned to their customers and passes the one the user picks to
 * ReturnToCustomerActivity. onCreate starts a search with an empty IMEI, and the search button
 * repeats it with the typed IMEI. SearchWarrantyPresenter delivers the result or an error through
 * the View callbacks below. Only one row can be selected: the row click handler keeps the selected
 * flags on the items and mHandsetToReturn in step, and a new result resets both.
 */
package com.seltevo.bss.viettelpos.v2.warranty.activities.customer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MBCCSAnalyzer;
import com.seltevo.bss.viettelpos.v2.domain.executor.impl.ThreadExecutor;
import com.seltevo.bss.viettelpos.v2.domain.model.ServerErrorMessage;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.threading.MainThreadImpl;
import com.seltevo.bss.viettelpos.v2.warranty.adapters.HandsetSingleSelectAdapter;
import com.seltevo.bss.viettelpos.v2.warranty.models.WarrantyHandset;
import com.seltevo.bss.viettelpos.v2.warranty.presenters.SearchWarrantyPresenter;
import com.seltevo.bss.viettelpos.v2.warranty.presenters.impl.SearchWarrantyPresenterImpl;

import java.util.ArrayList;
import java.util.List;

public class ReturnActivity extends BaseActivity implements SearchWarrantyPresenter.View {

	public static final String TAG = "ReturnActivity";

	private SearchWarrantyPresenter mSearchPresenter;
	
	private ProgressDialog mProgressDialog;
	
	private Button mReturnToCustomerButton;
	
	private ListView mListView;
	
	/**
	 * Backing list of mAdapter, changed in place so that notifyDataSetChanged picks up the new
	 * contents.
	 */
	private ArrayList<WarrantyHandset> mWarrantReturnHandsets;
	
	/**
	 * Stays null until the user taps a row. It is cleared when a new search replaces the list.
	 */
	private WarrantyHandset mHandsetToReturn = null;
	
	private HandsetSingleSelectAdapter mAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return);
		mWarrantReturnHandsets = new ArrayList<WarrantyHandset>();
		mListView = findViewById(R.id.warrantyReturnListView);
		mAdapter = new HandsetSingleSelectAdapter(this, R.layout.list_item_handset_single_select,
					R.id.customerNameTextView, mWarrantReturnHandsets);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clears the flag on every row first, so the adapter shows exactly one selected
				// row.
				selectElementAt(position);
				mHandsetToReturn = mWarrantReturnHandsets.get(position);
				mAdapter.notifyDataSetChanged();
			}
		});
		mSearchPresenter = new SearchWarrantyPresenterImpl(
			ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
		
		findViewById(R.id.buttonSearchWarranty).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchWarranty();
			}
		});
		// Not cancelable, so it stays up until a presenter callback calls hideProgress.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(getString(R.string.wait));

		mReturnToCustomerButton = findViewById(R.id.warrantyReturnToCustomerButton);
		mReturnToCustomerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnHandsetToOwner();
			}
		});

		// Runs a search with an empty IMEI as soon as the screen opens, before the user has typed
		// anything.
		mSearchPresenter.searchWarrantyToCustomer("");
		showProgress();
		MBCCSAnalyzer.getInstance().logOpenActivity(TAG);
	}

	private void searchWarranty() {
		TextView imeiEditText = findViewById(R.id.warrantyImeiEditText);
		// The typed text is sent as entered, so an empty field repeats the opening search.
		String imei = imeiEditText.getText().toString();
		String message = "";
		if (!message.isEmpty()) {
			Dialog dialog = CommonActivity.createAlertDialog(this, message);
			if (dialog != null) {
				dialog.show();
			}
		} else {
			showProgress();
			mSearchPresenter.searchWarrantyToCustomer(imei);
		}
	}

	@Override
	protected String getTitleScreen() {
		return getString(R.string.title_return_warranty);
	}
	
	@Override
	public void showProgress() {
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
	public void onSuccess(List<WarrantyHandset> models) {
		hideProgress();
		// The old selection is dropped along with the old list, so a handset from an earlier
		// search can never be forwarded.
		mWarrantReturnHandsets.clear();
		mHandsetToReturn = null;
		if (!models.isEmpty()) {
			mWarrantReturnHandsets.addAll(models);
			mAdapter.notifyDataSetChanged();
			
		} else {
			// The adapter is still notified on an empty result, so the cleared rows disappear
			// before the no-result message appears.
			mAdapter.notifyDataSetChanged();
			Dialog dialog = CommonActivity.createAlertDialog(this, getString(R.string.no_result_found));
			if (dialog != null) {
				dialog.show();
			}
		}
	}

	@Override
	public void showError(String error) {
		
	}
	
	@Override
	public void onError(ServerErrorMessage serverErrorMessage) {
		hideProgress();
		Dialog dialog = CommonActivity.createTraceAlertDialog(
				this,
				serverErrorMessage.getErrorCode() + "\n\n" + serverErrorMessage.getDescription(),
				getString(R.string.warning_title),
				serverErrorMessage.getTraceCode()
				);
		if (dialog != null) {
			dialog.show();
		}
	}

	@Override
	public void onException(String message) {
		hideProgress();
		Dialog dialog = CommonActivity.createAlertDialog(this, getString(R.string.unexpected_error) + "\n\n" + message);
		if (dialog != null) {
			dialog.show();
		}
	}

	@Override
	public void serverTimeOut() {
		hideProgress();
		Dialog dialog = CommonActivity.createAlertDialog(this, getString(R.string.error_request_not_response));
		if (dialog != null) {
			dialog.show();
		}
	}

	@Override
	public void dataInvalid() {
		hideProgress();
		Dialog dialog = CommonActivity.createAlertDialog(this, getString(R.string.bad_data_format));
		if (dialog != null) {
			dialog.show();
		}
	}
	
	private void returnHandsetToOwner() {
		String errorMessage = "";
		// The only requirement before moving on is that a handset is selected.
		if (mHandsetToReturn == null) {
			errorMessage = getString(R.string.warning_select_one_warranty);
		}
		if (!TextUtils.isEmpty(errorMessage)) {
			Dialog dialog = CommonActivity.createAlertDialog(this, errorMessage, getString(R.string.warning_title));
			if (dialog != null) {
				dialog.show();
			}
		} else {
			Intent intent = new Intent(this, ReturnToCustomerActivity.class);
			Bundle bundle = new Bundle();
			// Passes the chosen handset to the next screen as a Serializable extra under the key
			// warranty.
			bundle.putSerializable("warranty", mHandsetToReturn);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	/**
	 * position must be a valid index into the list; the row click handler passes the clicked row's
	 * index.
	 */
	private void selectElementAt(int position) {
		for (int i = 0; i < mWarrantReturnHandsets.size(); i++) {
			mWarrantReturnHandsets.get(i).setSelected(false);
		}
		mWarrantReturnHandsets.get(position).setSelected(true);
	}
}
