/*
 * Shows one staff member's payment account: the balance is taken as given from the fragment
 * arguments, and four paired totals are fetched from a gateway web service in the background.
 * onCreateView inflates the layout once and calls init. init binds the text views, shows the
 * balance and, if the network is up, starts GetAnypayTransInfor with the staff id. The task builds
 * the request with createXMLgetTransAnypayInfor, wraps and sends it, and parses the reply.
 * onPostExecute then sends the user back to login, shows an error dialog, or splits the returned
 * description on ';' into the four total views.
 */
package com.seltevo.bss.viettelpos.v2.channel.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.handlers.VSAMenuHandler;
import com.seltevo.bss.viettelpos.v2.commons.helpers.LanguagePrefs;
import com.seltevo.bss.viettelpos.v2.main.object.Staff;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;

public class DetailPaymentAccountFragment extends ViettelFragment {

	public static final String TAG = "DetailPaymentAccountFragment";
	/**
	 * Cached root view: set once in onCreateView and returned on every later call, so the layout
	 * is inflated and the request sent only the first time.
	 */
	private View mView;
	private TextView tvTotalRecharge;
	private TextView tvTotalPayment;
	private TextView tvTotalBonus;
	private TextView tvTotalPurchase;
	private TextView tvBalance;
	

	@Override
	public View getView() {
		return super.getView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// When the fragment comes back from the back stack, the old view with its already filled
		// totals is reused and nothing is refetched.
		if (mView == null) {
			mView = inflater.inflate(
					R.layout.layout_view_detail_account_payment, container,
					false);
			init(mView);
		}
		return mView;
	}

	public void init(View v) {
		// Requires arguments holding a Staff under "key_staff" and a balance string under
		// "BALANCE".
		Bundle bundle = getArguments();
		String staffId = ((Staff) bundle.getSerializable("key_staff"))
				.getStaffId().toString();
		String balance = bundle.getString("BALANCE");

		tvTotalRecharge = (TextView) v.findViewById(R.id.tvTotalRecharge);
		tvBalance = (TextView) v.findViewById(R.id.tvBalance);
		tvTotalPayment = (TextView) v.findViewById(R.id.tvTotalPayment);
		tvTotalBonus = (TextView) v.findViewById(R.id.tvTotalBonus);
		tvTotalPurchase = (TextView) v.findViewById(R.id.tvTotalPurchase);

		// The balance is displayed exactly as passed in; only the totals come from the server.
		tvBalance.setText(balance);

		// With no connection, no task is started, so no progress dialog appears and only the
		// network error dialog is shown.
		if (CommonActivity.isNetworkConnected(getActivity())) {
			new GetAnypayTransInfor(getActivity()).execute(staffId, "2");
		} else {
			String title = getString(R.string.app_name);
			Dialog dialog = CommonActivity.createAlertDialog(getActivity(),
					getResources().getString(R.string.errorNetwork), title);
			if (dialog != null)
				dialog.show();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	/**
	 * Builds the request body from the current Session token, the staff id and a location element
	 * holding the UI language.
	 */
	public String createXMLgetTransAnypayInfor(String staffId) {
		StringBuilder xml = new StringBuilder();
		xml.append("<ws:getAnypayInfor>");
		xml.append("<token>" + Session.token + "</token>");
		xml.append("<staffId>" + staffId + "</staffId>");
		xml.append("<location>");
		// The language code picks the location text, e.g. code 2 gives "<location>fr</location>";
		// any code not listed appends nothing, leaving the element empty.
		int langCode = LanguagePrefs.getInstance().getLanguageCode();
		// 1 and -1: English, 2: French, 0: Vietnamese
		switch (langCode) {
		case 1:
		case -1:
			xml.append("en");
			break;
		case 2:
			xml.append("fr");
			break;

		case 0:
			xml.append("vi");
			break;
		default:
			break;
		}
		xml.append("</location>");
		xml.append("</ws:getAnypayInfor>");
		return xml.toString();
	}

	/**
	 * sms carries the message text from doInBackground to onPostExecute, and the String result
	 * tells onPostExecute which branch to take.
	 */
	private class GetAnypayTransInfor extends AsyncTask<String, Void, String> {
		final BCCSGateway input = new BCCSGateway();
		String original = null;
		String sms = "";
		Activity activity;
		ProgressDialog progress;

		private GetAnypayTransInfor(Activity activity) {
			this.activity = activity;
			// The progress dialog is created and shown in the constructor, on the UI thread,
			// before execute is called.
			this.progress = new ProgressDialog(getActivity());
			this.progress.setMessage(getActivity().getResources().getString(
					R.string.waitting));
			if (!this.progress.isShowing()) {
				this.progress.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {

			// params[0] is the staff id passed from init.
			String xml = createXMLgetTransAnypayInfor(params[0]);

			try {
				// The raw body is wrapped for the gateway under the method name
				// "pos2_getAnypayInfor" before it is sent.
				xml = input.buildInputGatewayWithRawData2(xml,
						"pos2_getAnypayInfor");
				String responseXml = input.sendRequest(xml, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");

				CommonOutput output = input.parseGWResponse(responseXml);
				original = output.getOriginal();

				// Gateway error "0" means the call went through. The inner payload is then parsed
				// by VSAMenuHandler, its error code becomes the result, and its description
				// becomes the data string.
				if (output.getError().equals("0")) {
					String originalOuput = output.getOriginal();
					VSAMenuHandler getSortTime = new VSAMenuHandler();
					getSortTime = (VSAMenuHandler) CommonActivity
							.parseXMLHandler(getSortTime, originalOuput);
					CommonOutput outputOrder = getSortTime.getItem();
					sms = outputOrder.getDescription();
					return outputOrder.getErrorCode();
				} else {
					// A gateway failure always yields "ERROR". The message is the gateway
					// description, or "Error: " plus the code when there is none.
					if (output.getDescription() != null) {
						sms = output.getDescription();
					} else {
						sms = "Error: " + output.getError();
					}
					return "ERROR";
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while building, sending or parsing also maps to "ERROR", and its
				// text is appended to the localized exception message.
				sms = getResources().getString(R.string.exception)
						+ e.toString();
				return "ERROR";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				// "TOKEN_INVALID" returns the user to the login screen with the server message.
				if (result.equals("TOKEN_INVALID")) {
					CommonActivity.BackFromLogin(getActivity(), sms);
				} else if (result.equals("ERROR")) {
					String title = getString(R.string.app_name);
					Dialog dialog = CommonActivity.createAlertDialog(
							getActivity(), sms, title);
					if (dialog != null)
						dialog.show();
				} else {
					// Any other result is read as data. For example "a;b;c;d;e;f;g;h" gives
					// recharge "a/c", payment "b/d", bonus "e/g" and purchase "f/h".
					String arr[] = sms.split(";");
					// Fewer than eight fields shows a wrong-format dialog and leaves the totals
					// untouched.
					if (arr.length < 8) {
						String title = getString(R.string.app_name);
						Dialog dialog = CommonActivity.createAlertDialog(
								getActivity(),
								getResources().getString(
										R.string.anypay_infor_return_wrong),
								title);
						if (dialog != null)
							dialog.show();
					} else {
						tvTotalRecharge.setText(arr[0].toString()+"/"+arr[2].toString());
						tvTotalPayment.setText(arr[1].toString()+"/"+arr[3].toString());
						tvTotalBonus.setText(arr[4].toString()+"/"+arr[6].toString());
						tvTotalPurchase.setText(arr[5].toString()+"/"+arr[7].toString());
					}
				}
				// The progress dialog is dismissed after every non-null result, whichever branch
				// ran.
				progress.dismiss();
			}
		}
	}
	
	
}
