/*
 * Lets a sales user search bank receipts over a date range, fetch the summed total of sale or
 * debt-collection transactions, create an invoice for that total, and open a screen that creates a
 * bank receipt. Spinners and date pickers write the filter fields (transType, receiptStatus,
 * searchLevel, dateFrom, dateTo), and onClick hands each request to an AsyncTask whose
 * doInBackground calls a private method that builds an XML body, sends it through BCCSGateway and
 * parses the reply into fields. Those methods return "SUCCESS" or "ERROR" and leave errorMessage
 * and isTimeout set, which onPostExecute reads on the UI thread to update the screen or show an
 * alert that leads to login when the token was rejected. Each request reads Session.token and
 * replaces it with any non-empty token from the reply. The total in totalMoneyBill gates invoice
 * creation and is cleared when the transaction type changes, when a new sum starts and after an
 * invoice is created.
 */
package com.seltevo.bss.viettelpos.v2.sale.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.view.Window;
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
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.sale.adapter.BankReceiptAdapter;
import com.seltevo.bss.viettelpos.v2.sale.handler.CurrentInvoiceListBeanHandler;
import com.seltevo.bss.viettelpos.v2.sale.handler.ListBankReceiptHandler;
import com.seltevo.bss.viettelpos.v2.sale.handler.TotalMoneyBillHandler;
import com.seltevo.bss.viettelpos.v2.sale.object.BankReceipt;
import com.seltevo.bss.viettelpos.v2.sale.object.ChannelTypeObject;
import com.seltevo.bss.viettelpos.v2.sale.object.CurrentInvoiceListBeanBO;
import com.seltevo.bss.viettelpos.v2.sale.object.ReceiptStatus;
import com.seltevo.bss.viettelpos.v2.sale.object.SaleTrans;
import com.seltevo.bss.viettelpos.v2.sale.object.SearchLevel;
import com.seltevo.bss.viettelpos.v2.sale.object.Staff;
import com.seltevo.bss.viettelpos.v2.sale.object.TotalMoneyBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the single click listener for the date fields, the form buttons, the dialog's cancel
 * button and the action bar controls, telling them apart in onClick by reference or by id, and is
 * also handed to BankReceiptAdapter as its callback.
 */
public class CreateBankReceiptFragment extends FragmentCommon implements View.OnClickListener, BankReceiptAdapter.DetailBankReceipt {

    /**
     * Inflated once and kept, so a later onCreateView on the same instance returns the same
     * widgets with their filter values instead of rebuilding them.
     */
    private View view;
    /**
     * Stored in onAttach and cast to FragmentActivity when switching to the receipt creation
     * screen.
     */
    private Context context;
    private Button btnHome;
    private Spinner spiTransType, spinnerLevel;
    private Spinner spiReceiptStatus;
    private TextView txtNameActionBar;
    private EditText txtFromDate;
    private EditText txtToDate;
    private View btnSearch;
    private View btnCancelOnDialog;
    private View btnCreateBankReceipt;

    /**
     * The six date parts use the picker's zero-based month and are passed back to
     * DatePickerDialog, so each picker reopens on the last chosen date.
     */
    private int fromYear;
    private int fromMonth;
    private int fromDay;
    private int toYear;
    private int toMonth;
    private int toDay;
    private ListView lvBankReceipt;
    private BankReceiptAdapter adapter;
    /**
     * Set by the request methods when the reply's error code is token_invalid; the onPostExecute
     * handlers then give their alert a listener that opens the login screen.
     */
    private Boolean isTimeout = false;
    /**
     * Written on the background thread by the request methods and read in onPostExecute as the
     * alert text.
     */
    private String errorMessage;
    /**
     * Used both to parse the picker strings into dateFrom and dateTo and to format those dates for
     * the bank receipt request, which announces the same pattern in its dateFormat element.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Both must be non-null for the search button to do anything; a failed parse leaves the
     * previous value in place.
     */
    private Date dateFrom = null;
    private Date dateTo = null;
    private String dateFromString = "";
    private String dateToString = "";
    private String transType = "";
    private String searchLevel = "";
    private String receiptStatus = "";
    /**
     * Filled by getListBankReceipt on the background thread and handed to a new BankReceiptAdapter
     * after each successful search.
     */
    private List<BankReceipt> lstBankReceipt = new ArrayList<>();
    /**
     * Kept so that starting a new search can cancel the one still running.
     */
    private GetListBankReceiptAsy getListBankReceiptAsy;
    /**
     * Built lazily by createBankReceiptDialog on the first search and then reused;
     * GetListBankReceiptAsy reaches into its views, so it must exist before that task is
     * constructed.
     */
    private Dialog dialog;
    /**
     * Non-null only after a successful sum; btnCreateInvoice refuses to run while it is null.
     */
    private TotalMoneyBean totalMoneyBill;
    /**
     * Optional filters: channelType adds channelTypeId to the sum and invoice requests only when
     * its id is above zero, selectedStaff adds channelId only when non-null; onActivityResult
     * clears both.
     */
    private ChannelTypeObject channelType;
    private Staff selectedStaff;
    /**
     * Request code given to setTargetFragment and compared with the incoming result code in
     * onActivityResult.
     */
    public static int CREATE_BANK_RECEIPT = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_create_bank_receipt, container, false);
            spiTransType = (Spinner) view.findViewById(R.id.spiTransType);
            spinnerLevel = (Spinner) view.findViewById(R.id.spinnerLevel);
            spiReceiptStatus = (Spinner) view.findViewById(R.id.spiReceiptStatus);
            btnSearch = view.findViewById(R.id.btnSearch);
            btnCreateBankReceipt = view.findViewById(R.id.btnCreateReceipt);
            txtFromDate = (EditText) view.findViewById(R.id.txt_date_from);
            txtToDate = (EditText) view.findViewById(R.id.txt_date_to);
            txtFromDate.setOnClickListener(this);
            txtToDate.setOnClickListener(this);
            btnSearch.setOnClickListener(this);
            btnCreateBankReceipt.setOnClickListener(this);
            // These two buttons are not kept in fields, so onClick matches them by id.
            view.findViewById(R.id.btnSumSaleTrans).setOnClickListener(this);
            view.findViewById(R.id.btnCreateInvoice).setOnClickListener(this);

            // initValue writes into the widgets found above, so it must run after them and only on
            // the first inflation.
            initValue();


        }
        return view;
    }

    @Override
    public void init(View v) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Sets both ends of the range to today, fills the three spinners and sets each filter field to
     * the code of the first entry, which is the entry a spinner shows initially. Each adapter
     * holds only display names, while a parallel list keeps the codes at the same positions, so a
     * listener maps the selected index straight to its code.
     */
    private void initValue() {
        Calendar countcal = Calendar.getInstance();
        fromYear = countcal.get(Calendar.YEAR);
        fromMonth = countcal.get(Calendar.MONTH);
        fromDay = countcal.get(Calendar.DAY_OF_MONTH);
        txtFromDate.setText(DateTimeUtils.convertDateTimeToString(countcal.getTime(), "dd/MM/yyyy"));
        dateFromString = String.valueOf(fromYear) + "-" + fromMonth + "-" + fromDay;
        try {
            dateFrom = sdf.parse(sdf.format(countcal.getTime())); // the day only, as the date picker sets it
        } catch (Exception e) {
            e.printStackTrace();
        }

        toYear = countcal.get(Calendar.YEAR);
        toMonth = countcal.get(Calendar.MONTH);
        toDay = countcal.get(Calendar.DAY_OF_MONTH);
        dateToString = String.valueOf(toYear) + "-" + toMonth + "-" + toDay;
        try {
            // Unlike dateFrom, dateTo keeps the current time of day; at 14:30, dateFrom is
            // midnight and dateTo is 870 minutes later, so getDateDiff gives 0 whole days and the
            // first search passes the range check.
            dateTo = countcal.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        txtToDate.setText(DateTimeUtils.convertDateTimeToString(countcal.getTime(), "dd/MM/yyyy"));

        btnCreateBankReceipt.setVisibility(View.VISIBLE);
        btnSearch.setVisibility(View.VISIBLE);
        // The row layout's text1 view receives each name added below.
        ArrayAdapter<String> adapterSpinner = new ArrayAdapter<String>(this.getActivity(), R.layout.simple_list_item_single_row, R.id.text1);
        final List<SaleTrans> lstTransType = new ArrayList<>();
        lstTransType.add(new SaleTrans(Constant.PERU_BANK_RECEIPT_TRANS_TYPE_SALING.toString(), getResources().getString(R.string.sale)));// Ban hang
        lstTransType.add(new SaleTrans(Constant.PERU_BANK_RECEIPT_TRANS_TYPE_CLEAR_THE_DEBT.toString(), getResources().getString(R.string.charge_del)));//Thu no

        for (SaleTrans saleTrans : lstTransType) {
            adapterSpinner.add(saleTrans.getSaleTransName());
        }
        spiTransType.setAdapter(adapterSpinner);
        // Matches position 0, so the spinner's first onItemSelected call finds the same value and
        // leaves the total untouched.
        transType = Constant.PERU_BANK_RECEIPT_TRANS_TYPE_SALING.toString();

        final ArrayAdapter<String> adapterReceiptStatusSpinner = new ArrayAdapter<String>(this.getActivity(), R.layout.simple_list_item_single_row, R.id.text1);
        final List<ReceiptStatus> lstReceiptStatus = new ArrayList<>();
        lstReceiptStatus.add(new ReceiptStatus(Constant.PERU_BANK_RECEIPT_TRANS_STATUS_PAID.toString(), getResources().getString(R.string.paidForBank)));// da ngan hang
        lstReceiptStatus.add(new ReceiptStatus(Constant.PERU_BANK_RECEIPT_TRANS_STATUS_CREATED.toString(), getResources().getString(R.string.notPaidForBank)));//chua ngan hang
        lstReceiptStatus.add(new ReceiptStatus(Constant.PERU_BANK_RECEIPT_TRANS_STATUS_DELETED.toString(), getResources().getString(R.string.canceled)));//da huy

        for (ReceiptStatus receiptStatus : lstReceiptStatus) {
            adapterReceiptStatusSpinner.add(receiptStatus.getStatusName());
        }
        spiReceiptStatus.setAdapter(adapterReceiptStatusSpinner);
        // Defaults to the first status entry, in step with the spinner's initial position.
        receiptStatus = Constant.PERU_BANK_RECEIPT_TRANS_STATUS_PAID.toString();


        final ArrayAdapter<String> adapterLevel = new ArrayAdapter<String>(this.getActivity(), R.layout.simple_list_item_single_row, R.id.text1);
        final List<SearchLevel> lstLevel = new ArrayList<>();
        lstLevel.add(new SearchLevel(Constant.SEARCH_LEVEL_CURRENT.toString(), getResources().getString(R.string.currentLevel)));//tim kiem cap tai
        lstLevel.add(new SearchLevel(Constant.PERU_BANK_RECEIPT_TRANS_TYPE_CLEAR_THE_DEBT.toString(), getResources().getString(R.string.includeInferior)));//tim kiem bao gom cap duoi

        for (SearchLevel level : lstLevel) {
            adapterLevel.add(level.getLevelName());
        }
        spinnerLevel.setAdapter(adapterLevel);
        // Defaults to the first level entry, in step with the spinner's initial position.
        searchLevel = Constant.SEARCH_LEVEL_CURRENT.toString();
        spiTransType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Compares before overwriting, so choosing the type already in force keeps the
                // fetched total and its result panel.
                if (!transType.equals(lstTransType.get(i).getSaleTransType())) {
                    // the sum shown is of the other kind of transactions
                    totalMoneyBill = null;
                    // The listener's own view parameter shadows the field, so the outer fragment
                    // view is reached explicitly.
                    CreateBankReceiptFragment.this.view.findViewById(R.id.lnResult).setVisibility(View.GONE);
                }
                transType = lstTransType.get(i).getSaleTransType();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the level code found at the same index in lstLevel.
                searchLevel = lstLevel.get(i).getLevelCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spiReceiptStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the status code found at the same index in lstReceiptStatus.
                receiptStatus = lstReceiptStatus.get(i).getStatusCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Builds the dd/MM/yyyy text for the field and a yyyy-M-d string parsed into dateFrom, adding
     * one to the zero-based month; day 5 with month 2 gives "05/03/" plus the year on screen and
     * year-3-5 for parsing.
     */
    private DatePickerDialog.OnDateSetListener fromDatePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            fromYear = selectedYear;
            fromMonth = selectedMonth;
            fromDay = selectedDay;
            StringBuilder builder = new StringBuilder();
            if (fromDay < 10) {
                builder.append("0");
            }
            builder.append(fromDay);
            builder.append("/");
            // The test is against 9 because the month printed is one higher: month 8 prints as
            // "09", month 9 as "10".
            if (fromMonth < 9) {
                builder.append("0");
            }
            builder.append(fromMonth + 1);
            builder.append("/");
            builder.append(fromYear);
            dateFromString = String.valueOf(fromYear) + "-" + (fromMonth + 1) + "-" + fromDay;
            try {
                // SimpleDateFormat parsing accepts the unpadded month and day; if it throws,
                // dateFrom keeps its earlier value while the field still shows the new text.
                dateFrom = sdf.parse(dateFromString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            txtFromDate.setText(builder);
        }
    };

    /**
     * Same steps for the end of the range; a picked end date parses to midnight, unlike the time
     * of day set by initValue.
     */
    private DatePickerDialog.OnDateSetListener toDatePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            toYear = selectedYear;
            toMonth = selectedMonth;
            toDay = selectedDay;
            StringBuilder builder = new StringBuilder();
            if (toDay < 10) {
                builder.append("0");
            }
            builder.append(toDay);
            builder.append("/");
            if (toMonth < 9) {
                builder.append("0");
            }
            builder.append(toMonth + 1);
            builder.append("/");
            builder.append(toYear);
            dateToString = String.valueOf(toYear) + "-" + (toMonth + 1) + "-" + toDay;
            try {
                // On a parse failure dateTo keeps its earlier value.
                dateTo = sdf.parse(dateToString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            txtToDate.setText(builder);
        }
    };

    @Override
    public void onClick(View v) {
        if (v == txtFromDate) {
            new DatePickerDialog(getActivity(), fromDatePickerListener, fromYear, fromMonth,
                    fromDay).show();
        } else if (v == txtToDate) {
            new DatePickerDialog(getActivity(), toDatePickerListener, toYear, toMonth,
                    toDay).show();
        } else if (v == btnSearch) {
            // Rejects a start after the end, rejects a span of more than 30 whole days, and
            // otherwise searches; from midnight of day 1 to midnight of day 31 is 30 days and
            // passes, to day 32 is 31 and is refused. Equal dates pass through compareTo.
            if (dateFrom != null && dateTo != null) {
                long diff = getDateDiff(dateFrom, dateTo, TimeUnit.MINUTES);
                if (dateFrom.after(dateTo)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.checktimeupdatejob), Toast.LENGTH_SHORT).show();
                } else if ((dateFrom.before(dateTo)) && (diff > 30 || diff < 0)) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.checkTimeGetBankReceipt), Toast.LENGTH_SHORT).show();
                } else if (dateFrom.compareTo(dateTo) == 0 || (dateFrom.before(dateTo) && diff <= 30)) {
                    if (CommonActivity.isNetworkConnected(getActivity())) {
                        // An existing hidden dialog is reused; assigning a fresh list leaves the
                        // adapter from the previous search holding the old list while the new task
                        // fills this one.
                        if (dialog != null && !dialog.isShowing()) {
                            lstBankReceipt = new ArrayList<>();
                            if (getListBankReceiptAsy != null) {
                                // AsyncTask skips onPostExecute for a cancelled task, so a
                                // superseded search cannot overwrite the dialog.
                                getListBankReceiptAsy.cancel(true);
                            }
                            if (!CommonActivity.isNetworkConnected(getActivity())) {
                                Dialog d = CommonActivity.createAlertDialog(getActivity(), R.string.errorNetwork, R.string.app_name);
                                if (d != null) {
                                    d.show();
                                }
                                return;
                            }
                            getListBankReceiptAsy = new GetListBankReceiptAsy(getActivity());
                            getListBankReceiptAsy.execute();
                        } else {
                            // Reached on the first search, when no dialog exists yet; the dialog
                            // must be built before the task because the task's constructor touches
                            // its views.
                            createBankReceiptDialog();
                            if (getListBankReceiptAsy != null) {
                                getListBankReceiptAsy.cancel(true);
                            }
                            getListBankReceiptAsy = new GetListBankReceiptAsy(getActivity());
                            getListBankReceiptAsy.execute();
                        }
                    } else {
                        Dialog d = CommonActivity.createAlertDialog(getActivity(), getResources().getString(R.string.errorNetwork),
                                getResources().getString(R.string.app_name));
                        if (d != null) {
                            d.show();
                        }
                    }
                }
            }

        } else if (v.getId() == R.id.btnSumSaleTrans) {
            if (CommonActivity.isNetworkConnected(getActivity())) {
                // Hiding the button and clearing the total before the request means a failed sum
                // leaves invoice creation refused until a later sum succeeds.
                btnCreateBankReceipt.setVisibility(View.GONE);
                totalMoneyBill = null;
                lstBankReceipt.clear();
                SearchSumSaleTransAsyn searchSumSaleTransAsyn = new SearchSumSaleTransAsyn(getActivity());
                searchSumSaleTransAsyn.execute();
            } else {
                Dialog d = CommonActivity.createAlertDialog(getActivity(), R.string.errorNetwork,
                        R.string.app_name);
                d.show();
            }
        } else if (v.getId() == R.id.btnCreateInvoice) {
            // Invoice creation needs a total from a successful sum of the current transaction
            // type.
            if (totalMoneyBill == null) {
                Toast.makeText(getActivity(), getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                return;
            }
            // the invoice of a debt collection is a payment invoice
            final String invoiceType = Constant.PERU_BANK_RECEIPT_TRANS_TYPE_CLEAR_THE_DEBT.toString().equals(transType)
                    ? Constant.INVOICE_TYPE_PAYMENT.toString() : Constant.INVOICE_TYPE_SALE.toString();
            // The confirmation text carries the amount; on confirm the task receives the invoice
            // type and the amount as its two String parameters, which reach createInvoice in that
            // order.
            CommonActivity.createDialog(getActivity(), getString(R.string.confirmCreateInvoice, totalMoneyBill.getMoneyAfterTax()),
                    getString(R.string.app_name), getString(R.string.ok), getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new CreateInvoiceAsyn(getActivity()).execute(invoiceType, totalMoneyBill.getMoneyAfterTax());
                        }
                    }, null).show();
        } else if (v == btnCancelOnDialog) {
            // btnCancelOnDialog is null until the dialog is built, so this branch only matches
            // once a search has created it.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } else if (v == btnCreateBankReceipt) {
            // Opens the receipt creation screen with empty arguments; setting this fragment as
            // target with CREATE_BANK_RECEIPT lets that screen reply through onActivityResult.
            Bundle bundle = new Bundle();
            CreateBankReceiptWithTransFragment createBankReceiptWithTransFragment = new CreateBankReceiptWithTransFragment();
            createBankReceiptWithTransFragment.setTargetFragment(this, CREATE_BANK_RECEIPT);
            //pass bundle to your fragment
            createBankReceiptWithTransFragment.setArguments(bundle);
            //open your fragment
            ReplaceFragment.replaceFragment((FragmentActivity) context, createBankReceiptWithTransFragment, false);

        } else {
            // The home and back controls live in the action bar view installed by onResume and are
            // matched by id.
            switch (v.getId()) {
                case R.id.btnHome:
                    MenuHomeFragment menuHomeFragment = new MenuHomeFragment();
                    ReplaceFragment.replaceFragment(getActivity(), menuHomeFragment, true);
                    break;
                case R.id.relaBackHome:
                    getActivity().onBackPressed();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public void onResume() {
        // Inflates a fresh custom view into the activity-wide action bar on every resume and wires
        // its home and back controls to this fragment's onClick, then sets the title and hides the
        // address line.
        ActionBar actionBar = MainActivity.mActionBarMain;
        actionBar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams lp1 = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL
                | Gravity.RIGHT);
        View customNav = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_actionbar_channel, null);
        actionBar.setCustomView(customNav, lp1);
        btnHome = (Button) actionBar.getCustomView().findViewById(R.id.btnHome);
        btnHome.setOnClickListener(this);

        LinearLayout relaBackHome = (LinearLayout) actionBar.getCustomView().findViewById(R.id.relaBackHome);
        relaBackHome.setOnClickListener(this);

        txtNameActionBar = (TextView) actionBar.getCustomView().findViewById(R.id.txtNameActionbar);
        txtNameActionBar.setText(getResources().getString(R.string.searchBankReciept));
        TextView addressActionbar = (TextView) actionBar.getCustomView().findViewById(R.id.txtAddressActionbar);
        addressActionbar.setVisibility(View.GONE);
        actionBar.setDisplayShowCustomEnabled(true);

        super.onResume();

    }


    /**
     * Fetches the summed total off the UI thread. The constructor shows a non-cancelable progress
     * dialog, so it must be built on the UI thread, and input stays blocked until onPostExecute
     * dismisses it; success reveals the result panel and the create receipt button, error shows
     * errorMessage.
     */
    private class SearchSumSaleTransAsyn extends AsyncTask<Boolean, Void, String> {
        ProgressDialog progress;
        private Activity activity;

        public SearchSumSaleTransAsyn(Activity activity) {
            this.activity = activity;
            progress = new ProgressDialog(this.activity);
            progress.setMessage(getResources().getString(R.string.searchingInvoice));
            progress.setCancelable(false);
            if (!progress.isShowing()) {
                progress.show();
            }
        }

        @Override
        protected String doInBackground(Boolean... params) {
            return searchSumSaleTrans();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.dismiss();
            if ("SUCCESS".equals(result)) {
                btnCreateBankReceipt.setVisibility(View.VISIBLE);
                view.findViewById(R.id.lnResult).setVisibility(View.VISIBLE);
            } else if ("ERROR".equals(result)) {
                // Only a rejected token turns the alert's button into a jump to the login screen,
                // clearing the task stack and finishing the current activity; otherwise the alert
                // has no extra action.
                View.OnClickListener onClickListener = isTimeout ? new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        CreateBankReceiptFragment.this.startActivity(intent);
                        getActivity().finish();
                    }
                } : null;
                Dialog dialog = CommonActivity.createAlertDialog(activity, errorMessage,
                        getString(R.string.app_name), onClickListener);
                if (dialog != null)
                    dialog.show();
            }
        }
    }

    /**
     * Creates the invoice off the UI thread with params[0] as the invoice type and params[1] as
     * the amount, behind a non-cancelable progress dialog shown from the constructor.
     */
    private class CreateInvoiceAsyn extends AsyncTask<String, Void, String> {
        ProgressDialog progress;
        private Activity activity;

        public CreateInvoiceAsyn(Activity activity) {
            this.activity = activity;
            progress = new ProgressDialog(this.activity);
            progress.setMessage(getResources().getString(R.string.creatingInvoice));
            progress.setCancelable(false);
            if (!progress.isShowing()) {
                progress.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return createInvoice(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.dismiss();
            if ("SUCCESS".equals(result)) {
                // Resetting the list, total, result panel and create button returns the screen to
                // its state before the sum, so btnCreateInvoice shows the no-data toast until a
                // new sum succeeds.
                lstBankReceipt.clear();
                totalMoneyBill = null;
                view.findViewById(R.id.lnResult).setVisibility(View.GONE);
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                btnCreateBankReceipt.setVisibility(View.GONE);
                Toast.makeText(activity, getResources().getString(R.string.createInvoiceSuccess), Toast.LENGTH_SHORT).show();
            } else if ("ERROR".equals(result)) {
                View.OnClickListener onClickListener = isTimeout ? new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        CreateBankReceiptFragment.this.startActivity(intent);
                        getActivity().finish();
                    }
                } : null;
                Dialog dialog = CommonActivity.createAlertDialog(activity, errorMessage,
                        getString(R.string.app_name), onClickListener);
                if (dialog != null)
                    dialog.show();
            }

        }
    }

    /**
     * Runs on the background thread. Sends the token and a saleTrans block built from the current
     * filters, checks the gateway status and then the inner error code, refreshes the token, and
     * stores the returned total in totalMoneyBill only on success.
     */
    private String searchSumSaleTrans() {
        try {
            StringBuilder input = new StringBuilder();
            BCCSGateway validateOrder = new BCCSGateway();
            // The gateway is given its login values and the web-service code before the envelope
            // is built.
            validateOrder.addValidateGateway("username", "aaf755716bede9f9");
            validateOrder.addValidateGateway("password", "aaf755716bede9f9");
            validateOrder.addValidateGateway("wscode", "pos2_getSumSaleTrans");
            input.append("<ws:getSumSaleTrans>");
            input.append("<getSumSaleTransInput>");
            input.append("<token>");
            input.append(Session.token);
            input.append("</token>");
            input.append("<saleTrans>");
            HashMap<String, String> paraValidateOrder = new HashMap<String, String>();
            paraValidateOrder.put("saleTransType", transType);
            // telecomServiceId is always sent, and always empty.
            paraValidateOrder.put("telecomServiceId", "");
            if (channelType != null) {
                if (channelType.getChannelTypeId() > 0) {
                    paraValidateOrder.put("channelTypeId", channelType.getChannelTypeId() + "");
                }
            }
            if (selectedStaff != null) {
                paraValidateOrder.put("channelId", selectedStaff.getStaffId() + "");
            }
            String original = validateOrder.buildXML(paraValidateOrder);
            input.append(original);
            input.append("</saleTrans>");
            input.append("</getSumSaleTransInput>");
            input.append("</ws:getSumSaleTrans>");

            String rawData = input.toString();
            String response = validateOrder.sendRequest(validateOrder.buildInputGatewayWithRawData(rawData),
                    "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput output = validateOrder.parseGWResponse(response);
            // A gateway status other than "0" ends the call with the gateway's own description.
            if (!output.getError().equals("0")) {
                errorMessage = output.getDescription();
                return "ERROR";
            }
            String rawData_output = output.getOriginal();
            // The inner reply is the XML returned by getOriginal, parsed into a
            // TotalMoneyBillHandler that carries both the status item and the total.
            TotalMoneyBillHandler handleData = (TotalMoneyBillHandler) CommonActivity.parseXMLHandler(
                    new TotalMoneyBillHandler(), rawData_output);
            output = handleData.getItem();
            if (output == null) {
                errorMessage = getResources().getString(R.string.exception);
                return "ERROR";
            }
            // The session token is replaced only by a non-empty token from the reply.
            if (output.getToken() != null && !output.getToken().isEmpty()) {
                Session.token = output.getToken();
            }
            // token_invalid is matched without regard to case and sets isTimeout; a blank
            // description falls back to the raw error code so the alert is never empty.
            if (output.getErrorCode() != null && !output.getErrorCode().equals("0")) {
                if (output.getErrorCode().equalsIgnoreCase("token_invalid")) {
                    this.isTimeout = true;
                }
                errorMessage = output.getDescription();
                if (errorMessage == null || errorMessage.trim().isEmpty()) {
                    errorMessage = output.getErrorCode();
                }
                return "ERROR";
            }

            // A reply with no total, or with a null or empty amount after tax, counts as no data
            // and leaves totalMoneyBill null.
            if (handleData.getTotalMoneyBill() == null || handleData.getTotalMoneyBill().getMoneyAfterTax() == null || handleData.getTotalMoneyBill().getMoneyAfterTax().isEmpty()) {
                errorMessage = getResources().getString(R.string.no_data);
                totalMoneyBill = null;
                return "ERROR";
            }
            totalMoneyBill = handleData.getTotalMoneyBill();
            return "SUCCESS";
        } catch (Exception e) {
            // Any exception while building, sending or parsing ends as ERROR with the exception's
            // text appended to the generic message.
            errorMessage = getResources().getString(R.string.exception) + e.toString();
            return "ERROR";
        }
    }

    /**
     * Creates an invoice for the selected sale transactions using the staff's current invoice list.
     *
     * @param path value sent as the invoice type
     * @return SUCCESS or ERROR
     */
    private String createInvoice(String path, String des) {
        try {
            // First fetches the user's current invoice list; its first entry supplies the list id,
            // serial and current invoice number, and its staff record supplies the customer name,
            // address and shop.
            CurrentInvoiceListBeanHandler currentInvoiceHandler = getCurrentInvoiceList(Session.userName);
            // A null handler, from a gateway failure or an exception in getCurrentInvoiceList,
            // gets the generic message; a non-zero code gets the handler's own description.
            if (currentInvoiceHandler == null || !"0".equals(currentInvoiceHandler.getErrorCode())) {
                errorMessage = currentInvoiceHandler == null ? getResources().getString(R.string.exception) : currentInvoiceHandler.getDescription();
                return "ERROR";
            }
            // An empty list throws here, which the catch below turns into ERROR with the exception
            // text.
            CurrentInvoiceListBeanBO currentInvoiceBean = (CurrentInvoiceListBeanBO) currentInvoiceHandler.getListObject().get(0);
            StringBuilder input = new StringBuilder();
            BCCSGateway validateOrder = new BCCSGateway();
            validateOrder.addValidateGateway("username", "aaf755716bede9f9");
            validateOrder.addValidateGateway("password", "aaf755716bede9f9");
            validateOrder.addValidateGateway("wscode", "pos2_createInvoice");
            input.append("<ws:createInvoice>");
            input.append("<createInvoiceInput>");
            input.append("<token>");
            input.append(Session.token);
            input.append("</token>");
            // One map serves both blocks and is cleared in between, so invoiceUsed keys do not
            // leak into the saleTrans block.
            HashMap paraValidateOrder = new HashMap<>();
            input.append("<invoiceUsed>");
            paraValidateOrder.put("invoiceListId", currentInvoiceBean.getInvoiceListId());
            paraValidateOrder.put("serialNo", currentInvoiceBean.getSerialNo());
            paraValidateOrder.put("invoiceId", currentInvoiceBean.getCurrInvoiceNo());
            paraValidateOrder.put("custName", currentInvoiceHandler.getStaff().getName());
            // The address element is sent only when the staff address is non-empty.
            if (currentInvoiceHandler.getStaff().getAddress() != null && !currentInvoiceHandler.getStaff().getAddress().isEmpty()) {
                paraValidateOrder.put("address", currentInvoiceHandler.getStaff().getAddress());
            }
            String original_shop = validateOrder.buildXML(paraValidateOrder);
            input.append(original_shop);
            input.append("</invoiceUsed>");
            paraValidateOrder.clear();
            input.append("<saleTrans>");
            // The saleTrans filters repeat those of the sum request, so the invoice covers the
            // same transactions whose total was confirmed.
            paraValidateOrder.put("shopId", currentInvoiceHandler.getStaff().getShopId());
            paraValidateOrder.put("saleTransType", transType);
            paraValidateOrder.put("telecomServiceId", "");
            if (channelType != null) {
                if (channelType.getChannelTypeId() > 0) {
                    paraValidateOrder.put("channelTypeId", channelType.getChannelTypeId() + "");
                }
            }
            if (selectedStaff != null) {
                paraValidateOrder.put("channelId", selectedStaff.getStaffId() + "");
            }
            String original = validateOrder.buildXML(paraValidateOrder);
            input.append(original);
            input.append("</saleTrans>");
            input.append("<type>");
            // The first task parameter, the invoice type chosen in onClick, is sent as the type
            // element.
            input.append(path);
            input.append("</type>");
            input.append("</createInvoiceInput>");
            input.append("</ws:createInvoice>");

            String rawData = input.toString();
            String response = validateOrder.sendRequest(validateOrder.buildInputGatewayWithRawData(rawData),
                    "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput output = validateOrder.parseGWResponse(response);
            if (!output.getError().equals("0")) {
                errorMessage = output.getDescription();
                return "ERROR";
            }
            String rawData_output = output.getOriginal();
            // Only the status, token and error code are read from this reply.
            TotalMoneyBillHandler handleData = (TotalMoneyBillHandler) CommonActivity.parseXMLHandler(
                    new TotalMoneyBillHandler(), rawData_output);
            output = handleData.getItem();
            if (output == null) {
                errorMessage = getResources().getString(R.string.exception);
                return "ERROR";
            }
            if (output.getToken() != null && !output.getToken().isEmpty()) {
                Session.token = output.getToken();
            }
            if (output.getErrorCode() != null && !output.getErrorCode().equals("0")) {
                if (output.getErrorCode().equalsIgnoreCase("token_invalid")) {
                    this.isTimeout = true;
                }
                errorMessage = output.getDescription();
                if (errorMessage == null || errorMessage.trim().isEmpty()) {
                    errorMessage = output.getErrorCode();
                }
                return "ERROR";
            }
            return "SUCCESS";
        } catch (Exception e) {
            errorMessage = getResources().getString(R.string.exception) + e.toString();
            return "ERROR";
        }
    }

    /**
     * Runs on the background thread. Sends the token, user name, date pattern, formatted range,
     * status, level and type, then appends the parsed receipts to lstBankReceipt on success.
     */
    private String getListBankReceipt() {
        try {
            StringBuilder input = new StringBuilder();
            BCCSGateway validateOrder = new BCCSGateway();
            validateOrder.addValidateGateway("username", "aaf755716bede9f9");
            validateOrder.addValidateGateway("password", "aaf755716bede9f9");
            validateOrder.addValidateGateway("wscode", "pos2_getListBankReceipt");
            input.append("<ws:getListBankReceipt>");
            input.append("<token>");
            input.append(Session.token);
            input.append("</token>");
            input.append("<userName>");
            input.append(Session.userName);
            input.append("</userName>");
            input.append("<bankReceipt>");
            input.append("<dateFormat>");
            input.append("yyyy-MM-dd");
            input.append("</dateFormat>");
            input.append("<fromCreateDate>");
            // Both dates are non-null here because onClick only starts a search after checking
            // them.
            input.append(sdf.format(dateFrom));
            input.append("</fromCreateDate>");
            input.append("<toCreateDate>");
            input.append(sdf.format(dateTo));
            input.append("</toCreateDate>");
            input.append("<receiptStatus>");
            input.append(receiptStatus);
            input.append("</receiptStatus>");
            input.append("<searchLevel>");
            input.append(searchLevel);
            input.append("</searchLevel>");
            input.append("<transType>");
            input.append(transType);
            input.append("</transType>");
            input.append("</bankReceipt>");
            input.append("</ws:getListBankReceipt>");
            String rawData = input.toString();
            String logRequest = "Request: " + rawData;
            String response = validateOrder.sendRequest(validateOrder.buildInputGatewayWithRawData(rawData),
                    "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            String logRes = logRequest + "\nResponse : " + response;
            CommonOutput output = validateOrder.parseGWResponse(response);
            if (!output.getError().equals("0")) {
                errorMessage = output.getDescription();
                return "ERROR";
            }
            String rawData_output = output.getOriginal();
            ListBankReceiptHandler handler = (ListBankReceiptHandler) CommonActivity.parseXMLHandler(
                    new ListBankReceiptHandler(), rawData_output);
            output = handler.getItem();
            // The token may come from the handler and then again from its item; when both are
            // present the item's token wins.
            if (handler.getToken() != null && !handler.getToken().equals("")) {
                Session.token = handler.getToken();
            }
            if (output == null) {
                errorMessage = getResources().getString(R.string.exception);
                return "ERROR";
            }
            if (output.getToken() != null && !output.getToken().isEmpty()) {
                Session.token = output.getToken();
            }
            if (output.getErrorCode() != null && !output.getErrorCode().equals("0")) {
                if (output.getErrorCode().equalsIgnoreCase("token_invalid")) {
                    this.isTimeout = true;
                }
                errorMessage = output.getDescription();
                if (errorMessage == null || errorMessage.trim().isEmpty()) {
                    errorMessage = output.getErrorCode();
                }
                return "ERROR";
            }
            // The task's constructor cleared this list, so it holds only this search's receipts
            // when onPostExecute hands it to the adapter.
            lstBankReceipt.addAll(handler.getLstBankReceipt());
            return "SUCCESS";
        } catch (Exception e) {
            errorMessage = getResources().getString(R.string.exception) + e.toString();
            return "ERROR";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is compared with CREATE_BANK_RECEIPT (1) first and with
        // Activity.RESULT_OK (-1) second; any other code, such as RESULT_CANCELED (0), clears
        // channelType and selectedStaff so later sum and invoice requests omit those filters.
        if (resultCode == CreateBankReceiptFragment.CREATE_BANK_RECEIPT) {
            Toast.makeText(getActivity(), "Quay lai roi nha", Toast.LENGTH_SHORT).show();
        } else if (resultCode == Activity.RESULT_OK) {
            Toast.makeText(getActivity(), "Quay lai thanh cong", Toast.LENGTH_SHORT).show();
        } else {
            channelType = null;
            selectedStaff = null;
        }
    }

    /**
     * Returns null when the gateway status is not "0" or anything throws; otherwise returns the
     * parsed handler, whose own error code the caller checks. The handler is built with the
     * fragment view's resources.
     */
    private CurrentInvoiceListBeanHandler getCurrentInvoiceList(final String userName) {
        try {
            BCCSGateway gw = new BCCSGateway();
            gw.addValidateGateway("username", "aaf755716bede9f9");
            gw.addValidateGateway("password", "aaf755716bede9f9");
            gw.addValidateGateway("wscode", "pos2_getCurrentInvoiceList");
            String wsCode = "pos2_getCurrentInvoiceList";
            String token = Session.token;
            String staffCode = "<staffCode>" + userName + "</staffCode>";
            String raw = "<ws:getCurrentInvoiceList>" + "<getCurrentInvoiceListInput>" + "<token>" + token
                    + "</token>" + staffCode + "</getCurrentInvoiceListInput>" + "</ws:getCurrentInvoiceList>";
            String rawDataResponse = gw.sendRequest(gw.buildInputGatewayWithRawData(raw),
                    "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput output = gw.parseGWResponse(rawDataResponse);
            if (!output.getError().equals("0")) {
                return null;
            }
            String responseStr = output.getOriginal();
            return (CurrentInvoiceListBeanHandler) CommonActivity.parseXMLHandler(
                    new CurrentInvoiceListBeanHandler(
                            view.getResources()), responseStr);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Difference in whole days; the time unit argument is not used.
    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        // Integer division truncates toward zero: 47 hours of difference gives 1 day, and an end
        // 23 hours before the start gives 0.
        long diffInMillies = date2.getTime() - date1.getTime();
        return diffInMillies / (1000 * 60 * 60 * 24);
    }

    /**
     * Builds the results dialog and keeps its cancel button and list view in fields; the dialog is
     * shown only when a search returns at least one receipt.
     */
    private void createBankReceiptDialog() {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle(getResources().getString(R.string.list_of_bank_receipt));
        dialog.setContentView(R.layout.dialog_bank_receipt);
        btnCancelOnDialog = dialog.findViewById(R.id.btnCancel);
        btnCancelOnDialog.setOnClickListener(this);
        lvBankReceipt = (ListView) dialog.findViewById(R.id.lvBankReceipt);
    }

    /**
     * Loads receipts for the results dialog. The constructor clears the list and swaps the list
     * view for a progress bar inside the dialog, and onPostExecute swaps them back, sets a new
     * adapter and shows the dialog only when receipts were found, otherwise dismisses it with a
     * no-data toast.
     */
    private class GetListBankReceiptAsy extends AsyncTask<Void, Void, String> {
        private Activity activity;

        public GetListBankReceiptAsy(Activity activity) {
            this.activity = activity;
            if (lstBankReceipt != null) {
                lstBankReceipt.clear();
            }
            // Requires dialog to be non-null, which onClick ensures by building it first.
            dialog.findViewById(R.id.prbLoadBankReceipt).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.lvBankReceipt).setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(Void... params) {
            return CreateBankReceiptFragment.this.getListBankReceipt();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.findViewById(R.id.prbLoadBankReceipt).setVisibility(View.GONE);
            dialog.findViewById(R.id.lvBankReceipt).setVisibility(View.VISIBLE);
            if ("SUCCESS".equals(s)) {
                // A new adapter is created on every successful search over the list just filled.
                adapter = new BankReceiptAdapter(getActivity(), lstBankReceipt, CreateBankReceiptFragment.this);
                lvBankReceipt.setAdapter(adapter);
                if (lstBankReceipt != null && lstBankReceipt.size() > 0) {
                    dialog.show();
                } else {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(activity, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                }
            } else if ("ERROR".equals(s)) {
                // As in the other tasks, only a rejected token makes the alert lead to the login
                // screen.
                View.OnClickListener onClickListener = isTimeout ? new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        CreateBankReceiptFragment.this.startActivity(intent);
                        getActivity().finish();
                    }
                } : null;
                Dialog dialog = CommonActivity.createAlertDialog(activity, errorMessage,
                        getString(R.string.app_name), onClickListener);
                if (dialog != null)
                    dialog.show();
            }
        }
    }

    private int countSaleTrans() {
        return 0;
    }
}
