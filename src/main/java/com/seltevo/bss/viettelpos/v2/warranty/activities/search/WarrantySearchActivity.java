/*
 * Searches warranty handsets by IMEI, date range and an optional staff-code flag, and loads
 * results page by page as the user scrolls. A fresh search, started by the button or by any edit
 * to either date field, resets to page 1 and marks the next result as new, which clears the list
 * before appending. Scrolling to the bottom after a result has arrived requests the next page, and
 * every failure callback steps the page back so that page is asked for again. Dates default to the
 * first of the current month through today and must parse as dd/MM/yyyy before a request is sent.
 */
package com.seltevo.bss.viettelpos.v2.warranty.activities.search;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MBCCSAnalyzer;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MBCCSLogger;
import com.seltevo.bss.viettelpos.v2.domain.executor.impl.ThreadExecutor;
import com.seltevo.bss.viettelpos.v2.domain.model.ServerErrorMessage;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.threading.MainThreadImpl;
import com.seltevo.bss.viettelpos.v2.warranty.adapters.WarrantyHandsetAdapter;
import com.seltevo.bss.viettelpos.v2.warranty.models.WarrantyHandset;
import com.seltevo.bss.viettelpos.v2.warranty.presenters.SearchWarrantyPresenter;
import com.seltevo.bss.viettelpos.v2.warranty.presenters.impl.SearchWarrantyPresenterImpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WarrantySearchActivity extends BaseActivity implements SearchWarrantyPresenter.View {

    public static final String TAG = WarrantySearchActivity.class.getSimpleName();
    private EditText mStartDateEditText, mEndDateEditText;
    private ListView mListView;
    private ProgressDialog mProgressDialog;
    private CheckBox mStaffCodeCheckBox;

    private WarrantyHandsetAdapter mAdapter;
    private ArrayList<WarrantyHandset> mWarrantyHandsets;
    private SimpleDateFormat mDateFormatter;
    private SearchWarrantyPresenter mPresenter;
    /**
     * Page number sent with each request, starting at 1; raised by the scroll listener, lowered by
     * rollBackPage and reset by resetSearch.
     */
    private int mPage = 1;
    /**
     * True from a reset until the first successful result; while true, onSuccess clears old rows
     * and the scroll listener requests no further pages.
     */
    private boolean mNewSearch = true;
    /**
     * Wall-clock times used only for the optional timing log in onSuccess.
     */
    private long mStartSearchTime = 0, mEndSearchTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warranty_search);

        // One pattern serves both setUpEasyDates, for filling the fields, and isDateValid, for
        // checking typed input.
        mDateFormatter = new SimpleDateFormat("dd/MM/yyyy");
        mWarrantyHandsets = new ArrayList<>();

        mStartDateEditText = (EditText) findViewById(R.id.warrantyFromDate);
        mStartDateEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the start date makes the next result a fresh page-1 search; it does
                // not send a request by itself.
                resetSearch();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEndDateEditText = (EditText) findViewById(R.id.warrantyToDate);
        mEndDateEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same reset for edits to the end date.
                resetSearch();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mListView = (ListView) findViewById(R.id.warrantySearchListView);
        mAdapter = new WarrantyHandsetAdapter(this, R.layout.list_item_warranty_handset,
                R.id.customerNameTextView, mWarrantyHandsets);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mAdapter.notifyDataSetChanged();
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Bottom test: e.g. 20 rows with no headers or footers and last visible
                    // position 19 gives 19 >= 19, so page mPage + 1 is requested, but only once
                    // the current search has returned a result.
                    if (mListView.getLastVisiblePosition() - mListView.getHeaderViewsCount()
                            - mListView.getFooterViewsCount() >= (mAdapter.getCount() - 1)) {
                        if (!mNewSearch) {
                            // Now your listview has hit the bottom
                            mPage++;
                            searchWarranty();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mPresenter = new SearchWarrantyPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);
        mStaffCodeCheckBox = (CheckBox) findViewById(R.id.staffCodeCheckBox);

        findViewById(R.id.buttonSearchWarranty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters: resetSearch sets page 1 and the new-search flag before
                // searchWarranty reads mPage, and the list is scrolled back to its first row.
                resetSearch();
                resetScrollBar();
                searchWarranty();
            }
        });

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.wait));

        // Runs after the text watchers are attached, so filling the defaults also calls
        // resetSearch, leaving page 1 and the new-search state.
        setUpEasyDates();

        MBCCSAnalyzer.getInstance().logOpenActivity(TAG);
    }

    private void searchWarranty() {
        String error = "";
        String imei = ((TextView) findViewById(R.id.imeiWarrantyEditText)).getText().toString();
        String startDate = mStartDateEditText.getText().toString();
        if (startDate.isEmpty()) {
            error = getString(R.string.provide_start_date);
        }

        String endDate = mEndDateEditText.getText().toString();
        // If both dates are empty, this check runs last and its message is the one shown.
        if (endDate.isEmpty()) {
            error = getString(R.string.provide_end_date);
        }

        if (!error.isEmpty()) {
            Dialog dialog = CommonActivity.createAlertDialog(this, error);
            if (dialog != null)
                dialog.show();
        } else {
            // The flag is "1" when the box is ticked and an empty string otherwise.
            String staffCodeFlag = "";
            if (mStaffCodeCheckBox.isChecked()) {
                staffCodeFlag = "1";
            }

            if (!isDateValid(startDate) || !isDateValid(endDate)) {
                Dialog dialog = CommonActivity.createAlertDialog(this, getString(R.string.wrong_date_format));
                if (dialog != null)
                    dialog.show();
            } else {
                mProgressDialog.show();
                // The start time is taken just before the request, so the logged time covers the
                // whole presenter round trip.
                mStartSearchTime = System.currentTimeMillis();
                mPresenter.searchWarranty(imei, startDate, endDate, staffCodeFlag, mPage);
            }

        }
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.title_search_warranty);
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
    public void onSuccess(List<WarrantyHandset> warrantyHandsets) {
        hideProgress();

        // Only the first result after a reset clears the list; later pages are appended below the
        // rows already shown.
        if (mNewSearch) {
            mWarrantyHandsets.clear();
            mNewSearch = false;
        }

        mEndSearchTime = System.currentTimeMillis();
        // Elapsed time runs to this callback; e.g. a start of 1000 ms and an end of 1450 ms logs
        // 450 ms.
        long timeToSearch = mEndSearchTime - mStartSearchTime;
        if (Constant.WRITE_LOG_FILE) {
            MBCCSLogger.getInstance().writeToLog(TAG, "Time to search for warranties = " + timeToSearch + " ms");
        }
        mWarrantyHandsets.addAll(warrantyHandsets);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void onError(ServerErrorMessage serverErrorMessage) {
        hideProgress();
        // The page is stepped back before the dialog is shown; the three failure callbacks below
        // do the same.
        rollBackPage();
        Dialog dialog = CommonActivity.createTraceAlertDialog(this, serverErrorMessage.getDescription(),
                getString(R.string.warning_title), serverErrorMessage.getTraceCode());
        if (dialog != null)
            dialog.show();
    }

    @Override
    public void onException(String errorMessage) {
        hideProgress();
        rollBackPage();
        Dialog dialog = CommonActivity.createAlertDialog(this, getString(R.string.unexpected_error) + "\n\n"
                + errorMessage);
        if (dialog != null)
            dialog.show();
    }

    @Override
    public void serverTimeOut() {
        hideProgress();
        rollBackPage();
        Dialog dialog = CommonActivity.createAlertDialog(this, getString(R.string.error_request_not_response));
        if (dialog != null)
            dialog.show();
    }

    @Override
    public void dataInvalid() {
        hideProgress();
        rollBackPage();
        Dialog dialog = CommonActivity.createAlertDialog(this, getString(R.string.bad_data_format));
        if (dialog != null)
            dialog.show();
    }

    /**
     * Only checks that the formatter can parse the text; the parsed Date itself is discarded.
     */
    private boolean isDateValid(String date) {
        try {
            mDateFormatter.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    private void setUpEasyDates() {
        Calendar cal = Calendar.getInstance();
        Date todayDate = cal.getTime();


        // The same Calendar is moved to day 1 only after today's Date was taken, so the two Dates
        // differ; e.g. on the 17th, start shows the 1st of that month and end shows the 17th.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        Date firstDayOfMonth = cal.getTime();


        mStartDateEditText.setText(mDateFormatter.format(firstDayOfMonth));
        mEndDateEditText.setText(mDateFormatter.format(todayDate));
    }

    private void resetSearch() {
        // The list itself is not cleared here; old rows stay visible until the next successful
        // result clears them.
        mPage = 1;
        mNewSearch = true;
    }

    private void rollBackPage() {
        // A failed next-page request is asked for again on the next scroll to the bottom.
        if (!mNewSearch && mPage > 1) {
            // Only a page above 1 reached by paging is lowered, so mPage never drops below 1 and a
            // fresh search keeps its page.
            mPage--;
        }
    }

    private void resetScrollBar() {
        // Scrolls to the first row after any header views so a new search starts at the top.
        mListView.setSelectionAfterHeaderView();
    }

}
