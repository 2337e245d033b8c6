/*
 * Shows the stock transactions found over the last month and lets the user pick one to open in the
 * next step. Each resume sets the action bar title and step label, clears the shown list and calls
 * initValue, which sets the date window and starts GetListTransactionAsyn. The task calls
 * getListTransactions on a background thread, which posts an XML request through BCCSGateway,
 * parses the reply and leaves rows in loadedTransactions or text in errorMessage. onPostExecute
 * then either fills the list or shows an error dialog, and onPause cancels a task still running.
 */
package com.seltevo.bss.viettelpos.v2.sale.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.base.FragmentCommon;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.ReplaceFragment;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.main.activities.LoginActivity;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.sale.adapter.NoteTransactionAdapter;
import com.seltevo.bss.viettelpos.v2.sale.handler.ListNoteStockTransHandler;
import com.seltevo.bss.viettelpos.v2.sale.object.NoteStockTrans;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Nhap hang tu cap tren Step 1:
 * Fragment danh sach phieu
 */

public class SearchTransToImportSuperiorFragment extends FragmentCommon implements
        View.OnClickListener {

    private ListView lvTransactions;
    private TextView tvNoDataNoti;
    private View view;
    /**
     * Formats fromDate and toDate for the request as day, month and four-digit year separated by
     * slashes.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    private Button btnHome;
    private Context context;
    private String errorMessage;
    /**
     * Set in the background when the service answers token_invalid, so the error dialog's button
     * sends the user back to login.
     */
    private Boolean isTimeout = false;
    private NoteTransactionAdapter adapter;
    /**
     * Both ends of the search window are filled by initValue before each load, since
     * getListTransactions formats both into the request.
     */
    private Date dateFrom = null;
    private Date dateTo = null;
    /**
     * Sent unchanged as the stockTransType and stockTransStatus filters of the request.
     */
    private int stockTransType = 2;
    private int transStatusValue = 2;
    /**
     * The list the adapter shows: cleared on resume and in the task constructor, and refilled only
     * in onPostExecute on the main thread.
     */
    private List<NoteStockTrans> lstTransactions = new ArrayList<>();
    // the rows the last load found, handed to lstTransactions (the adapter's list) on the main thread
    private List<NoteStockTrans> loadedTransactions = new ArrayList<>();
    private ImageView ivBack;
    private TextView txtNameActionBar;
    private TextView txtNameStep;

    /**
     * Holds the most recent task so onPause can cancel it.
     */
    private GetListTransactionAsyn getListTransactionAsy;

    @Override
    public void init(View v) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused when the fragment's view is created again, so the
        // item listener is also set only once.
        if (view == null) {
            context = getContext();
            view = inflater.inflate(R.layout.fragment_import_goods, container, false);
            tvNoDataNoti = (TextView) view.findViewById(R.id.tv_no_data_notification);
            lvTransactions = (ListView) view.findViewById(R.id.lv_trans);
            lvTransactions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The row comes from the adapter at the clicked position and is passed as a
                    // Serializable under TRANSFER_TRANS_OBJ_KEY to the detail fragment.
                    NoteStockTrans selectedNote = ((NoteStockTrans) adapterView.getAdapter().getItem(i));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(TRANSFER_TRANS_OBJ_KEY, selectedNote);
                    ImportTransSuperiorFragment importDetailFragment = new ImportTransSuperiorFragment();
                    importDetailFragment.setArguments(bundle);
                    // context is the host from onAttach, cast to FragmentActivity so the detail
                    // fragment can replace this one.
                    ReplaceFragment.replaceFragment((FragmentActivity) context, importDetailFragment, false);
                }
            });
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Builds a window that ends now and starts one calendar month earlier, then starts a load;
     * Calendar.add clamps the day, so the 31st of a month steps back to the last day of a shorter
     * previous month.
     */
    private void initValue() {
        // Tạo Calendar instance
        Calendar now = Calendar.getInstance();

        // lấy ra đối tượng Date tương ứng với thời gian hiện tại
        // của đối tượng Calendar
        try {
            // getTime returns a new Date, so dateTo keeps the current time even after the calendar
            // is moved back.
            dateTo = now.getTime();
            now.add(Calendar.MONTH, -1);// Thang truoc
            dateFrom = now.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new task is made on each call because an AsyncTask can be executed only once.
        getListTransactionAsy = new GetListTransactionAsyn(
                getActivity());
        getListTransactionAsy.execute();
    }


    @Override
    public void onClick(View view) {
        // Only the action bar back icon registers this listener.
        if (view.getId() == R.id.ivBack) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        // The action bar's custom view is replaced on every resume, so the title and step label
        // are set again each time.
        ActionBar mActionBarMain = MainActivity.mActionBarMain;
        mActionBarMain.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_actionbar_makenote, null);
        mActionBarMain.setCustomView(view, layoutParams);
        ivBack = (ImageView) mActionBarMain.getCustomView()
                .findViewById(R.id.ivBack);

        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        txtNameActionBar = (TextView) mActionBarMain.getCustomView()
                .findViewById(R.id.tvTitle);
        String title = getResources().getString(R.string.import_from_superior);
        txtNameActionBar.setText(title);

        txtNameStep = (TextView) mActionBarMain.getCustomView()
                .findViewById(R.id.tvStep);
        // If the resource lookup throws, step stays empty and the label reads just " 1/2".
        String step = "";
        try {
            step = getContext().getResources().getString(R.string.step);
        } catch (Exception e) {
            e.printStackTrace();
        }
        step += " 1/2";
        txtNameStep.setText(step);
        txtNameStep.setVisibility(View.VISIBLE);
        mActionBarMain.setDisplayShowCustomEnabled(true);

        // The list is always reloaded on resume, since onPause drops any load still running.
        if (lstTransactions != null) {
            lstTransactions.clear();
            initValue();
        }
        super.onResume();
    }

    /** A load still running is dropped: onResume loads the list again. */
    @Override
    public void onPause() {
        if (getListTransactionAsy != null) {
            getListTransactionAsy.cancel(true);
        }
        super.onPause();
    }

    /**
     * Runs getListTransactions off the main thread; the returned SUCCESS or ERROR string decides
     * what onPostExecute shows.
     */
    private class GetListTransactionAsyn extends
            AsyncTask<Void, Void, String> {
        private Activity mActivity;

        public GetListTransactionAsyn(
                Activity mActivity) {
            super();
            this.mActivity = mActivity;
            // Clearing here runs on the main thread, as the task is created in initValue.
            if (lstTransactions != null) {
                lstTransactions.clear();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            return getListTransactions();
        }

        @Override
        protected void onPostExecute(String result) {
            // On success the loaded rows are appended and a fresh adapter is set; an empty result
            // shows the no-data notification in place of the list.
            if ("SUCCESS".equals(result)) {
                lstTransactions.addAll(loadedTransactions);
                adapter = new NoteTransactionAdapter(
                        getActivity(), lstTransactions);
                adapter.setImportFunc(true);
                lvTransactions.setAdapter(adapter);
                if (lstTransactions == null || lstTransactions.size() <= 0) {
                    tvNoDataNoti.setVisibility(View.VISIBLE);
                    lvTransactions.setVisibility(View.GONE);
                } else {
                    tvNoDataNoti.setVisibility(View.GONE);
                    lvTransactions.setVisibility(View.VISIBLE);
                }
            } else if ("ERROR".equals(result)) {
                // errorMessage was set by getListTransactions; the listener stays null unless the
                // token was rejected.
                View.OnClickListener o = null;
                if (isTimeout) {
                    o = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens login with history off and the stack above it cleared, then
                            // finishes the current activity.
                            Intent i = new Intent(getActivity(), LoginActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            getActivity().finish();
                        }
                    };
                }
                Dialog dialog = CommonActivity.createAlertDialog(
                        mActivity, errorMessage,
                        getString(R.string.app_name), o);
                if (dialog != null)
                    dialog.show();
            }
        }
    }

    @SuppressWarnings("unused")
    private String getListTransactions() {
        try {
            StringBuilder input = new StringBuilder();

            BCCSGateway gatewayInput = new BCCSGateway();
            // Gateway validation fields; wscode names the service operation being called.
            gatewayInput.addValidateGateway("username", "aaf755716bede9f9");
            gatewayInput.addValidateGateway("password", "aaf755716bede9f9");
            gatewayInput.addValidateGateway("wscode", "pos2_getListTransSuperior");

            input.append("<ws:getListStockTransSuperior>");
            input.append("<input>");
            input.append("<location>").append(Session.codeLanguage).append(
                    "</location>");
            input.append("<token>").append(Session.token)
                    .append("</token>");
            // traceCode is sent as 0 and actionCode as an empty element.
            input.append("<traceCode>").append(0).append("</traceCode>");
            input.append("<actionCode>").append("")
                    .append("</actionCode>");
            input.append("<stockTransStatus>").append(transStatusValue).append("</stockTransStatus>");
            input.append("<stockTransType>").append(stockTransType).append("</stockTransType>");
            input.append("<fromDate>").append(sdf.format(dateFrom)).append("</fromDate>");
            input.append("<toDate>").append(sdf.format(dateTo)).append("</toDate>");
            input.append("</input>");
            input.append("</ws:getListStockTransSuperior>");
            String rawData = input.toString();
            String logData = "Request: " + input;
            String envelope = gatewayInput.buildInputGatewayWithRawData(rawData);
            String response = gatewayInput.sendRequest(envelope,
                    "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            logData += "\nResponse : " + response;

            CommonOutput output = gatewayInput.parseGWResponse(response);
            // A gateway code other than "0" means the call failed before the service answered, so
            // the gateway description becomes the message.
            if (!output.getError().equals("0")) {
                errorMessage = output.getDescription();
                return ERROR;
            } else {
                // The inner payload returned by the gateway is parsed by ListNoteStockTransHandler
                // into the rows and a result item.
                String original = output.getOriginal();
                ListNoteStockTransHandler handler = (ListNoteStockTransHandler) CommonActivity
                        .parseXMLHandler(new ListNoteStockTransHandler(),
                                original);
                CommonOutput commonOutput = handler.getItem();
                // The session token is refreshed from the handler and then from the result item,
                // so the item's token wins when both are present.
                if (handler.getToken() != null
                        && !handler.getToken().equals("")) {
                    Session.token = handler.getToken();
                }
                // A missing result item gives the generic exception text.
                if (commonOutput == null) {
                    errorMessage = getResources().getString(R.string.exception);
                    return ERROR;
                } else if (commonOutput.getToken() != null
                        && !commonOutput.getToken().isEmpty()) {
                    Session.token = commonOutput.getToken();
                }
                // A service code other than "0" is an error; token_invalid also marks a timeout,
                // and an empty description falls back to the code itself.
                if (commonOutput.getErrorCode() != null && !commonOutput.getErrorCode().equals("0")) {
                    if (commonOutput.getErrorCode().equalsIgnoreCase("token_invalid"))
                        isTimeout = true;
                    // loi
                    errorMessage = commonOutput.getDescription();
                    if (errorMessage == null || errorMessage.trim().isEmpty()) {
                        errorMessage = commonOutput.getErrorCode();
                    }
                    return ERROR;
                } else {
                    List<NoteStockTrans> temps =  handler.getListNoteStockTrans();
                    // Kept in a field so onPostExecute can copy the rows into the adapter's list
                    // on the main thread.
                    loadedTransactions = temps;
                    return SUCCESS;
                }
            }

        } catch (Exception ex) {
            // Any exception gives the generic exception text followed by the exception's toString.
            errorMessage = getResources().getString(R.string.exception)
                    + ex.toString();
            return ERROR;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Returned by getListTransactions and matched by the same literals in onPostExecute.
     */
    private static final String SUCCESS = "SUCCESS";
    private static final String ERROR = "ERROR";
    /**
     * Bundle key under which the selected transaction is passed to ImportTransSuperiorFragment.
     */
    public static final String TRANSFER_TRANS_OBJ_KEY = "noteStockTrans";
}
