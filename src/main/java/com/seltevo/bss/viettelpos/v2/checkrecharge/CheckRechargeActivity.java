/*
 * Lets the user pick a start and end date, checks them, asks the presenter for the subscriber
 * numbers in that period, and lists the customers it returns. On creation it binds the views,
 * creates the presenter and the list adapter, and fills both date fields with the first day of the
 * current month through today. Tapping a date field opens a picker whose listener writes the
 * chosen date into both the Date field and the text box. The search button clears the list,
 * validates the text and passes the text strings to the presenter, which calls back showResult or
 * showNoResult.
 */
package com.seltevo.bss.viettelpos.v2.checkrecharge;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.checkrecharge.pos2_searchActiveButNotRechargeIsdn.respone.CustomerNotRechargeIsdn;
import com.seltevo.bss.viettelpos.v2.commons.DateTimeUtils;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MBCCSAnalyzer;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/*
 * Màn kiểm tra hòa mạng ko nạp tiền
 */
public class CheckRechargeActivity extends BaseActivity implements CheckRechargePresenter.CheckRecharge {
    /**
     * Name passed to the analytics logger when the screen opens.
     */
    private static final String TAG = "CheckRechargeActivity";
    /**
     * Limit on the gap between start and end date, in days.
     */
    public  static final int DATE_RANGE = 30;

    /**
     * Shared "dd/MM/yyyy" formatter, created in initData; setUpEasyDates and searchData both need
     * it, so initData must create it before it calls setUpEasyDates.
     */
    private SimpleDateFormat mDateFormatter;
    private DatePickerDialog.OnDateSetListener startDatePickerListener;
    /**
     * startDate and endDate hold the last picked, defaulted or parsed date. The pickers open on
     * these values, so they must be non-null before any date field is tapped.
     */
    private Date startDate;
    private DatePickerDialog.OnDateSetListener endDatePickerListener;
    private Date endDate;

    @BindView(R.id.rechargeFromDate)
    EditText mStartDateEditText;
    @BindView(R.id.noResultLabel)
    TextView noResultLabel;
    @BindView(R.id.rechargeToDate)
    EditText mEndDateEditText;
    @BindView(R.id.btnSearch)
    Button btnSearch;
    @BindView(R.id.list_customer)
    RecyclerView lCustomer;

    /**
     * Gets this activity as its view and calls back showResult, showNoResult and the base view
     * methods.
     */
    CheckRechargePresenter mPresenter;

    private ProgressDialog mProgressDialog;

    private CheckRechargeAdapter rechargeAdapter;

    /**
     * The two listeners differ only in the flag passed to setSelectedDate, which picks whether the
     * start or the end field and text box is updated. They are built in the constructor, so they
     * exist before any click can reach them.
     */
    public CheckRechargeActivity() {
        startDatePickerListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                setSelectedDate(selectedYear, selectedMonth, selectedDay, true);
            }
        };

        endDatePickerListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                setSelectedDate(selectedYear, selectedMonth, selectedDay, false);
            }
        };
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.checking_the_recharge);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.check_recharge);

        // Must follow setContentView, because binding looks the views up in the inflated layout;
        // the view fields are null until then.
        ButterKnife.bind(this);

        // presenter
        mPresenter = new CheckRechargePresenter(this);

        // adapter
        rechargeAdapter = new CheckRechargeAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());

        lCustomer.setLayoutManager(linearLayoutManager);
        lCustomer.setItemAnimator(new DefaultItemAnimator());
        lCustomer.setAdapter(rechargeAdapter);

        //initdata
        initData();

    }

    /**
     * Runs after the views are bound, because setUpEasyDates writes into the two text boxes.
     */
    public void initData() {
        hideSoftKeyboard();
        mDateFormatter = new SimpleDateFormat("dd/MM/yyyy");
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.wait));
        // Depends on mDateFormatter having been created a few lines above.
        setUpEasyDates();
        MBCCSAnalyzer.getInstance().logOpenActivity(TAG);
    }

    @OnClick(R.id.rechargeFromDate)
    public void fromDateClick() {
        initDataClickDate(startDate, startDatePickerListener);
    }

    @OnClick(R.id.rechargeToDate)
    public void toDateClick() {
        initDataClickDate(endDate, endDatePickerListener);
    }

    /**
     * The parameters shadow the fields of the same names, so the picker opens on whichever date
     * the caller passes. Calendar months are 0-based, as DatePickerDialog expects, so the month is
     * passed through unchanged.
     */
    private void initDataClickDate(Date startDate, DatePickerDialog.OnDateSetListener startDatePickerListener) {
        // Initialize a date picker
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTime(startDate);

        int fromYear = fromCalendar.get(Calendar.YEAR);
        int fromMonth = fromCalendar.get(Calendar.MONTH);
        int fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), startDatePickerListener, fromYear, fromMonth, fromDay);
        datePickerDialog.show();
    }

    private void setSelectedDate(int year, int monthOfYear, int dayOfMonth, boolean isStartDate) {
        // Set the Date
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        Date date = calendar.getTime();

        if (isStartDate) {
            startDate = date;
            mStartDateEditText.setText(DateTimeUtils.convertDateTimeToString(date, "dd/MM/yyyy"));
        } else {
            endDate = date;
            mEndDateEditText.setText(DateTimeUtils.convertDateTimeToString(date, "dd/MM/yyyy"));
        }
    }

    /**
     * Checks run in this order: both fields non-empty, both in the expected format, both parse,
     * start not after end, then a span of at most DATE_RANGE days. The first failure shows an
     * alert and returns without calling the presenter.
     */
    private void searchData() {

        String errorMessage = "";
        // validation
        String fDate = "", tDate = "";

        fDate = mStartDateEditText.getText().toString();
        if (mStartDateEditText.getText().toString().isEmpty()) {
            errorMessage = getString(R.string.provide_start_date);
        }

        tDate = mEndDateEditText.getText().toString();
        // If both fields are empty, this check overwrites the start-date message, so only the
        // end-date message is shown.
        if (mEndDateEditText.getText().toString().isEmpty()) {
            errorMessage = getString(R.string.provide_end_date);
        }

        if (!errorMessage.isEmpty()) {
            showDialogAlert(getString(R.string.app_name), errorMessage);
            return;
        }

        // The format check reads the text fields, and the order and range checks below use the
        // dates parsed from that same text. The request itself sends the text.
        if (!(DateTimeUtils.isDateValid(fDate) && DateTimeUtils.isDateValid(tDate))) {
            showDialogAlert(getString(R.string.app_name), getResources().getString(R.string.wrong_date_format));
            return;
        }

        // Parsing replaces the picker's dates with midnight values read from the text, so a date
        // typed by hand is the one the next picker opens on.
        try {
            startDate = mDateFormatter.parse(fDate);
            endDate = mDateFormatter.parse(tDate);
        } catch (ParseException e) {
            showDialogAlert(getString(R.string.app_name), getResources().getString(R.string.wrong_date_format));
            return;
        }

        // Measured in days, as DATE_RANGE is.
        long diffTime = DateTimeUtils.getDateDiff(startDate, endDate, TimeUnit.DAYS);

        // Equal dates pass both this check and the next one, so a single-day search is allowed.
        if (startDate.after(endDate)) {
            showDialogAlert(getString(R.string.app_name), getResources().getString(R.string.checktimeupdatejob));
            return;
        }

        // The span check applies only when start is strictly before end: a diffTime of 31 is
        // rejected and 30 is accepted.
        if (startDate.before(endDate) && (diffTime > DATE_RANGE || diffTime < 0)) {
            showDialogAlert(getString(R.string.app_name), getResources().getString(R.string.checkTimeGetBankReceipt));
            return;
        }

        // The presenter gets the original text, not the parsed Date objects.
        mPresenter.searchData(fDate, tDate);
    }

    /**
     * Defaults the range to the current month so far: on the 17th, start is the 1st and end is
     * today. Both Dates keep the current time of day, while the text boxes show only the date.
     */
    private void setUpEasyDates() {
        Calendar calendar = Calendar.getInstance();
        endDate = calendar.getTime();

        calendar.set(Calendar.DAY_OF_MONTH, 1);
        startDate = calendar.getTime();

        mStartDateEditText.setText(mDateFormatter.format(startDate));
        mEndDateEditText.setText(mDateFormatter.format(endDate));
    }


    @OnClick(R.id.btnSearch)
    public void onClickButtonCheck() {
        hideSoftKeyboard();
        clear();
        // clear runs first because showResult appends to the adapter instead of replacing its
        // items; without it, a second search would add rows to the previous ones. The list is
        // emptied even when validation then fails.
        searchData();
    }

    @Override
    public void showNoResult(String errMsg) {
        noResultLabel.setVisibility(View.VISIBLE);
        lCustomer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showResult(List<CustomerNotRechargeIsdn> customer) {
        // A null or empty list is treated as no result. Items are appended one at a time, so this
        // depends on clear having emptied the adapter before the search.
        if (customer != null && customer.size() != 0) {
            for (CustomerNotRechargeIsdn cus : customer) {
                rechargeAdapter.addItem(cus);
            }
            noResultLabel.setVisibility(View.INVISIBLE);
            lCustomer.setVisibility(View.VISIBLE);
        } else {
            noResultLabel.setVisibility(View.VISIBLE);
            lCustomer.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void clear() {
        // The null check covers a call made before onCreate has built the adapter.
        if (rechargeAdapter != null) {
            rechargeAdapter.setItems(Collections.<CustomerNotRechargeIsdn>emptyList());
            rechargeAdapter.notifyDataSetChanged();
        }
    }


}
