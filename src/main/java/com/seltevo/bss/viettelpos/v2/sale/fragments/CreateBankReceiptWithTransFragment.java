/*
 * Lets a user filter sales transactions by date range, transaction type and receipt status, fetch
 * the matches from the BCCS gateway, tick some of them and submit them together as one bank
 * receipt. Clicks go through onClick. Search checks the dates and starts GetListSaleTransAsy,
 * whose background call getListSaleTrans fills lstSaleTrans and whose onPostExecute binds that
 * list to the ListView. Ticking a row comes back through onChoiceChecked, which flips the row's
 * flag and recomputes totalAmount in showMoney. Create asks for confirmation and starts
 * CreateBankReceiptAsyn, which sends the ticked rows together with the filters that setSearchForm
 * captured at the last search.
 */
package com.seltevo.bss.viettelpos.v2.sale.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.base.FragmentCommon;
import com.seltevo.bss.viettelpos.v2.channel.fragments.MenuHomeFragment;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.DateTimeUtils;
import com.seltevo.bss.viettelpos.v2.commons.ReplaceFragment;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.main.activities.LoginActivity;
import com.seltevo.bss.viettelpos.v2.sale.adapter.BankReceiptAdapter;
import com.seltevo.bss.viettelpos.v2.sale.adapter.SaleTransBankReceiptAdapter;
import com.seltevo.bss.viettelpos.v2.sale.handler.CommonResultHanlder;
import com.seltevo.bss.viettelpos.v2.sale.handler.ListBankReceiptHandler;
import com.seltevo.bss.viettelpos.v2.sale.object.BankReceipt;
import com.seltevo.bss.viettelpos.v2.sale.object.InvoiceType;
import com.seltevo.bss.viettelpos.v2.sale.object.ReceiptStatus;
import com.seltevo.bss.viettelpos.v2.sale.object.SaleTrans;
import com.seltevo.bss.viettelpos.v2.sale.object.SearchTransCreateBankReceipt;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CreateBankReceiptWithTransFragment extends FragmentCommon implements View.OnClickListener, BankReceiptAdapter.DetailBankReceipt, SaleTransBankReceiptAdapter.OnChoiceCheckedState {
    private View view;
    private TextView txtNameActionBar;
    private Button btnHome;
    private EditText txtFromDate, txtToDate, etReceiptCode;
    private Spinner spiTransType, spinInvoiceType, spiReceiptStatus;
    /**
     * Range ends read by the search check and sent in the list request. Each date picker sets its
     * end to midnight of the chosen day, while initValue gives dateTo the current time of day.
     */
    private Date dateFrom = null, dateTo = null;
    private View btnSearch, btnCreateBankReceipt;
    private TextView lbNumberTrans, tvTotalAmount;
    /**
     * Snapshot of the filters taken when a search starts. createBankReceipt reads the transaction
     * type, invoice type and receipt status from here, not from the live fields, so a receipt
     * always carries the filters of the last search even if the spinners were changed afterwards.
     */
    private SearchTransCreateBankReceipt searchForm;
    private SaleTransBankReceiptAdapter adapter;
    private GetListSaleTransAsy getListSaleTransAsy;
    /**
     * Set by either request when the server returns the error code token_invalid. The matching
     * onPostExecute then attaches a click listener to the error dialog that opens LoginActivity
     * and finishes the host activity.
     */
    private Boolean isTimeout = false;
    private ListView lvSaleTrans;
    /**
     * Sum of the ticked rows' amounts, set by showMoney. createBankReceipt sends it as both amount
     * and amountStr.
     */
    private Double totalAmount;
    /**
     * Written by the background request methods on failure and read by onPostExecute on the main
     * thread to fill the error dialog.
     */
    private String errorMessage;
    /**
     * transType, invoiceType and receiptStatus hold the server codes sent with the request,
     * updated by the spinner listeners. fromDate and toDate hold the dd/MM/yyyy text shown in the
     * date fields.
     */
    private String dateFromString = "", dateToString = "", fromDate = "", toDate = "", transType = "", invoiceType = "", receiptStatus = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in a field, so the layout, listeners and defaults are set up
        // only once. When the fragment's view is recreated, the same view comes back with the last
        // results still on screen.
        if (view == null) {
            view = inflater.inflate(R.layout.create_bank_receipt_with_trans_layout, container, false);
            spiTransType = view.findViewById(R.id.spiTransType);
            spinInvoiceType = view.findViewById(R.id.spinInvoiceType);
            spiReceiptStatus = view.findViewById(R.id.spiReceiptStatus);
            btnSearch = view.findViewById(R.id.btnSearch);
            btnCreateBankReceipt = view.findViewById(R.id.btnCreateReceipt);
            txtFromDate = view.findViewById(R.id.txt_date_from);
            txtToDate = view.findViewById(R.id.txt_date_to);
            etReceiptCode = view.findViewById(R.id.etReceiptCode);
            tvTotalAmount = view.findViewById(R.id.tvTotalAmount);
            lvSaleTrans = view.findViewById(R.id.lvSaleTrans);
            txtFromDate.setOnClickListener(this);
            txtToDate.setOnClickListener(this);
            btnSearch.setOnClickListener(this);
            btnCreateBankReceipt.setOnClickListener(this);
            lbNumberTrans = view.findViewById(R.id.lbNumberTrans);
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
     * Rows of the current search. It is replaced with a new empty list before each search, filled
     * by getListSaleTrans on the background thread and passed to the adapter. onChoiceChecked,
     * showMoney and createBankReceipt all read the isChecked flags on these same objects.
     */
    private List<BankReceipt> lstSaleTrans = new ArrayList<>();
    /**
     * Date-only pattern. It is used to cut a date down to midnight, to parse the picker strings
     * and to format the request dates. The pattern matches the dateFormat value that
     * getListSaleTrans sends.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Sets both range ends to today and selects the first entry of each spinner. The code fields
     * are set to the codes of those first entries, so a search made before any spinner changes
     * still sends consistent values.
     */
    private void initValue() {
        lbNumberTrans.setVisibility(View.GONE);
        final Calendar c = Calendar.getInstance();
        fromYear = c.get(Calendar.YEAR);
        fromMonth = c.get(Calendar.MONTH);
        fromDay = c.get(Calendar.DAY_OF_MONTH);
        txtFromDate.setText(DateTimeUtils.convertDateTimeToString(c.getTime(), "dd/MM/yyyy"));
        tvTotalAmount.setVisibility(View.GONE);
        fromDate = txtFromDate.getText().toString();
        Log.d("fromDateInit", fromDate);
        dateFromString = fromYear + "-" + fromMonth + "-" + fromDay;
        Log.d("dateFromString", dateFromString);
        try {
            dateFrom = sdf.parse(sdf.format(c.getTime())); // the day only, as the date picker sets it
        } catch (Exception e) {
            e.printStackTrace();
        }
        toYear = c.get(Calendar.YEAR);
        toMonth = c.get(Calendar.MONTH);
        toDay = c.get(Calendar.DAY_OF_MONTH);
        dateToString = toYear + "-" + toMonth + "-" + toDay;
        Log.d("dateToString", dateToString);
        try {
            dateTo = c.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        txtToDate.setText(DateTimeUtils.convertDateTimeToString(c.getTime(), "dd/MM/yyyy"));
        toDate = txtToDate.getText().toString();
        Log.d("toDateInit", toDate);
        btnCreateBankReceipt.setVisibility(View.VISIBLE);
        btnSearch.setVisibility(View.VISIBLE);
        // Each adapter holds only the display names. The names are added in the same order as the
        // parallel list of code objects, so a spinner position also indexes that list.
        final ArrayAdapter<String> dataAdapterTransType = new ArrayAdapter<>(getActivity(), R.layout.simple_list_item_single_row, R.id.
                text1);
        // Final local lists are captured by the selection listeners below, which turn a selected
        // position back into its code.
        final List<SaleTrans> lstTransType = new ArrayList<>();
        lstTransType.add(new SaleTrans(Constant.PERU_BANK_RECEIPT_TRANS_TYPE_SALING.toString(), getResources().getString(R.string.sale)));
        lstTransType.add(new SaleTrans(Constant.PERU_BANK_RECEIPT_TRANS_TYPE_CLEAR_THE_DEBT.toString(), getResources().getString(R.string.charge_del)));
        for (SaleTrans mTran : lstTransType) {
            dataAdapterTransType.add(mTran.getSaleTransName());
        }
        spiTransType.setAdapter(dataAdapterTransType);
        transType = Constant.PERU_BANK_RECEIPT_TRANS_TYPE_SALING.toString();
        final ArrayAdapter<String> dataAdapterReceiptstatus = new ArrayAdapter<>(getActivity(), R.layout.simple_list_item_single_row, R.id.
                text1);
        final List<ReceiptStatus> lstReceiptStatus = new ArrayList<>();
        lstReceiptStatus.add(new ReceiptStatus(Constant.PERU_BANK_RECEIPT_TRANS_STATUS_NOT_CREATE.toString(), getResources().getString(R.string.receiptStatus_not_make_receipt_yet)));
        lstReceiptStatus.add(new ReceiptStatus(Constant.PERU_BANK_RECEIPT_TRANS_STATUS_CREATED.toString(), getResources().getString(R.string.receiptStatus_maked_receipt)));
        lstReceiptStatus.add(new ReceiptStatus(Constant.PERU_BANK_RECEIPT_TRANS_STATUS_PAID.toString(), getResources().getString(R.string.receiptStatus_receipted)));
        for (ReceiptStatus mReceiptStatus : lstReceiptStatus) {
            dataAdapterReceiptstatus.add(mReceiptStatus.getStatusName());
        }
        spiReceiptStatus.setAdapter(dataAdapterReceiptstatus);
        receiptStatus = Constant.PERU_BANK_RECEIPT_TRANS_STATUS_NOT_CREATE.toString();
        final ArrayAdapter<String> dataAdapterInvoiceType = new ArrayAdapter<>(getActivity(), R.layout.simple_list_item_single_row, R.id.
                text1);
        final List<InvoiceType> lstInvoiceType = new ArrayList<>();
        lstInvoiceType.add(new InvoiceType(Constant.INVOICE_TYPE_SALE.toString(), getResources().getString(R.string.invoicetypeNormalTrans)));
        lstInvoiceType.add(new InvoiceType(Constant.INVOICE_TYPE_PAYMENT.toString(), getResources().getString(R.string.invoicetypeBillTrans)));
        for (InvoiceType mInvoiceType : lstInvoiceType) {
            dataAdapterInvoiceType.add(mInvoiceType.getInvoiceTypeName());
        }
        spinInvoiceType.setAdapter(dataAdapterInvoiceType);
        // The invoice type spinner is hidden, so the user cannot change it and invoiceType keeps
        // the sale code set on the next line.
        spinInvoiceType.setVisibility(View.GONE);
        invoiceType = Constant.INVOICE_TYPE_SALE.toString();
        spiTransType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes lstTransType, which was filled in the same order as
                // dataAdapterTransType.
                transType = lstTransType.get(i).getSaleTransType();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinInvoiceType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0,
                                       View arg1, int arg2, long arg3) {
                invoiceType = lstInvoiceType.get(arg2).getInvoiceTypeCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spiReceiptStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                receiptStatus = lstReceiptStatus.get(i).getStatusCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Views of this layout are matched by identity first. The action bar views registered in
     * onResume match none of those branches, so they fall through to the id switch at the end.
     */
    @Override
    public void onClick(View view) {
        if (view == txtFromDate) {
            new DatePickerDialog(getActivity(), fromDatePickerListener, fromYear, fromMonth, fromDay).show();
        } else if (view == txtToDate) {
            new DatePickerDialog(getActivity(), toDatePickerListener, toYear, toMonth, toDay).show();
        } else if (view == btnSearch) {
            // Old results, totals and the count label are cleared before the dates are checked, so
            // a rejected search leaves an empty screen rather than stale rows.
            hideMoney();
            this.view.findViewById(R.id.lvSaleTrans).setVisibility(View.GONE);
            if (lstSaleTrans != null) {
                lstSaleTrans.clear();
            }
            if (dateFrom != null && dateTo != null) {
                // getDateDiff gives whole days. For example, from-midnight to to-midnight 31 days
                // later gives 31, which is over the limit and shows checkTimeGetBankReceipt. Equal
                // dates, or up to 30 days apart, go on to the request. A from date after the to
                // date is caught first by the after() check.
                long diff = getDateDiff(dateFrom, dateTo, TimeUnit.MINUTES);
                if (dateFrom.after(dateTo)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.checktimeupdatejob), Toast.LENGTH_SHORT).show();
                } else if (dateFrom.before(dateTo) && (diff > 30 || diff < 0)) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.checkTimeGetBankReceipt), Toast.LENGTH_SHORT).show();
                } else if (dateFrom.compareTo(dateTo) == 0 || (dateFrom.before(dateTo) && diff <= 30)) {
                    if (CommonActivity.isNetworkConnected(getActivity())) {
                        // A fresh list is created so the background addAll starts from empty.
                        lstSaleTrans = new ArrayList<>();
                        // A search still running is cancelled first. AsyncTask does not call
                        // onPostExecute for a cancelled task, so its result is not shown over the
                        // new one.
                        if (getListSaleTransAsy != null) {
                            getListSaleTransAsy.cancel(true);
                        }
                        if (!CommonActivity.isNetworkConnected(getActivity())) {
                            Dialog dialog1 = CommonActivity.createAlertDialog(
                                    getActivity(),
                                    R.string.errorNetwork,
                                    R.string.app_name);
                            dialog1.show();
                            return;
                        }
                        // The task constructor runs on the main thread. It shows the progress
                        // dialog and captures searchForm before execute starts the background
                        // work.
                        getListSaleTransAsy = new GetListSaleTransAsy(
                                getActivity());
                        getListSaleTransAsy.execute();
                    } else {
                        Dialog dialog = CommonActivity.createAlertDialog(getActivity(),
                                getResources().getString(R.string.errorNetwork),
                                getResources().getString(R.string.app_name));
                        if (dialog != null) {
                            dialog.show();
                        }
                    }
                }
            }
        } else if (view == btnCreateBankReceipt) {
            // At least one row must be ticked. Otherwise a toast is shown and no confirmation
            // dialog opens.
            boolean hasChecked = false;
            for (BankReceipt trans : lstSaleTrans) {
                if (trans.isChecked()) {
                    hasChecked = true;
                    break;
                }
            }
            if (!hasChecked) {
                Toast.makeText(getActivity(), getResources().getString(R.string.choose_atleast_sale_trans), Toast.LENGTH_LONG).show();
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getResources().getString(R.string.app_name));
            builder.setMessage(MessageFormat.format(getResources().getString(R.string.confirmCreateBankReceipt), 1));
            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Only the OK button starts the request. Cancel just closes the dialog and
                    // leaves the ticked rows as they are.
                    new CreateBankReceiptAsyn(getActivity()).execute();
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.cancel), null);
            AlertDialog dialog1 = builder.create();
            dialog1.show();
            return;
        }
        // Handles the action bar views: back delegates to the activity, and home replaces this
        // fragment with MenuHomeFragment.
        int id = view.getId();
        switch (id) {
            case R.id.relaBackHome:
                getActivity().onBackPressed();
                break;
            case R.id.btnHome:
                MenuHomeFragment fragment = new MenuHomeFragment();
                ReplaceFragment.replaceFragment(getActivity(), fragment, true);
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the custom action bar on every resume and registers btnHome and relaBackHome with
     * this fragment, so their clicks reach the id switch in onClick. This fragment's title is set
     * and the address line is hidden.
     */
    @Override
    public void onResume() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        actionBar.setCustomView(LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_actionbar_channel, null), layoutParams);

        btnHome = (Button) actionBar.getCustomView()
                .findViewById(R.id.btnHome);
        btnHome.setOnClickListener(this);

        LinearLayout relaBackHome = (LinearLayout) actionBar.getCustomView()
                .findViewById(R.id.relaBackHome);
        relaBackHome.setOnClickListener(this);

        txtNameActionBar = (TextView) actionBar.getCustomView()
                .findViewById(R.id.txtNameActionbar);
        txtNameActionBar.setText(getResources().getString(R.string.bankReciept));

        TextView txtAddress = (TextView) actionBar.getCustomView()
                .findViewById(R.id.txtAddressActionbar);
        txtAddress.setVisibility(View.GONE);
        super.onResume();
    }

    /**
     * Current picker selections, used to open each DatePickerDialog at the last chosen day. Months
     * are zero-based, as in Calendar and DatePicker.
     */
    private int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;

    /**
     * Lay ngay bat dau
     */
    private DatePickerDialog.OnDateSetListener fromDatePickerListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Builds the dd/MM/yyyy display text with zero padding. The month check is against 9
            // because the value is zero-based. For example, day 5 with month index 2 gives
            // "05/03/" followed by the year, and month index 9 becomes 10 with no padding.
            fromYear = year;
            fromMonth = monthOfYear;
            fromDay = dayOfMonth;
            StringBuilder builder = new StringBuilder();
            if (fromDay < 10) {
                builder.append("0");
            }
            builder.append(fromDay).append("/");
            if (fromMonth < 9) {
                builder.append("0");
            }
            builder.append(fromMonth + 1).append("/");
            builder.append(fromYear);
            fromDate = builder.toString();
            Log.d("fromDate", fromDate);
            // The yyyy-M-d string is not padded. sdf still parses it, because numeric fields
            // accept fewer digits than the pattern, and the result is midnight of the chosen day.
            dateFromString = fromYear + "-" + (fromMonth + 1) + "-" + fromDay;
            Log.d("dateFromString", dateFromString);
            // If parsing fails, the stack trace is printed and dateFrom keeps its previous value.
            try {
                dateFrom = sdf.parse(dateFromString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            txtFromDate.setText(builder);
        }
    };

    /**
     * Lay ngay ket thuc
     */
    private DatePickerDialog.OnDateSetListener toDatePickerListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            toYear = year;
            toMonth = monthOfYear;
            toDay = dayOfMonth;
            StringBuilder builder = new StringBuilder();
            if (toDay < 10) {
                builder.append("0");
            }
            builder.append(toDay).append("/");
            if (toMonth < 9) {
                builder.append("0");
            }
            builder.append(toMonth + 1).append("/");
            builder.append(toYear);
            toDate = builder.toString();
            Log.d("toDate", toDate);
            // Same unpadded string as the from picker. sdf parses it to midnight of the chosen
            // day, so a range with equal from and to days compares equal in onClick.
            dateToString = toYear + "-" + (toMonth + 1) + "-" + toDay;
            Log.d("dateToString", dateToString);
            try {
                dateTo = sdf.parse(dateToString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            txtToDate.setText(builder);
        }
    };

    /**
     * Runs getListSaleTrans off the main thread. The constructor prepares the screen, and
     * onPostExecute shows either the rows or an error dialog.
     */
    private class GetListSaleTransAsy extends
            AsyncTask<Void, Void, String> {
        private Activity context;
        private ProgressDialog progress;

        public GetListSaleTransAsy(Activity context) {
            this.context = context;
            // Hides the totals and captures the current filters in searchForm. createBankReceipt
            // later relies on this snapshot.
            hideMoney();
            setSearchForm();
            progress = new ProgressDialog(context);
            progress.setMessage(getResources().getString(R.string.searchingSaleTrans) + "...");
            lbNumberTrans.setVisibility(View.GONE);
            // Not cancelable, so the user cannot act on the screen while the request is in flight.
            progress.setCancelable(false);
            if (!progress.isShowing()) {
                progress.show();
            }
        }

        @Override
        protected String doInBackground(Void... arg0) {
            return getListSaleTrans();
        }

        @Override
        protected void onPostExecute(String result) {
            progress.dismiss();
            // A new adapter is built on each success, with this fragment as the
            // OnChoiceCheckedState callback, so row ticks reach onChoiceChecked. The count label
            // shows ": " followed by the number of rows.
            if ("SUCCESS".equals(result)) {
                adapter = new SaleTransBankReceiptAdapter(getActivity(), lstSaleTrans, CreateBankReceiptWithTransFragment.this);
                lvSaleTrans.setAdapter(adapter);
                if (lstSaleTrans != null && lstSaleTrans.size() > 0) {
                    lbNumberTrans.setText(": " + lstSaleTrans.size());
                    lvSaleTrans.setVisibility(View.VISIBLE);
                    lbNumberTrans.setVisibility(View.VISIBLE);
                } else {
                    lbNumberTrans.setVisibility(View.GONE);
                    lbNumberTrans.setText("");
                    lvSaleTrans.setVisibility(View.INVISIBLE);
                    Toast.makeText(context, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                }
            } else if ("ERROR".equals(result)) {
                View.OnClickListener onClickListener = null;
                // Only a token_invalid answer adds the listener that sends the user to login. Any
                // other error shows the same dialog with a null listener.
                if (isTimeout) {
                    onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(
                                    getActivity(),
                                    LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    };
                }
                Dialog dialog = CommonActivity.createAlertDialog(
                        context, errorMessage,
                        getString(R.string.app_name), onClickListener);
                if (dialog != null) {
                    dialog.show();
                }

            }
        }
    }

    /**
     * Runs createBankReceipt off the main thread behind a progress dialog that cannot be
     * cancelled.
     */
    private class CreateBankReceiptAsyn extends
            AsyncTask<String, Void, String> {
        private Activity context;

        ProgressDialog progress;

        public CreateBankReceiptAsyn(Activity context) {
            this.context = context;
            progress = new ProgressDialog(context);
            progress.setMessage(getResources().getString(R.string.progressBar1) + "...");
            progress.setCancelable(false);
            if (!progress.isShowing()) {
                progress.show();
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            return createBankReceipt();
        }

        @Override
        protected void onPostExecute(String result) {
            progress.dismiss();
            // On success the list, totals and ticks are cleared. Pressing create again then finds
            // nothing ticked and shows a toast until a new search is made.
            if ("SUCCESS".equals(result)) {
                view.findViewById(R.id.lvSaleTrans).setVisibility(View.GONE);
                hideMoney();
                lstSaleTrans.clear();
                Toast.makeText(context, getResources().getString(R.string.createBankReceiptSuccessfully), Toast.LENGTH_SHORT).show();
            } else if ("ERROR".equals(result)) {
                View.OnClickListener onClickListener = null;
                if (isTimeout) {
                    onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(
                                    getActivity(),
                                    LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    };
                }
                Dialog dialog = CommonActivity.createAlertDialog(
                        context, errorMessage,
                        getString(R.string.app_name), onClickListener);
                if (dialog != null) {
                    dialog.show();
                }
            }
        }

    }

    /**
     * Builds the createBankReceipt request body, sends it through BCCSGateway and returns
     * "SUCCESS" or "ERROR", leaving the message in errorMessage. The header values come from
     * Session, and the three filter codes come from searchForm.
     */
    private String createBankReceipt() {
        try {
            StringBuilder strBuilder = new StringBuilder();
            BCCSGateway input = new BCCSGateway();
            input.addValidateGateway("username", "GATEWAY_USERNAME");
            input.addValidateGateway("password", "GATEWAY_PASSWORD");
            input.addValidateGateway("wscode", "pos2_createBankReceipt");
            strBuilder
                    .append("<ws:createBankReceipt>");
            strBuilder
                    .append("<token>").append(Session.token).append("</token>");
            strBuilder
                    .append("<userName>").append(Session.userName).append("</userName>");
            strBuilder
                    .append("<bankReceipt>");
            strBuilder
                    .append("<amount>").append(totalAmount + "").append("</amount>");
            strBuilder
                    .append("<amountStr>").append(totalAmount + "").append("</amountStr>");
            strBuilder
                    .append("<transInvoiceType>").append(searchForm.getTransInvoiceType()).append("</transInvoiceType>");
            strBuilder
                    .append("<transType>").append(searchForm.getTransType()).append("</transType>");
            strBuilder
                    .append("<receiptStatus>").append(searchForm.getReceiptStatus()).append("</receiptStatus>");
            // Only ticked rows are sent. The confirmation flow in onClick makes sure there is at
            // least one.
            List<BankReceipt> lst = new ArrayList<>();
            if (lstSaleTrans != null && !lstSaleTrans.isEmpty()) {
                for (BankReceipt trans : lstSaleTrans) {
                    if (trans.isChecked()) {
                        lst.add(trans);
                    }
                }
            }
            // One map is reused for all rows and cleared each time, so each listTrans element
            // holds only the current row's values. input.buildXML's output for the map is placed
            // inside that element.
            HashMap<String, String> para = new HashMap<>();
            for (BankReceipt trans : lst) {
                strBuilder
                        .append("<listTrans>");
                para.clear();
                para.put("amountStr", trans.getAmountStr());
                para.put("transId", trans.getTransId() + "");
                para.put("transType", trans.getTransType() + "");
                para.put("isdnContractNo", trans.getIsdnContractNo());
                para.put("amount", trans.getAmount() + "");
                para.put("saleTransCode", trans.getSaleTransCode());
                para.put("receiptNo", trans.getReceiptNo());
                para.put("invoiceNo", trans.getInvoiceNo());
                para.put("shopReceiptCode", trans.getShopReceiptCode());
                para.put("createdDate", trans.getCreatedDateStr());
                para.put("staffCode", trans.getStaffCode());
                para.put("shopCode", trans.getShopCode());
                para.put("paymentDate", trans.getPaymentDateStr());
                para.put("userUpdatePayment", trans.getUserUpdatePayment());
                para.put("idNo", trans.getIdNo());
                para.put("ruc", trans.getRuc());
                strBuilder.append(input.buildXML(para));
                strBuilder.append("</listTrans>");
            }
            strBuilder
                    .append("</bankReceipt>");
            strBuilder
                    .append("</ws:createBankReceipt>");
            // The body is wrapped by buildInputGatewayWithRawData before it is sent, and the raw
            // reply is parsed by parseGWResponse.
            String envelope = input.buildInputGatewayWithRawData(strBuilder
                    .toString());
            String rawData = input.sendRequest(envelope,
                    "http://203.0.113.1:8861/BCCSGatewayWS?wsdl");
            CommonOutput output = input.parseGWResponse(rawData);
            // There are two levels of result. The gateway error must be "0" before the inner reply
            // is parsed. Then a non-null errorCode other than "0" is a failure, while a null
            // errorCode counts as success.
            if (output.getError().equals("0")) {
                String original = output.getOriginal();
                CommonResultHanlder commonHandler = (CommonResultHanlder) CommonActivity.parseXMLHandler(new CommonResultHanlder(), original);
                CommonOutput commonOutput = commonHandler.getItem();
                if (commonOutput == null) {
                    errorMessage = getResources().getString(
                            R.string.exception);
                    return "ERROR";
                }
                // A token in the reply replaces Session.token, so later requests send the renewed
                // value.
                if (commonOutput.getToken() != null && !commonOutput.getToken().isEmpty()) {
                    Session.token = commonOutput.getToken();
                }
                if (commonOutput.getErrorCode() != null && !commonOutput.getErrorCode().equals("0")) {
                    if (commonOutput.getErrorCode().equalsIgnoreCase("token_invalid"))
                        this.isTimeout = true;
                    this.errorMessage = commonOutput.getDescription();
                    // If the description is blank, the error code itself is shown, so the dialog
                    // always has some text.
                    if (this.errorMessage == null || this.errorMessage.trim().isEmpty()) {
                        this.errorMessage = commonOutput.getErrorCode();
                    }
                    return "ERROR";
                } else {
                    return "SUCCESS";
                }
            } else {
                errorMessage = output.getDescription();
                return "ERROR";
            }
        } catch (Exception e) {
            errorMessage = getResources().getString(
                    R.string.exception)
                    + e.toString();
            return "ERROR";
        }
    }

    /**
     * Builds the list request from the live filter fields and the receipt code typed by the user.
     * On success it appends the parsed rows to lstSaleTrans and returns "SUCCESS". Otherwise it
     * sets errorMessage and returns "ERROR".
     */
    private String getListSaleTrans() {
        try {
            final StringBuilder strBuilder = new StringBuilder();
            BCCSGateway input = new BCCSGateway();
            String dateFormat = "yyyy-MM-dd";
            String receiptCode = etReceiptCode.getText().toString();
            input.addValidateGateway("username", "GATEWAY_USERNAME");
            input.addValidateGateway("password", "GATEWAY_PASSWORD");
            input.addValidateGateway("wscode",
                    "pos2_getListTransForBankReceipt");
            strBuilder
                    .append("<ws:getListTransForBankReceipt>");
            strBuilder
                    .append("<token>").append(Session.token).append("</token>");
            strBuilder
                    .append("<userName>").append(Session.userName).append("</userName>");
            strBuilder
                    .append("<bankReceipt>");
            strBuilder
                    .append("<dateFormat>").append(dateFormat)
                    .append("</dateFormat>");
            // Both dates are formatted with sdf, so the time of day in dateTo from initValue is
            // dropped, and the server receives yyyy-MM-dd as announced in dateFormat.
            strBuilder.append("<fromCreateDate>")
                    .append(sdf.format(dateFrom))
                    .append("</fromCreateDate>");
            strBuilder.append("<toCreateDate>")
                    .append(sdf.format(dateTo))
                    .append("</toCreateDate>");
            strBuilder.append("<receiptStatus>")
                    .append(receiptStatus)
                    .append("</receiptStatus>");
            strBuilder.append("<transInvoiceType>")
                    .append(invoiceType)
                    .append("</transInvoiceType>");
            strBuilder.append("<transType>")
                    .append(transType)
                    .append("</transType>");
            // The receipt code element is sent only when the field has text other than spaces, and
            // its text is HTML-escaped before it is inserted into the XML.
            if (receiptCode != null && !receiptCode.trim().isEmpty()) {
                strBuilder.append("<receiptCode>")
                        .append(TextUtils.htmlEncode(receiptCode))
                        .append("</receiptCode>");
            }
            strBuilder
                    .append("</bankReceipt>");
            strBuilder
                    .append("</ws:getListTransForBankReceipt>");
            String logData = "Request: "
                    + strBuilder;
            String envelope = input.buildInputGatewayWithRawData(strBuilder
                    .toString());
            String rawData = input.sendRequest(envelope,
                    "http://203.0.113.1:8861/BCCSGatewayWS?wsdl");
            logData = logData + "\nResponse : " + rawData;
            CommonOutput output = input.parseGWResponse(rawData);
            if (output.getError().equals("0")) {
                String original = output.getOriginal();
                ListBankReceiptHandler commonHandler = (ListBankReceiptHandler) CommonActivity.parseXMLHandler(new ListBankReceiptHandler(), original);
                CommonOutput commonOutput = commonHandler.getItem();
                // The token is taken from the handler first and then from the item, so if both
                // carry one, the item's token is the one kept in Session.
                if (commonHandler.getToken() != null
                        && !commonHandler.getToken().equals("")) {
                    Session.token = commonHandler.getToken();
                }
                if (commonOutput == null) {
                    errorMessage = getResources().getString(
                            R.string.exception);
                    return "ERROR";
                }
                if (commonOutput.getToken() != null && !commonOutput.getToken().isEmpty()) {
                    Session.token = commonOutput.getToken();
                }
                if (commonOutput.getErrorCode() != null && !commonOutput.getErrorCode().equals("0")) {
                    if (commonOutput.getErrorCode().equalsIgnoreCase("token_invalid"))
                        this.isTimeout = true;
                    this.errorMessage = commonOutput.getDescription();
                    if (this.errorMessage == null || this.errorMessage.trim().isEmpty()) {
                        this.errorMessage = commonOutput.getErrorCode();
                    }
                    return "ERROR";
                } else {
                    // Rows are added only on success. After an error the list stays empty from the
                    // fresh list created in onClick.
                    lstSaleTrans.addAll(commonHandler.getLstBankReceipt());
                    return "SUCCESS";
                }
            } else {
                errorMessage = output.getDescription();
                return "ERROR";
            }
        } catch (Exception e) {
            errorMessage = getResources().getString(
                    R.string.exception)
                    + e.toString();
            return "ERROR";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Returns the difference in whole days; the unit argument is not used.
    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        // The int product 1000*60*60*24 is 86,400,000 and does not overflow. The long division
        // truncates toward zero, so 36 hours gives 1 day and minus 12 hours gives 0.
        long diffInMillies = date2.getTime() - date1.getTime();
        long diffInDays = (diffInMillies
                / (1000 * 60 * 60 * 24));
        return diffInDays;
    }

    /**
     * Finds the row by saleTransCode and flips its flag. The loop stops at the first match, so if
     * two rows share a code only the first is toggled. The total is then recomputed.
     */
    @Override
    public void onChoiceChecked(BankReceipt trans) {
        for (BankReceipt mTrans : lstSaleTrans) {
            if (mTrans.getSaleTransCode().equals(trans.getSaleTransCode())) {
                mTrans.setChecked(!mTrans.isChecked());
                break;
            }
        }
        showMoney();
    }

    /**
     * Hides and empties the total and hides the count label. It is called before each search and
     * after a successful create.
     */
    private void hideMoney() {
        view.findViewById(R.id.tvTotalAmount).setVisibility(View.GONE);
        lbNumberTrans.setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tvTotalAmount)).setText("");
    }

    /**
     * Adds the amounts of ticked rows, counting a null or non-positive amount as 0. For example,
     * ticked amounts of 10.5, 0, -3 and null give 10.5. totalAmount is updated only when at least
     * one row is ticked.
     */
    private void showMoney() {
        Double amount = 0d;
        boolean isShow = false;
        if (lstSaleTrans != null && lstSaleTrans.size() > 0) {
            for (BankReceipt trans : lstSaleTrans) {
                if (trans.isChecked()) {
                    isShow = true;
                    double item = 0;
                    try {
                        if (trans.getAmount() != null && trans.getAmount() > 0d) {
                            item = trans.getAmount();
                        }
                    } catch (Exception e) {
                    }
                    amount += item;
                }
            }
        }
        if (isShow) {
            tvTotalAmount.setText(getResources().getString(R.string.tv_amount) + ": " + amount);
            this.totalAmount = amount;
            view.findViewById(R.id.tvTotalAmount).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.tvTotalAmount).setVisibility(View.GONE);
        }
    }

    /**
     * Copies the current dates, receipt code text and the three filter codes into a new form
     * object. It runs from GetListSaleTransAsy's constructor, on the main thread.
     */
    private void setSearchForm() {
        this.searchForm = new SearchTransCreateBankReceipt();
        searchForm.setFromDate(dateFrom);
        searchForm.setToDate(dateTo);
        searchForm.setReceiptCode(etReceiptCode.getText().toString());
        searchForm.setTransInvoiceType(invoiceType);
        searchForm.setReceiptStatus(receiptStatus);
        searchForm.setTransType(transType);
    }
}
