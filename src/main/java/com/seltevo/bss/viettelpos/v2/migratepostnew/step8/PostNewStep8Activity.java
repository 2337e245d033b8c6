/*
 * Runs one step of a sign-up flow. The user picks an area and a town center and answers three
 * yes/no consent questions, then the screen fills a ChangeProductRequest and asks the presenter
 * for a contract. Choosing an area fetches its town centers asynchronously into
 * listTownCenterByArea. Typing in the town-center field filters that list after a 300 ms pause,
 * and a tap or a single match selects one TownCenter. checkingService turns that center's coverage
 * value into the coverage label and the states of the two agreement checkboxes. On Continue,
 * nextClick validates the answers and navigateNextScreen builds the request; the presenter's
 * navigateToViewContract callback then opens PostNewStep9Activity with the returned link and the
 * forwarded Intent extras.
 */
package com.seltevo.bss.viettelpos.v2.migratepostnew.step8;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.connectprepaid.asyncTasks.GetAdvertisingAsyncTask;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step10.input.ChangeProductRequest;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step9.PostNewStep9Activity;
import com.seltevo.bss.viettelpos.v2.sim.adapter.TownCenterArrayAdapter;
import com.seltevo.bss.viettelpos.v2.sim.asynctask.GetTownCenterAsyncTask;
import com.seltevo.bss.viettelpos.v2.sim.model.area.Area;
import com.seltevo.bss.viettelpos.v2.sim.model.area.TownCenter;
import com.seltevo.bss.viettelpos.v2.sim.view.CustomAutoCompleteTextView;
import com.seltevo.bss.viettelpos.v2.view.AreaAutoCompleteTextView;
import com.seltevo.bss.viettelpos.v2.view.PostNewProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to clicks on the six consent checkboxes, receives the presenter's contract callback and
 * receives the advertising-text result.
 */
public class PostNewStep8Activity extends BaseActivity implements View.OnClickListener, MigrateContractPresenter.RequestContractView, GetAdvertisingAsyncTask.GetGetAdvertisingListener {

    /**
     * Written to coverageStr when the chosen town center has positive coverage; navigateNextScreen
     * sends coverage "1" only for this exact value.
     */
    private static final String TAG_SI = "Si";// has connection
    private static final String TAG_NO = "No";// has not connection
    /**
     * The six checkboxes form three accept/not-accept pairs. onClick keeps each pair mutually
     * exclusive, and nextClick requires one box of each pair to be checked.
     */
    private CheckBox checkBoxAcceptReceive_Ads;
    private CheckBox checkBoxNotAcceptReceive_Ads;
    private CheckBox checkBoxAcceptReceive_Other;
    private CheckBox checkBoxNotAcceptReceive_Other;
    private CheckBox checkBoxAcceptReceive_Service;
    private CheckBox checkBoxNotAcceptReceive_Service;
    private AreaAutoCompleteTextView areaAutoCompleteView;
    private CustomAutoCompleteTextView townCenterAutoCompleteView;
    /**
     * Bound in initView and sent as the two coverage agreement flags; checkCenterInput,
     * checkingService and the town-center text watcher set their checked and enabled states.
     */
    private CheckBox cbOne;
    private CheckBox cbTwo;
    @BindView(R.id.tv_has_coverage_title)
    protected TextView tvHasCoverageTitle;
    @BindView(R.id.iv_has_coverage)
    protected ImageView ivHasCoverage;
    @BindView(R.id.tr_has_connection)
    protected View trHasConnection;
    @BindView(R.id.checkBoxAcceptAllowReceiveWeb)
    CheckBox checkBoxAcceptAllowReceiveWeb;
    @BindView(R.id.checkBoxNotAcceptAllowReceiveWeb)
    CheckBox checkBoxNotAcceptAllowReceiveWeb;
    @BindView(R.id.stateProgressBar)
    PostNewProgressBar stateProgressBar;
    /**
     * Null until an area is chosen; nextClick refuses to continue while it is null.
     */
    private Area selectedArea;
    private TownCenter selectedTownCenter;
    private boolean isSubmitting = false;
    /**
     * Copied into coverageStr in initView and updated alongside it by checkingService.
     */
    private String siNoStr = "";
    /**
     * Full town-center list for the chosen area, replaced by each fetch; listTownCenter below is
     * what the adapter displays and is refilled from this list, whole or filtered.
     */
    private List<TownCenter> listTownCenterByArea = new ArrayList<>();
    /**
     * The adapter is built over this list object, so code changes its contents in place rather
     * than assigning a new list.
     */
    private List<TownCenter> listTownCenter = new ArrayList<>();
    private TownCenterArrayAdapter townCenterAdapter;
    /**
     * Shared by the debounced search and showTownCenterDropDown, so removing callbacks before
     * posting also cancels a pending task of the other kind.
     */
    private Runnable changedTownCenterKeyRunnable;
    /**
     * Set when code selects a center and changes the field's text itself, so the debounced search
     * that this text change triggers returns once and resets the flag.
     */
    private boolean hasSelectedTownCenter = false;
    /**
     * Suppresses the empty-area alert for one text change; beforeTextChanged resets it to false
     * after each change.
     */
    private boolean notAllowCheckArea = false;
    private Handler changedTownCenterKeyHandler = new Handler();
    private String coverageStr;
    private MigrateContractPresenter presenter;
    @BindView(R.id.btnContinue)
    Button btnContinue;
    private ChangeProductRequest changeProductRequest;
    /**
     * Replaces the area list with the fetched centers, shows them all, and hides the wait dialog
     * opened by getListTownByArea.
     */
    private GetTownCenterAsyncTask.OnGetTownCenterListener townCenterListener = new GetTownCenterAsyncTask.OnGetTownCenterListener() {
        @Override
        public void onGetTownCenterSuccess(List<TownCenter> resultList) {
            hideWaitProgress();
            listTownCenterByArea.clear();
            listTownCenterByArea.addAll(resultList);
            addAllTownCenter();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_new_step8);
        ButterKnife.bind(this);
        // Must run after ButterKnife.bind because initView uses bound views such as
        // stateProgressBar.
        initView();
    }

    /**
     * Order matters: coverageStr must be non-null before checkCenterInput reads it, and the
     * town-center adapter is created here before any area choice can call notifyDataSetChanged on
     * it.
     */
    private void initView() {
        stateProgressBar.setCurrentStateNumber(PostNewProgressBar.StateNumber.EIGHT);
        cbOne = (CheckBox) findViewById(R.id.cbHaveCoverage);
        cbTwo = (CheckBox) findViewById(R.id.cbBuyService);
        checkBoxAcceptReceive_Ads = (CheckBox) findViewById(R.id.checkBoxAcceptReceive_Ads);
        checkBoxNotAcceptReceive_Ads = (CheckBox) findViewById(R.id.checkBoxNotAcceptReceive_Ads);
        checkBoxAcceptReceive_Other = (CheckBox) findViewById(R.id.checkBoxAcceptReceive_Other);
        checkBoxNotAcceptReceive_Other = (CheckBox) findViewById(R.id.checkBoxNotAcceptReceive_Other);
        checkBoxAcceptReceive_Service = (CheckBox) findViewById(R.id.checkBoxAcceptReceive_Service);
        checkBoxNotAcceptReceive_Service = (CheckBox) findViewById(R.id.checkBoxNotAcceptReceive_Service);
        areaAutoCompleteView = (AreaAutoCompleteTextView) findViewById(R.id.area_auto_text_view);
        townCenterAutoCompleteView = (CustomAutoCompleteTextView) findViewById(R.id.popTextView);
        checkBoxAcceptReceive_Ads.setOnClickListener(this);
        checkBoxNotAcceptReceive_Ads.setOnClickListener(this);
        checkBoxAcceptReceive_Other.setOnClickListener(this);
        checkBoxNotAcceptReceive_Other.setOnClickListener(this);
        checkBoxAcceptReceive_Service.setOnClickListener(this);
        checkBoxNotAcceptReceive_Service.setOnClickListener(this);
        cbOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCenterInput();
            }
        });
        cbTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCenterInput();
            }
        });
        // coverageStr starts as "", so the following checkCenterInput finds no town center, checks
        // cbOne, and leaves cbTwo unchecked and disabled.
        coverageStr = siNoStr;
        checkCenterInput();
        initDepartmentAutoTextView();
        initTownCenterAutoTextView();
        presenter = new MigrateContractPresenter(this);
    }

    @OnClick(R.id.btnContinue)
    public void navigateToNextStep() {
        nextClick();
    }

    /**
     * Every click, whether it checks or unchecks the box, starts a fresh fetch; progress is hidden
     * in onGetAdvertisingSuccess or onGetAdvertisingFailed.
     */
    @OnClick(R.id.checkBoxAcceptAllowReceiveWeb)
    void onClickAllowReceiveWeb() {
        showWaitProgress(this);
        GetAdvertisingAsyncTask task = new GetAdvertisingAsyncTask(this);
        task.setGetListAsyncTaskListener(this);
        task.execute();
    }

    private void initDepartmentAutoTextView() {
        // On every area choice the town-center field is cleared. A null area also empties the
        // list; a real area triggers a fetch of its centers.
        areaAutoCompleteView.setListener(new AreaAutoCompleteTextView.AreaListener() {
            @Override
            public void onChooseArea(@Nullable Area area) {
                selectedArea = area;
                if (selectedArea == null) {
                    listTownCenterByArea.clear();
                    // This listener fires only on a user choice, after initTownCenterAutoTextView
                    // has created townCenterAdapter.
                    townCenterAdapter.notifyDataSetChanged();
                    setTownCenterEmpty();
                } else {
                    setTownCenterEmpty();
                    getListTownByArea();
                }
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initTownCenterAutoTextView() {
        // Makes the first text change after setup raise no empty-area alert.
        notAllowCheckArea = true;
        townCenterAdapter = new TownCenterArrayAdapter(this, R.layout.item_area, listTownCenter);
        townCenterAutoCompleteView.setAdapter(townCenterAdapter);
        // AutoCompleteTextView treats a threshold of zero or less as 1, so suggestions start after
        // one character; the touch listener below covers the empty field.
        townCenterAutoCompleteView.setThreshold(-1);
        townCenterAutoCompleteView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hasSelectedTownCenter = true;
                // The position indexes listTownCenter, the list each adapter from
                // setTownCenterAdapter is built over.
                selectedTownCenter = listTownCenter.get(position);
                checkingService();
                hideKeyboardFromView();
            }
        });
        // Returns false so the field still handles the touch normally (focus, cursor); it only
        // adds opening the full list when the field is empty.
        townCenterAutoCompleteView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (townCenterAutoCompleteView.getText().toString().isEmpty()) {
                        showTownCenterDropDown();
                    }
                }
                return false;
            }
        });
        townCenterAutoCompleteView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence text, int start, int count, int after) {
                // Warns that an area is needed when the user edits the field without one, unless
                // the change came from code that set notAllowCheckArea.
                String areaText = areaAutoCompleteView.getText().toString();
                if (!notAllowCheckArea && (areaText.equals("") || selectedArea == null)) {
                    CommonActivity.createAlertDialog(getActivity(), R.string.error_empty_area, R.string.error).show();
                }
                notAllowCheckArea = false;
            }

            @Override
            public void onTextChanged(final CharSequence text, int start, int before, int count) {
                // An empty field resets the coverage state to "no town center", restores the whole
                // area list and reopens the drop-down.
                if (text.toString().trim().isEmpty()) {
                    tvHasCoverageTitle.setText("");
                    coverageStr = "";
                    if (!cbOne.isSelected()) {
                        cbOne.setChecked(true);
                    }
                    cbTwo.setEnabled(false);
                    cbTwo.setChecked(false);
                    selectedTownCenter = null;
                    addAllTownCenter();
                    showTownCenterDropDown();
                } else {
                    // Cancels the previous pending search so only the last keystroke within 300 ms
                    // runs. For example, typing "l", "li", "lim" quickly posts three runnables but
                    // only searchTownCenter("lim") executes, 300 ms after the last key.
                    if (changedTownCenterKeyHandler != null) {
                        changedTownCenterKeyHandler.removeCallbacks(changedTownCenterKeyRunnable);
                    }
                    // No search is scheduled while no area is selected; beforeTextChanged has
                    // already shown the alert in that case.
                    if (!areaAutoCompleteView.getText().toString().equals("") && selectedArea != null) {
                        // Debounce the search until typing pauses
                        changedTownCenterKeyRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // Skips the search caused by the text that onItemClick or a
                                // single-match search just set.
                                if (hasSelectedTownCenter) {
                                    hasSelectedTownCenter = false;
                                    return;
                                }
                                if (!text.toString().trim().isEmpty()) {
                                    cbOne.setChecked(false);
                                    searchTownCenter(text.toString());
                                }
                            }
                        };
                        changedTownCenterKeyHandler.postDelayed(changedTownCenterKeyRunnable, 300);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The cleared list is notified before refilling, and a new adapter is then installed over the
     * refilled list.
     */
    private void addAllTownCenter() {
        listTownCenter.clear();
        townCenterAdapter.notifyDataSetChanged();
        listTownCenter.addAll(listTownCenterByArea);
        setTownCenterAdapter();
    }

    /**
     * The flag is set before setText so the clearing raises no empty-area alert. The empty text
     * then runs the watcher's reset branch, which reopens the drop-down.
     */
    private void setTownCenterEmpty() {
        notAllowCheckArea = true;
        selectedTownCenter = null;
        townCenterAutoCompleteView.setText("");
    }

    /**
     * With no selected center, cbOne is checked and cbTwo is unchecked and disabled; otherwise
     * checkingService recomputes both. cbTwo then follows coverageStr: for example, a center with
     * coverage 3 gives "Si", so cbTwo ends unchecked, while "No" with cbTwo enabled leaves it
     * checked.
     */
    private void checkCenterInput() {
        String townCenter = selectedTownCenter != null ? selectedTownCenter.getFullName() : "";
        if (townCenter.isEmpty()) {
            cbOne.setChecked(true);
            cbTwo.setChecked(false);
            cbTwo.setEnabled(false);
        } else {
            cbOne.setChecked(false);
            checkingService();
        }
        if (coverageStr.trim().equals(TAG_SI)) {
            cbTwo.setChecked(false);
        } else {
            if (cbTwo.isEnabled()) {
                cbTwo.setChecked(true);
            }
        }
    }

    /**
     * Opens the suggestions after 200 ms. Posting through the shared runnable also cancels any
     * search still waiting to run.
     */
    private void showTownCenterDropDown() {
        if (changedTownCenterKeyHandler != null) {
            changedTownCenterKeyHandler.removeCallbacks(changedTownCenterKeyRunnable);
        }
        changedTownCenterKeyRunnable = new Runnable() {
            @Override
            public void run() {
                townCenterAutoCompleteView.showDropDown();
            }
        };
        changedTownCenterKeyHandler.postDelayed(changedTownCenterKeyRunnable, 200);
    }

    /**
     * Each refresh installs a new TownCenterArrayAdapter over the same listTownCenter object.
     */
    private void setTownCenterAdapter() {
        townCenterAdapter.notifyDataSetChanged();
        townCenterAdapter = new TownCenterArrayAdapter(PostNewStep8Activity.this, R.layout.item_area, listTownCenter);
        townCenterAutoCompleteView.setAdapter(townCenterAdapter);
    }

    /**
     * Called only when selectedArea is non-null. It queries by the area code with an empty first
     * argument, and the result arrives in townCenterListener.
     */
    private void getListTownByArea() {
        showWaitProgress(this);
        GetTownCenterAsyncTask task = new GetTownCenterAsyncTask("", selectedArea.getAreaCode());
        task.setOnGetTownCenterListener(townCenterListener);
        task.execute();
    }

    /**
     * Matches the key case-insensitively as a substring of each full name in the area list. For
     * example, key "hill" matches "North Hill" and "Hillside", so both are shown and neither is
     * selected.
     */
    private void searchTownCenter(String key) {
        List<TownCenter> filteredList = new ArrayList<>();
        String lowerCaseKey = key.toLowerCase();
        for (TownCenter town : listTownCenterByArea) {
            if (town.getFullName().toLowerCase().contains(lowerCaseKey)) {
                filteredList.add(town);
            }
        }

        listTownCenter.clear();
        townCenterAdapter.notifyDataSetChanged();
        // No match shows an error unless a dialog is already open, then re-applies
        // checkCenterInput using whatever center was selected before.
        if (filteredList.size() == 0) {
            if (dialog == null || !dialog.isShowing()) {
                show("Error", getString(R.string.the_populated_center_doesnt_exists));
            }
            checkCenterInput();
        } else if (filteredList.size() == 1) {
            // A single match is selected outright. The flag stops the search that setText
            // triggers, and the emptied list leaves no suggestions to show.
            hasSelectedTownCenter = true;
            selectedTownCenter = filteredList.get(0);
            townCenterAutoCompleteView.setText(selectedTownCenter.getFullName());
            checkingService();
            filteredList = new ArrayList<>();
        }
        listTownCenter.addAll(filteredList);
        setTownCenterAdapter();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.title_step_8);
    }

    @Override
    protected void onDestroy() {
        // Hides the soft keyboard opened from the town-center field as the screen is destroyed.
        super.onDestroy();
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).
                hideSoftInputFromWindow(townCenterAutoCompleteView.getWindowToken(), 0);
    }

    /**
     * Checks run in order and the first failure shows its alert and stops; a town center is not
     * required here.
     */
    private void nextClick() {
        if (selectedArea == null || areaAutoCompleteView.getText().toString().trim().isEmpty()) {
            CommonActivity.createAlertDialog(this, R.string.error_empty_area, R.string.error).show();
            return;
        }
        if (!checkBoxAcceptReceive_Ads.isChecked() && !checkBoxNotAcceptReceive_Ads.isChecked()) {
            CommonActivity.createAlertDialog(this, R.string.sim_text_require_receive_ads, R.string.error).show();
            return;
        }
        if (!checkBoxAcceptReceive_Other.isChecked() && !checkBoxNotAcceptReceive_Other.isChecked()) {
            CommonActivity.createAlertDialog(this, R.string.sim_text_require_receive_other, R.string.error).show();
            return;
        }
        if (!checkBoxAcceptReceive_Service.isChecked() && !checkBoxNotAcceptReceive_Service.isChecked()) {
            CommonActivity.createAlertDialog(this, R.string.sim_text_require_receive_other, R.string.error).show();
            return;
        }
        navigateNextScreen();
    }

    /**
     * The change_product_request extra must be present, because its setters are called without a
     * null check. The updated object is kept in a field so navigateToViewContract can forward it.
     */
    private void navigateNextScreen() {
        String traceCode = getIntent().getStringExtra("traceCode");
        String phoneNumber = getIntent().getStringExtra("ISDN");
        String dni = getIntent().getStringExtra("DNI");
        changeProductRequest = (ChangeProductRequest) getIntent().getSerializableExtra("change_product_request");
        // Coverage is "1" only when coverageStr is exactly "Si"; both "No" and "" give "0".
        changeProductRequest.setCoverage(coverageStr.equals(TAG_SI) ? "1" : "0");
        changeProductRequest.setCoveragreAgreement1(cbOne.isChecked() ? "1" : "0");
        changeProductRequest.setCoveragreAgreement2(cbTwo.isChecked() ? "1" : "0");
        changeProductRequest.setAllowReceiveAdvertisingSeltevo(checkBoxAcceptReceive_Ads.isChecked() ? "1" : "0");
        changeProductRequest.setAllowReceiveAdvertising(checkBoxAcceptReceive_Other.isChecked() ? "1" : "0");
        changeProductRequest.setChargeNotice(checkBoxAcceptReceive_Service.isChecked() ? "1" : "0");
        // Web protection is sent as "1" only when the accept web checkbox is checked.
        changeProductRequest.setAllowReceiveWebProtection(checkBoxAcceptAllowReceiveWeb.isChecked() ? "1" : "0");
        // The center's ubigeo code is added only when a center is selected; otherwise the request
        // keeps whatever it carried in.
        if (selectedTownCenter != null) {
            changeProductRequest.setCcpp(selectedTownCenter.getUbigeoCode());
        }
        presenter.getContractPDF(traceCode, dni, phoneNumber, changeProductRequest);
    }

    /**
     * Each click clears the other box of its pair. Tapping an already checked box unchecks it and
     * leaves the pair empty, which nextClick then rejects.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkBoxAcceptReceive_Ads:
                checkBoxNotAcceptReceive_Ads.setChecked(false);
                if (checkBoxAcceptReceive_Ads.isChecked()) {
                    checkBoxNotAcceptReceive_Ads.setChecked(false);
                    checkBoxAcceptReceive_Ads.setChecked(true);
                }
                break;
            case R.id.checkBoxNotAcceptReceive_Ads:
                checkBoxAcceptReceive_Ads.setChecked(false);
                if (checkBoxNotAcceptReceive_Ads.isChecked()) {
                    checkBoxNotAcceptReceive_Ads.setChecked(true);
                    checkBoxAcceptReceive_Ads.setChecked(false);
                }
                break;
            case R.id.checkBoxAcceptReceive_Other:
                checkBoxNotAcceptReceive_Other.setChecked(false);
                if (checkBoxAcceptReceive_Other.isChecked()) {
                    checkBoxNotAcceptReceive_Other.setChecked(false);
                    checkBoxAcceptReceive_Other.setChecked(true);
                }
                break;
            case R.id.checkBoxNotAcceptReceive_Other:
                checkBoxAcceptReceive_Other.setChecked(false);
                if (checkBoxNotAcceptReceive_Other.isChecked()) {
                    checkBoxNotAcceptReceive_Other.setChecked(true);
                    checkBoxAcceptReceive_Other.setChecked(false);
                }
                break;
            case R.id.checkBoxAcceptReceive_Service:
                checkBoxNotAcceptReceive_Service.setChecked(false);
                if (checkBoxAcceptReceive_Service.isChecked()) {
                    checkBoxNotAcceptReceive_Service.setChecked(false);
                    checkBoxAcceptReceive_Service.setChecked(true);
                }
                break;
            case R.id.checkBoxNotAcceptReceive_Service:
                checkBoxAcceptReceive_Service.setChecked(false);
                if (checkBoxNotAcceptReceive_Service.isChecked()) {
                    checkBoxNotAcceptReceive_Service.setChecked(true);
                    checkBoxAcceptReceive_Service.setChecked(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Coverage comes from the selected center, or 0 when none is selected. A positive value sets
     * "Si", enables cbTwo unchecked and shows the coverage icon.
     */
    private void checkingService() {
        long coverage;
        if (selectedTownCenter != null) {
            cbOne.setChecked(false);
            coverage = selectedTownCenter.getCovegare();
        } else {
            coverage = 0;
        }
        if (coverage > 0) {
            coverageStr = TAG_SI;
            siNoStr = TAG_SI;
            cbTwo.setChecked(false);
            cbTwo.setEnabled(true);
            trHasConnection.setVisibility(View.VISIBLE);
            ivHasCoverage.setVisibility(View.VISIBLE);
            tvHasCoverageTitle.setText(getResources().getText(R.string.has_connection));
        } else {
            trHasConnection.setVisibility(View.VISIBLE);
            ivHasCoverage.setVisibility(View.GONE);
            tvHasCoverageTitle.setText(getResources().getText(R.string.has_not_connection));
            if (dialog == null || !dialog.isShowing()) {
                show("Error", getString(R.string.the_service_for_validating_populated_center_is_not_available));
            }
            if (!isSubmitting && !cbTwo.isChecked()) {
                cbTwo.setChecked(true);
                cbTwo.setEnabled(true);
            }
            coverageStr = TAG_NO;
            siNoStr = TAG_NO;
            // Without a selected center or with an empty field, coverage becomes "" and the
            // checkboxes fall back to the no-center state: cbOne checked, cbTwo disabled and
            // unchecked.
            if (selectedTownCenter == null || townCenterAutoCompleteView.getText().toString().trim().isEmpty()) {
                coverageStr = "";
                cbOne.setChecked(true);
                cbOne.setEnabled(true);
                cbTwo.setEnabled(false);
                cbTwo.setChecked(false);
            }
        }
        cbOne.setVisibility(View.VISIBLE);
        cbTwo.setVisibility(View.VISIBLE);
        if (isSubmitting) {
            isSubmitting = false;
        }
    }

    /**
     * Forwards only the extras this screen received. The request forwarded is the one
     * navigateNextScreen updated, not the original extra; EXTRA_LINK is always added.
     */
    @Override
    public void navigateToViewContract(String link) {
        Intent intent = new Intent(this, PostNewStep9Activity.class);
        Intent intentFirst = getIntent();
        if (intentFirst != null){
            if (intentFirst.hasExtra("SUB_ID")){
                intent.putExtra("SUB_ID", intentFirst.getStringExtra("SUB_ID"));
            }
            if (intentFirst.hasExtra("PRODUCT_CODE")){
                intent.putExtra("PRODUCT_CODE", intentFirst.getStringExtra("PRODUCT_CODE"));
            }
            if (intentFirst.hasExtra("BPUNTO")){
                intent.putExtra("BPUNTO", intentFirst.getStringExtra("BPUNTO"));
            }
            if (intentFirst.hasExtra("DNI")){
                intent.putExtra("DNI", intentFirst.getStringExtra("DNI"));
            }
            if (intentFirst.hasExtra("ISDN")){
                intent.putExtra("ISDN", intentFirst.getStringExtra("ISDN"));
            }
            if (intentFirst.hasExtra("traceCode")){
                intent.putExtra("traceCode", intentFirst.getStringExtra("traceCode"));
            }
            if (intentFirst.hasExtra("change_product_request")){
                intent.putExtra("change_product_request", changeProductRequest);
            }
        }
        intent.putExtra("EXTRA_LINK", link);
        startActivity(intent);
    }

    /**
     * Shows the fetched text in a web-view dialog under the advertising title, then closes the
     * wait dialog.
     */
    @Override
    public void onGetAdvertisingSuccess(String strBody) {
        showWebViewAlert(getString(R.string.title_button_advertising), strBody);
        hideWaitProgress();
    }

    @Override
    public void onGetAdvertisingFailed(String errorCode, String message) {
        hideWaitProgress();
        // An invalid token sends the user back to login with the message; any other failure is
        // shown as an error dialog.
        if ("TOKEN_INVALID".equals(errorCode)) {
            CommonActivity.BackFromLogin(this, message);
        } else {
            show(getString(R.string.error), message);
        }
    }
}
