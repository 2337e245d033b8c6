/*
 * Lets the user look up one AnyPay transaction by code and then move on to cancelling it. On
 * start, and on each submitted search, it opens a wait dialog and runs
 * GetAnypayTransactionsAsyncTask, which calls onGetAnypayTransactionsSuccessful or
 * onGetAnypayTransactionsFail on the UI thread. The success callback fills the single item row and
 * the date banner and keeps the transaction in currentTrans. The Continue button passes that
 * object to CancelTransactionActivity. Both callbacks close the wait dialog and switch the item
 * row, the no-data text and the Continue button together, so those three always agree.
 */
package com.seltevo.bss.viettelpos.v2.cancelanypay.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.cancelanypay.asynctask.GetAnypayTransactionsAsyncTask;
import com.seltevo.bss.viettelpos.v2.cancelanypay.model.AnyPayTransItem;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;

public class ListTransActivity extends BaseActivity implements GetAnypayTransactionsAsyncTask.GetAnypayTransactionsAsyncTaskListener {
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.btnContinue)
    Button btnContinue;
    @BindView(R.id.tv_item_code)
    TextView tvItemCode;
    @BindView(R.id.tv_item_time)
    TextView tvItemTime;
    @BindView(R.id.tv_item_trans_value)
    TextView tvItemTransValue;
    @BindView(R.id.item_status)
    TextView tvItemStatus;
    @BindView(R.id.item_type)
    TextView tvItemType;

    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.rl_item)
    RelativeLayout rlItem;

    /**
     * Status codes compared with AnyPayTransItem.getStatus(); any other value leaves the status
     * view's text and colour as they were.
     */
    public static final String TRANS_STATUS_CREATED = "3";
    public static final String TRANS_STATUS_CANCEL = "5";

    /**
     * Set only by a successful search that returned an item, and never cleared by a later empty or
     * failed search; in those states the disabled Continue button keeps it from being used.
     */
    private AnyPayTransItem currentTrans;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_trans);
        // Binding has to come before initData, because initData uses searchView straight away.
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        // The first load sends an empty code before the user has typed anything.
        searchTrans("");

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                ListTransActivity.this.searchTrans(query);
                // Returning false leaves SearchView's own submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing starts no search; a query runs only when it is submitted.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With text in the box, focus and the keyboard are dropped; an empty box gets the keyboard
        // so the user can type a code.
        if (StringUtils.validString(searchView.getQuery().toString())) {
            searchView.clearFocus();
            hideSoftKeyboard();
        }else {
            showSoftKeyboard(searchView);
        }
    }

    private void searchTrans(String transCode) {
        // Each search opens the wait dialog, and both listener callbacks close it.
        showWaitProgress(this);
        GetAnypayTransactionsAsyncTask getAnypayTransactionsAsyncTask = new GetAnypayTransactionsAsyncTask(this,
                transCode);
        // The task reports every outcome through this listener, so it is set before execute.
        getAnypayTransactionsAsyncTask.setGetAnypayTransactionsAsyncTaskListener(this);
        getAnypayTransactionsAsyncTask.execute();
    }

    @Override
    protected String getTitleScreen() {
        return this.getString(R.string.title_list_trans);
    }

    @Override
    public void onGetAnypayTransactionsSuccessful(AnyPayTransItem trans, String boundDate) {
        hideWaitProgress();

        // An empty bound date hides both the date text and its divider, and nothing in this class
        // shows them again.
        if (TextUtils.isEmpty(boundDate)) {
            hideDateView();
        } else {
            SpannableString changeDate = new SpannableString(String.format(getString(R.string.anypay_trans_date), boundDate));
            // Colours the boundDate.length() characters that end one character before the end. For
            // example, with a 30-character text and a 10-character date the span covers indices 19
            // to 28, so the date turns red only when the template puts it just before one trailing
            // character.
            changeDate.setSpan(new ForegroundColorSpan(Color.RED), changeDate.length() - (boundDate.length() + 1),
                    changeDate.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvDate.setText(changeDate);
        }


        // A null item means the reply listed no transaction entry.
        if (trans != null) {
            currentTrans = trans;
            tvNoData.setVisibility(View.GONE);
            rlItem.setVisibility(View.VISIBLE);
            btnContinue.setEnabled(true);

            // A field that comes back empty keeps whatever text the view already held, which may
            // come from an earlier search.
            if (!TextUtils.isEmpty(trans.getAmount())) {
                tvItemTransValue.setText(String.format(getString(R.string.trans_amount), trans.getAmount()));
            }
            if (!TextUtils.isEmpty(trans.getCreateDate())) {
                tvItemTime.setText(trans.getCreateDate());
            }
            if (!TextUtils.isEmpty(trans.getTransType())) {
                tvItemType.setText(String.format(getString(R.string.trans_item_type), trans.getTransType()));
            }

            String status = trans.getStatus();
            if (!TextUtils.isEmpty(status)) {
                if (status.equals(TRANS_STATUS_CREATED)) {
                    tvItemStatus.setText(R.string.status_created);
                    tvItemStatus.setTextColor(getResources().getColor(R.color.color_blue_trans));
                } else if (status.equals(TRANS_STATUS_CANCEL)) {
                    tvItemStatus.setText(R.string.status_cancel);
                    tvItemStatus.setTextColor(getResources().getColor(R.color.red_normal));
                }
            }

            if (!TextUtils.isEmpty(trans.getTransCode())) {
                tvItemCode.setText(trans.getTransCode());
            }
        } else {
            tvNoData.setVisibility(View.VISIBLE);
            rlItem.setVisibility(View.GONE);
            btnContinue.setEnabled(false);
        }
    }

    @OnClick(R.id.btnContinue)
    public void onContinueClick() {
        Intent intent = new Intent(this, CancelTransactionActivity.class);
        // The extra is named trans_object; if no transaction has been found, the screen starts
        // without it.
        if (currentTrans != null) {
            intent.putExtra("trans_object", currentTrans);
        }
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the screen finishes, so it is not left open over the
        // previous screen.
        hideSoftKeyboard();
        super.onBackPressed();
    }

    @Override
    public void onGetAnypayTransactionsFail(String errorCode, String desc) {
        hideWaitProgress();
        rlItem.setVisibility(View.GONE);
        btnContinue.setEnabled(false);
        tvNoData.setVisibility(View.VISIBLE);
        // An invalid token is handed to CommonActivity.BackFromLogin with the server message; any
        // other error is shown in a dialog under the error title.
        if ("TOKEN_INVALID".equalsIgnoreCase(errorCode)) {
            CommonActivity.BackFromLogin(this, desc);
        } else {
            show(getString(R.string.error), desc);
        }
    }

    private void hideDateView() {
        tvDate.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
    }
}
