/*
 * Lets the user search stock transactions by code, status and a date range of at most 30 days,
 * list them, and open MakeTransNoteFragment for the tapped row. The view is inflated once and
 * reused, and initValue sets both dates to today and fills the status spinner. Search checks the
 * range and starts GetListTransactionAsyn, whose doInBackground calls getListTransactions to send
 * an XML request through BCCSGateway; that call leaves rows in loadedTransactions or text in
 * errorMessage. onPostExecute then copies the rows into lstTransactions behind the list adapter,
 * or shows an error dialog that leads to the login screen when the token was rejected. onResume
 * sets the action bar as step 1 of 2 and reruns the search on later resumes, while onPause cancels
 * a running search.
 */
package com.seltevo.bss.viettelpos.v2.sale.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.base.FragmentCommon;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.DateTimeUtils;
import com.seltevo.bss.viettelpos.v2.commons.ReplaceFragment;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.main.activities.LoginActivity;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.sale.adapter.NoteTransactionAdapter;
import com.seltevo.bss.viettelpos.v2.sale.handler.ListNoteStockTransHandler;
import com.seltevo.bss.viettelpos.v2.sale.object.ChannelTypeObject;
import com.seltevo.bss.viettelpos.v2.sale.object.NoteStockTrans;
import com.seltevo.bss.viettelpos.v2.sale.object.Staff;
import com.seltevo.bss.viettelpos.v2.sale.object.TransStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchTransToMakeNoteFragment extends FragmentCommon implements View.OnClickListener {
    private View view;
    private TextView tvExportStock;
    private EditText edtTransCode;
    private Spinner spiTransStatus;
    private View btnSearch;
    private EditText txtFromDate, txtToDate;
    private ListView lvNoteTransaction;
    private ImageView ivBack;
    private TextView txtNameActionBar;
    private TextView txtNameStep;
    private Context context;
    private GetListTransactionAsyn getListTransactionAsy;
    private NoteTransactionAdapter adapter;
    private Button btnBack;
    private ChannelTypeObject channelType;
    private Staff selectedStaff;
    private String errorMessage;
    /**
     * Last picked days, months and years; months are zero-based, as Calendar and DatePicker give
     * them, so a month index of 0 is shown as 01.
     */
    private int fromDay, fromMonth, fromYear, toDay, toMonth, toYear;
    /**
     * Used both to parse the picked dates into dateFrom and dateTo and to write them into the
     * request; dd/MM/yyyy parsing also accepts the unpadded day and month that the listeners
     * build.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Set when the service answers token_invalid; it makes the error dialog's button send the user
     * to LoginActivity.
     */
    private Boolean isTimeout = false;
    /**
     * Search bounds checked by onClick and sent by getListTransactions; if either bound is null,
     * Search does nothing.
     */
    private Date dateFrom = null, dateTo = null;
    private String dateFromString = "", dateToString = "";

    /**
     * Bundle key under which the tapped NoteStockTrans is handed to MakeTransNoteFragment.
     */
    public static final String TRANSFER_OBJ_KEY = "noteStockTrans";
    private String transType = "", transStatus = "";
    /**
     * Status code sent as stockTransStatus; it starts at 3 and changes only when the spinner
     * reports a selection of 4 or 3.
     */
    private int transStatusValue = 3;
    /**
     * Null until the first onResume; once it is set, a later onResume takes that as a sign to
     * rerun the search. The adapter shows this same list, so clearing it empties the rows.
     */
    private List<NoteStockTrans> lstTransactions = null;
    // the rows the last search found, handed to lstTransactions (the adapter's list) on the main thread
    private List<NoteStockTrans> loadedTransactions = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across back-stack returns, so widgets, listeners and picked
        // values survive and initValue runs only on the first creation.
        if (view == null) {
            context = SearchTransToMakeNoteFragment.this.getContext();
            view = inflater.inflate(R.layout.fragment_search_trans_to_make_note, container, false);
            tvExportStock = view.findViewById(R.id.tv_export_stock);
            edtTransCode = view.findViewById(R.id.edt_trans_code);
            edtTransCode.setText("");
            spiTransStatus = view.findViewById(R.id.spiNoteStatus);
            btnSearch = view.findViewById(R.id.btnSearch);
            txtFromDate = view.findViewById(R.id.txt_date_from);
            txtToDate = view.findViewById(R.id.txt_date_to);
            // Event Click
            txtFromDate.setOnClickListener(this);
            txtToDate.setOnClickListener(this);
            btnSearch.setOnClickListener(this);
            lvNoteTransaction = view.findViewById(R.id.lv_note_trans);
            // click listview
            lvNoteTransaction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row object comes from the list's adapter, which after a successful
                    // search wraps lstTransactions.
                    NoteStockTrans noteStockTrans = (NoteStockTrans) (parent.getAdapter()).getItem(position);
                    Bundle args = new Bundle();
                    args.putSerializable(TRANSFER_OBJ_KEY, noteStockTrans);
                    MakeTransNoteFragment fragment = new MakeTransNoteFragment();
                    fragment.setArguments(args);
                    ReplaceFragment.replaceFragment((FragmentActivity) context, fragment, false);
                }
            });
            // Init value default
            initValue();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void init(View view) {

    }

    /**
     * Init Value Default
     */
    private void initValue() {
        // Both bounds start on today: dateFrom is today at midnight while dateTo keeps the current
        // time. The first search therefore spans part of one day, and getDateDiff gives 0.
        final Calendar cal = Calendar.getInstance();
        fromYear = cal.get(Calendar.YEAR);
        fromMonth = cal.get(Calendar.MONTH);
        fromDay = cal.get(Calendar.DAY_OF_MONTH);
        txtFromDate.setText(DateTimeUtils.convertDateTimeToString(cal.getTime(), "dd/MM/yyyy"));
        dateFromString = String.valueOf(fromYear) + "-"
                + fromMonth + "-" + fromDay;
        try {
            dateFrom = sdf.parse(sdf.format(cal.getTime())); // the day only, as the date picker sets it
        } catch (Exception e) {
            e.printStackTrace();
        }
        toYear = cal.get(Calendar.YEAR);
        toMonth = cal.get(Calendar.MONTH);
        toDay = cal.get(Calendar.DAY_OF_MONTH);
        dateToString = String.valueOf(toYear)
                + "-" + toMonth + "-" + toDay;
        try {
            dateTo = cal.getTime();

        } catch (Exception e) {
            e.printStackTrace();
        }
        txtToDate.setText(DateTimeUtils.convertDateTimeToString(cal.getTime(), "dd/MM/yyyy"));
        btnSearch.setVisibility(View.VISIBLE);

        // sp trang thai
        final List<TransStatus> lstTransStatus = new ArrayList<>();
        // Two fixed statuses, named by string resources, with codes 4 and 3; their order in this
        // list matches the spinner positions read by the listener.
        lstTransStatus.add(new TransStatus(getResources().getString(R.string.MSG_GOD_192), 4));
        lstTransStatus.add(new TransStatus(getResources().getString(R.string.MSG_GOD_193), 3));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_list_item_single_row,
                R.id.text1);
        for (TransStatus aLstTransStatus : lstTransStatus) {
            adapter.add(aLstTransStatus.getTransStatusName());
        }
        spiTransStatus.setAdapter(adapter);
        spiTransStatus.setSelection(0);
        spiTransStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position indexes lstTransStatus directly, so name and code stay
                // paired.
                transStatus = lstTransStatus.get(position).getTransStatusName();
                transStatusValue = lstTransStatus.get(position).getTransStatusValue();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The header shows the parent shop code and name from Constant.
        String shopInfo = Constant.PARENT_SHOP_CODE + " - " + Constant.PARENT_SHOP_NAME;
        tvExportStock.setText(shopInfo);
    }

    /**
     * Ham suk ien onClick
     */
    @Override
    public void onClick(View v) {
        // One handler for the two date fields, Search and the action-bar back icon; the back icon
        // is matched by id because it is created in onResume.
        if (v == txtFromDate) {
            // Sk From Date
            DatePickerDialog fromDatePickerDialog = new DatePickerDialog(getActivity(), fromDatePickerListener, fromYear, fromMonth, fromDay);
            // The picker opens on the last chosen day, kept in the from/to fields.
            fromDatePickerDialog.show();
        } else if (v == txtToDate) {
            // Sk To Date
            DatePickerDialog fromDatePickerDialog = new DatePickerDialog(getActivity(), toDatePickerListener, toYear, toMonth, toDay);
            fromDatePickerDialog.show();
        } else if (v == btnSearch) {
            // Check the selected date range
            if (dateFrom != null && dateTo != null) {
                // getDateDiff ignores the unit, so diff is in whole days, truncated. For example,
                // dateFrom at midnight of day 1 and dateTo at noon of day 31 give 30 and pass; one
                // day later gives 31 and is rejected with a message.
                long diff = getDateDiff(dateFrom, dateTo, TimeUnit.MINUTES);
                // A start after the end is rejected; equal dates skip both checks and search a
                // single day.
                if (dateFrom.after(dateTo)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.checktimeupdatejob), Toast.LENGTH_SHORT).show();
                    return;
                } else if (dateFrom.before(dateTo)) {
                    if (diff > 30 || diff < 0) {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.checkTimeGetBankReceipt), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            } else {
                // With no bound set, the click ends silently.
                return;
            }
            // Applies the same 30-day limit again, ending the click without a message.
            if(dateFrom.compareTo(dateTo) != 0 && dateFrom.before(dateTo) && getDateDiff(dateFrom, dateTo, TimeUnit.DAYS) > 30){
                return;
            }
            if (CommonActivity.isNetworkConnected(getActivity())) {
                // A fresh empty list for the adapter, filled by onPostExecute.
                lstTransactions = new ArrayList<>();
                //call service getListTransactions
                if (getListTransactionAsy != null) {
                    // Cancelling the earlier search keeps its result from arriving after the new
                    // one.
                    getListTransactionAsy.cancel(true);
                }
                if (!CommonActivity.isNetworkConnected(getActivity())) {
                    Dialog dialog = CommonActivity.createAlertDialog(getActivity(),
                            R.string.errorNetwork, R.string.app_name);
                    if (dialog != null) {
                        dialog.show();
                    }
                } else {
                    // Each search needs a new task, because an AsyncTask instance can be executed
                    // only once.
                    getListTransactionAsy = new GetListTransactionAsyn(getActivity());
                    getListTransactionAsy.execute();
                }
            } else {
                Dialog dialog = CommonActivity.createAlertDialog(getActivity(),
                        getResources().getString(R.string.errorNetwork),
                        getResources().getString(R.string.app_name));
                if (dialog != null) {
                    dialog.show();
                }
            }
        } else if (v.getId() == R.id.ivBack) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Set value DateFrom
     */
    private DatePickerDialog.OnDateSetListener fromDatePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // DatePicker gives a zero-based month; it is stored as given and shown plus one.
            fromYear = selectedYear;
            fromMonth = selectedMonth;
            fromDay = selectedDay;
            StringBuilder date = new StringBuilder();
            // The day and the shown month are padded to two digits. Day 5 with month index 8 shows
            // 05/09 followed by the year, while month index 9 already shows 10, hence the < 9
            // test.
            if (fromDay < 10) {
                date.append("0");
            }
            date.append(fromDay)
                    .append("/");
            if (fromMonth < 9) {
                date.append("0");
            }
            date.append(fromMonth + 1).append("/").append(fromYear);
            // Unpadded form used only for parsing; if the parse fails, the previous dateFrom stays
            // in place.
            dateFromString = fromDay + "/" + (fromMonth + 1) + "/" + String.valueOf(fromYear);
            try {
                dateFrom = (Date) sdf.parse(dateFromString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            txtFromDate.setText(date);
        }
    };

    /**
     * Set value DateTo
     */
    private DatePickerDialog.OnDateSetListener toDatePickerListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            toYear = selectedYear;
            toMonth = selectedMonth;
            toDay = selectedDay;
            StringBuilder date = new StringBuilder();
            if (toDay < 10) {
                date.append("0");
            }
            date.append(toDay)
                    .append("/");
            if (toMonth < 9) {
                date.append("0");
            }
            date.append(toMonth + 1).append("/").append(toYear);
            // A picked end date parses to midnight, unlike the time-bearing dateTo from initValue,
            // so picking the same day for both bounds gives equal dates.
            dateToString = toDay + "/" + (toMonth + 1) + "/" + String.valueOf(toYear);
            try {
                dateTo = (Date) sdf.parse(dateToString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            txtToDate.setText(date);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // context is also read in onCreateView; the row click casts it to FragmentActivity to
        // replace the fragment.
        this.context = context;
    }

    @Override
    public void onResume() {
        // The custom action bar is rebuilt on every resume: the title, the back icon wired to
        // onClick, and the step label.
        ActionBar mActionBarMain = MainActivity.mActionBarMain;
        mActionBarMain.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mActionBarMain.setCustomView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_actionbar_makenote, null), lp);
        ivBack = mActionBarMain.getCustomView().findViewById(R.id.ivBack);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        txtNameActionBar = (TextView) mActionBarMain.getCustomView().findViewById(R.id.tvTitle);
        txtNameActionBar.setText(getResources().getString(R.string.make_note));
        txtNameStep = mActionBarMain.getCustomView().findViewById(R.id.tvStep);
        String step = "";
        try {
            // If the string cannot be read, the label shows only " 1/2".
            step = this.getContext().getResources().getString(R.string.step);
        } catch (Exception e) {
            e.printStackTrace();
        }
        txtNameStep.setText(step.concat(" 1/2"));
        txtNameStep.setVisibility(View.VISIBLE);
        mActionBarMain.setDisplayShowCustomEnabled(true);
        // Later resumes clear the old rows, detach the adapter and search again with the fields as
        // they stand; the first resume only creates the empty list.
        if (lstTransactions != null) {
            lstTransactions.clear();
            lvNoteTransaction.setAdapter(null);
            getListTransactionAsy = new GetListTransactionAsyn(getActivity());
            getListTransactionAsy.execute();
        } else {
            lstTransactions = new ArrayList<>();
        }
        super.onResume();
    }

    /** A search still running is dropped: onResume searches again. */
    @Override
    public void onPause() {
        if (getListTransactionAsy != null) {
            getListTransactionAsy.cancel(true);
        }
        super.onPause();
    }

    /**
     * Lay danh sach
     */
    private String getListTransactions() {
        // Runs on the task's worker thread. It returns SUCCESS with rows in loadedTransactions, or
        // ERROR with text in errorMessage; onPostExecute matches these two strings.
        try {
            StringBuilder rawData = new StringBuilder();
            BCCSGateway gatway = new BCCSGateway();
            // Gateway credentials, and the service code that selects the remote operation.
            gatway.addValidateGateway("username", "<GATEWAY_USERNAME>");
            gatway.addValidateGateway("password", "<GATEWAY_PASSWORD>");
            gatway.addValidateGateway("wscode", "pos2_getListTransSuperior");

            // The transaction code is lower-cased and HTML-escaped so that characters such as < or
            // & cannot break the XML; the type is fixed at 1, and the dates go through sdf as
            // dd/MM/yyyy.
            rawData
                    .append("<ws:getListStockTransSuperior>")
                    .append("<input>")
                    .append("<location>").append(Session.codeLanguage).append("</location>")
                    .append("<token>").append(Session.token).append("</token>")
                    .append("<traceCode>").append(0).append("</traceCode>")
                    .append("<actionCode>").append(TextUtils.htmlEncode(edtTransCode.getText().toString().toLowerCase())).append("</actionCode>")
                    .append("<stockTransStatus>").append(transStatusValue).append("</stockTransStatus>")
                    .append("<stockTransType>").append(1).append("</stockTransType>")
                    .append("<fromDate>").append(sdf.format(dateFrom)).append("</fromDate>")
                    .append("<toDate>").append(sdf.format(dateTo)).append("</toDate>")
                    .append("</input>")
                    .append("</ws:getListStockTransSuperior>");
            String original = "Request: " + rawData;
            String envelop = gatway.buildInputGatewayWithRawData(rawData.toString());
            String response = gatway.sendRequest(envelop, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            original = original + "\nResponse : " + response;

            // A gateway-level error code other than "0" ends the call here with the gateway's
            // description.
            CommonOutput output = gatway.parseGWResponse(response);
            // parse
            if (!output.getError().equals("0")) {
                errorMessage = output.getDescription();
                return "ERROR";
            }

            String responseGW = output.getOriginal();
            // The inner reply is parsed by ListNoteStockTransHandler into a status item and a list
            // of rows.
            ListNoteStockTransHandler listNoteStockTransHandler = (ListNoteStockTransHandler)
                    CommonActivity.parseXMLHandler(new ListNoteStockTransHandler(),
                    responseGW);
            CommonOutput commonOutput = listNoteStockTransHandler.getItem();

            // A non-empty token from the handler, and then from the item, replaces Session.token,
            // so the item's token wins when both are set and later calls use it.
            if(listNoteStockTransHandler.getToken() != null && !listNoteStockTransHandler.getToken().equals("")){
                Session.token = listNoteStockTransHandler.getToken();
            }

            // If no status item was parsed, the generic exception text is used.
            if (commonOutput == null) {
                errorMessage = getResources().getString(R.string.exception);
                return "ERROR";
            }

            if (commonOutput.getToken() != null && !commonOutput.getToken().isEmpty()) {
                Session.token = commonOutput.getToken();
            }

            // A missing error code counts as success, just as "0" does.
            if (commonOutput.getErrorCode() == null || commonOutput.getErrorCode().equals("0")) {
                List<NoteStockTrans> arr = listNoteStockTransHandler.getListNoteStockTrans();
                loadedTransactions = arr;
                return "SUCCESS";
            } else {
                // token_invalid marks a session timeout for the dialog.
                if (commonOutput.getErrorCode().equalsIgnoreCase("token_invalid")) {
                    isTimeout = true;
                }
                errorMessage = commonOutput.getDescription();
                // An empty description falls back to the raw error code, so the dialog still shows
                // something.
                if (errorMessage == null || errorMessage.trim().isEmpty()
                        ) {
                    errorMessage = commonOutput.getErrorCode();
                }
                return "ERROR";
            }
        } catch (Exception e) {
            // Any failure, in sending or in parsing, becomes ERROR with the exception's text
            // appended.
            errorMessage = getResources().getString(R.string.exception) + e.toString();
            return "ERROR";
        }
    }

    /**
     * Runs one search. The constructor runs on the caller's thread, so it can clear the shown list
     * and disable Search before the work starts.
     */
    private class GetListTransactionAsyn extends AsyncTask<Void, Void, String> {
        private Activity mActivity = null;

        public GetListTransactionAsyn(Activity mActivity) {
            this.mActivity = mActivity;
            if (lstTransactions != null) {
                lstTransactions.clear();
            }

            btnSearch.setEnabled(false);
        }

        @Override
        protected String doInBackground(Void... params) {
            return getListTransactions();
        }

        @Override
        protected void onPostExecute(String result) {
            // Search is re-enabled for both outcomes; a cancelled task skips onPostExecute,
            // because AsyncTask calls onCancelled instead.
            btnSearch.setEnabled(true);
            if ("SUCCESS".equals(result)) {
                // Rows are copied into the list the new adapter wraps; an empty result shows the
                // no-data toast.
                lstTransactions.addAll(loadedTransactions);
                adapter = new NoteTransactionAdapter(getActivity(), lstTransactions);
                lvNoteTransaction.setAdapter(adapter);
                if (lstTransactions == null || lstTransactions.size() <= 0) {
                    Toast.makeText(mActivity, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                }
            } else if ("ERROR".equals(result)) {

                View.OnClickListener listener = null;
                // Without a timeout the dialog gets a null listener; with one, its button starts
                // LoginActivity with history cleared and finishes this activity.
                if (isTimeout) {
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent myIntent = new Intent(getActivity(), LoginActivity.class);
                            myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(myIntent);
                            getActivity().finish();
                        }

                    };
                }
                Dialog dialog = CommonActivity.createAlertDialog(mActivity, errorMessage, getString(R.string.app_name), listener);
                if (dialog != null) {
                    dialog.show();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK only shows a toast; any other result clears the chosen channel type and staff.
        if (resultCode == Activity.RESULT_OK) {
            Toast.makeText(getActivity(), "Quay lai thanh cong", Toast.LENGTH_SHORT).show();
        } else {
            channelType = null;
            selectedStaff = null;
        }
    }

    /**
     * Difference between the two dates in whole days; the unit argument is not used.
     */
    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        // Subtracts epoch milliseconds and divides by the 86400000 ms in a day. Java division
        // truncates toward zero, so 47 hours gives 1 and a negative span of 47 hours gives -1.
        long diffInMillies = date2.getTime() - date1.getTime();
        return diffInMillies / 86400000L;
    }
}
