/*
 * Shows a breakdown of channel visits for one dashboard entry and lets the user switch between
 * three tabs and search by code. The data is fetched asynchronously using the cycle type, month
 * and channel type from the launching intent. getTitleScreen stores the intent extras in bundle
 * and builds the title, and initData reads that bundle to start
 * GetVisitChannelDashBoardDetailAsyncTask, whose listener callbacks either fill visitChannels or
 * report the error. The tab handlers derive listVisitChannelFilter from visitChannels and set
 * isClick. The search watcher uses isClick to decide which of those two lists it narrows, so both
 * must be set before the search box changes.
 */
package com.seltevo.bss.viettelpos.v2.channel.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.adapter.DashBoardDetailAdapter;
import com.seltevo.bss.viettelpos.v2.channel.asynctask.GetVisitChannelDashBoardDetailAsyncTask;
import com.seltevo.bss.viettelpos.v2.channel.object.VisitChannel;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;

import java.util.ArrayList;

public class VisitChannelDashBoardDetailActivity extends BaseActivity implements GetVisitChannelDashBoardDetailAsyncTask.DashBoardDetailListener {
    @BindView(R.id.edt_search)
    EditText edtSearch;
    @BindView(R.id.tv_todo)
    TextView tvTodo;
    @BindView(R.id.tv_no_complete)
    TextView tvNoComplete;
    @BindView(R.id.tv_complete)
    TextView tvComplete;
    @BindView(R.id.tv_result_codes)
    TextView tvResultCodes;
    @BindView(R.id.rv_dash_board_detail)
    RecyclerView rvDashBoardDetail;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    /**
     * Created once in initView with the initial empty list; later content always arrives through
     * setItemsList rather than through a new adapter.
     */
    private DashBoardDetailAdapter adapter;
    /**
     * Full result set from the last successful load; getDashBoardDetailSuccessful replaces it
     * rather than appending to it.
     */
    private ArrayList<VisitChannel> visitChannels = new ArrayList<>();
    /**
     * Intent extras, assigned only in getTitleScreen; initData starts no request while this is
     * still null.
     */
    private Bundle bundle;
    private String titleDate;
    /**
     * True while the all-items tab is active, so a search narrows visitChannels; false after
     * either filtered tab is chosen, so a search narrows listVisitChannelFilter.
     */
    private boolean isClick = true;
    /**
     * Subset built by the last completed or not-completed tab click; it stays null until one of
     * those tabs is first clicked.
     */
    private ArrayList<VisitChannel> listVisitChannelFilter;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_visit_channel_dash_board_detail);
        // Binding must come before initView because every listener and the adapter are attached to
        // the bound views.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initData() {
        if (bundle != null) {
            String cycleType = bundle.getString("CYCLE_TYPE");
            String month = bundle.getString("MONTH");
            String channelType = bundle.getString("CHANNEL_TYPE");
            // The progress indicator stays up until one of the listener callbacks hides it.
            showWaitProgress(this);
            GetVisitChannelDashBoardDetailAsyncTask getVisitChannelDashBoardDetailAsyncTask = new GetVisitChannelDashBoardDetailAsyncTask(this, month, cycleType, channelType);
            // The listener is registered before execute so that the result callback reaches this
            // activity.
            getVisitChannelDashBoardDetailAsyncTask.setDashBoardDetailListener(this);
            getVisitChannelDashBoardDetailAsyncTask.execute();
        }
    }

    @Override
    protected String getTitleScreen() {
        // Extras are cached here for initData; the title is the resource text, a space, then
        // KEY_TITLE, so an empty KEY_TITLE leaves only the trailing space.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            String keyTitle = bundle.getString("KEY_TITLE");
            if (keyTitle.isEmpty()) {
                titleDate = "";
            } else {
                titleDate = keyTitle;
            }
        }

        return getResources().getString(R.string.title_visit_channel_detail) + " " + titleDate;
    }

    private void initView() {
        line.setVisibility(View.GONE);
        tvTodo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTextVisitChannel(tvTodo);
                unselectedTextVisitChannel(tvNoComplete);
                unselectedTextVisitChannel(tvComplete);
                // Returns to full-list mode so that later searches filter all channels again.
                isClick = true;
                adapter.setItemsList(visitChannels);
                tvResultCodes.setText(String.valueOf(visitChannels.size()));
                // Clearing the search box runs the watcher with empty text, which reapplies
                // visitChannels because isClick is already true.
                edtSearch.setText("");
                tvNoData.setVisibility(View.GONE);
            }
        });
        tvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTextVisitChannel(tvComplete);
                unselectedTextVisitChannel(tvTodo);
                unselectedTextVisitChannel(tvNoComplete);
                isClick = false;
                listVisitChannelFilter = new ArrayList<>();
                // A channel counts as completed when its visit count is at least its target: visit
                // "5" with target "5", or "6" with "5", qualifies, while "4" with "5" does not.
                // Both values must parse as integers, or parseInt throws.
                for (VisitChannel visitChannel : visitChannels) {
                    if (Integer.parseInt(visitChannel.getVisit()) > Integer.parseInt(visitChannel.getTarget())) {
                        listVisitChannelFilter.add(visitChannel);
                    } else if (Integer.parseInt(visitChannel.getVisit()) == Integer.parseInt(visitChannel.getTarget())) {
                        listVisitChannelFilter.add(visitChannel);
                    }
                }
                adapter.setItemsList(listVisitChannelFilter);
                tvResultCodes.setText(String.valueOf(listVisitChannelFilter.size()));
                // Clearing the search box runs the watcher with empty text, which reapplies
                // listVisitChannelFilter because isClick was already set to false above.
                edtSearch.setText("");
                tvNoData.setVisibility(View.GONE);
            }
        });
        tvNoComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTextVisitChannel(tvNoComplete);
                unselectedTextVisitChannel(tvTodo);
                unselectedTextVisitChannel(tvComplete);
                isClick = false;
                // Opposite of the completed tab: only channels whose visit count is strictly below
                // target, for example visit "4" with target "5".
                listVisitChannelFilter = new ArrayList<>();
                for (VisitChannel visitChannel : visitChannels) {
                    if (Integer.parseInt(visitChannel.getVisit()) < Integer.parseInt(visitChannel.getTarget())) {
                        listVisitChannelFilter.add(visitChannel);
                    }
                }
                adapter.setItemsList(listVisitChannelFilter);
                tvResultCodes.setText(String.valueOf(listVisitChannelFilter.size()));
                edtSearch.setText("");
                tvNoData.setVisibility(View.GONE);
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ArrayList<VisitChannel> filteredList = new ArrayList<VisitChannel>();
                // The query is upper-cased here and each code is upper-cased in filterList, so
                // matching ignores case.
                String text = charSequence.toString().toUpperCase();
                String s = edtSearch.getText().toString();
                // An empty query restores the unfiltered list of the current tab instead of
                // filtering.
                if (s == null || s.isEmpty()) {
                    if (isClick) {
                        adapter.setItemsList(visitChannels);
                    } else {
                        adapter.setItemsList(listVisitChannelFilter);
                    }
                } else {
                    if (isClick) {
                        filterList(filteredList, visitChannels, text);
                    } else {
                        filterList(filteredList, listVisitChannelFilter, text);
                    }
                }
                // The no-data message is hidden here only for an empty box; for non-empty queries,
                // filterList sets its visibility.
                if (edtSearch.getText().length() == 0) {
                    tvNoData.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        adapter = new DashBoardDetailAdapter(this.visitChannels, this);
        rvDashBoardDetail.setAdapter(adapter);
    }

    /**
     * Marks the given tab as selected: primary color and underlined text.
     *
     * @param tvVisitChannel the tab to highlight
     */
    private void selectedTextVisitChannel(TextView tvVisitChannel) {
        tvVisitChannel.setTextColor(this.getResources().getColor(R.color.colorPrimaryDark));
        // The underline spans the whole current text; unselectedTextVisitChannel removes it by
        // resetting to the plain string.
        SpannableString content = new SpannableString(tvVisitChannel.getText());
        content.setSpan(new UnderlineSpan(), 0, tvVisitChannel.getText().length(), 0);
        tvVisitChannel.setText(content);
    }

    /**
     * Marks the given tab as unselected: black, plain text.
     *
     * @param tvVisitChannel the tab to reset
     */
    private void unselectedTextVisitChannel(TextView tvVisitChannel) {
        tvVisitChannel.setTextColor(this.getResources().getColor(R.color.black));
        // toString discards spans, which removes the underline added by selectedTextVisitChannel.
        tvVisitChannel.setText(tvVisitChannel.getText().toString());
    }

    @Override
    public void getDashBoardDetailSuccessful(ArrayList<VisitChannel> listVisitChannel) {
        hideWaitProgress();
        // The new list replaces the old one and is shown in full, with its size in the result
        // counter.
        visitChannels = listVisitChannel;
        adapter.setItemsList(visitChannels);
        tvResultCodes.setText(String.valueOf(visitChannels.size()));
    }

    @Override
    public void getDashBoardDetailFail(String errorCode, String description) {
        hideWaitProgress();
        // An invalid token goes to the login flow with the server description; any other error
        // code shows the description in an error dialog.
        if ("TOKEN_INVALID".equals(errorCode)) {
            CommonActivity.BackFromLogin(this, description);
        } else {
            show(this.getString(R.string.error), description);
        }
    }

    /**
     * Appends to filteredList each item whose upper-cased code contains text; for example, text
     * "AB" matches code "xabc". Callers pass a fresh empty list, and tvNoData shows only when
     * nothing matches.
     */
    private void filterList(ArrayList<VisitChannel> filteredList, ArrayList<VisitChannel> visitChannelList, String text) {
        for (VisitChannel s : visitChannelList) {
            //if the existing elements contains the search input
            if (s.getCode().toUpperCase().contains(text)) {
                //adding the element to filtered list
                filteredList.add(s);
            }
        }
        //calling a method of the adapter class and passing the filtered list
        adapter.setItemsList(filteredList);
        if (filteredList.size() > 0) {
            tvNoData.setVisibility(View.GONE);
        } else {
            tvNoData.setVisibility(View.VISIBLE);
        }
    }
}
