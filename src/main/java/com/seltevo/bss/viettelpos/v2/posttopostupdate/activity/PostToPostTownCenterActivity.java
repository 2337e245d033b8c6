/*
 * Lets the user pick an area and a populated town center through two autocomplete fields, shows
 * whether that center has coverage, and collects the coverage, service and advertising consent
 * checkboxes before moving on. Typing an area starts a background AreaDAL lookup. Choosing an area
 * loads its town centers into listTownCenterByArea, which is then filtered locally after the user
 * stops typing in the center field. The chosen center's coverage sets selectedCoverage and the two
 * coverage checkboxes. On continue, the values are written into the incoming ChangeProductRequest
 * and forwarded, with several intent extras, to PostToPostInformationLineActivity. The listeners
 * share the flags hasSelectedArea, hasSelectedTownCenter and notAllowCheckArea, which tell text
 * changes made by code apart from typing.
 */
package com.seltevo.bss.viettelpos.v2.posttopostupdate.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.connectprepaid.asyncTasks.GetAdsInforDetailAsynstask;
import com.seltevo.bss.viettelpos.v2.connectprepaid.model.ConnectPreObject;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step10.input.ChangeProductRequest;
import com.seltevo.bss.viettelpos.v2.sim.adapter.AreaArrayAdapter;
import com.seltevo.bss.viettelpos.v2.sim.adapter.TownCenterArrayAdapter;
import com.seltevo.bss.viettelpos.v2.sim.asynctask.GetTownCenterAsyncTask;
import com.seltevo.bss.viettelpos.v2.sim.model.area.Area;
import com.seltevo.bss.viettelpos.v2.sim.model.area.TownCenter;
import com.seltevo.bss.viettelpos.v2.sim.model.area.database.AreaDAL;
import com.seltevo.bss.viettelpos.v2.sim.view.CustomAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the listener of GetAdsInforDetailAsynstask, so the result of the ad detail
 * request started in initData arrives in onGetAdsInforSuccess or onGetAdsInforFailed.
 */
public class PostToPostTownCenterActivity extends BaseActivity implements GetAdsInforDetailAsynstask.GetAdsInforDetailListener {

    @BindView(R.id.area_auto_text_view)
    CustomAutoCompleteTextView areaAutoCompleteView;
    /**
     * Replaced by a new instance after every area lookup, so the field is always bound to the
     * current listArea.
     */
    private AreaArrayAdapter areaAdapter;

    @BindView(R.id.center_text)
    CustomAutoCompleteTextView centerText;
    private TownCenterArrayAdapter townCenterAdapter;

    @BindView(R.id.have_coverage_check_box)
    CheckBox coverageCheckBox;

    @BindView(R.id.buy_service_check_box)
    CheckBox buyServiceCheckBox;

    @BindView(R.id.coverage_image)
    ImageView coverageImage;

    @BindView(R.id.coverage_layout)
    LinearLayout coverageLayout;

    @BindView(R.id.coverage_text)
    TextView coverageText;

    @BindView(R.id.label_accept_Seltevo)
    TextView labelAcceptSeltevo;

    @BindView(R.id.label_accept_FromOthers)
    TextView labelAcceptFromOthers;

    @BindView(R.id.checkBox_accept_receiveAdsFromSeltevo)
    CheckBox receiveAdsSeltevoCheckBox;

    @BindView(R.id.checkBox_accept_receiveAdsFromOthers)
    CheckBox receiveAdsOthersCheckBox;

    // 1 when the selected town center has coverage, 0 otherwise
    private int selectedCoverage = 0;

    /**
     * Reassigned to each lookup's result list in GetAreaAsyncTask.onPostExecute. The item click
     * handler reads from it by position, so it must stay the list behind the adapter the field is
     * currently using.
     */
    private List<Area> listArea = new ArrayList<Area>();
    private Area selectedArea;
    /**
     * Every town center of the selected area, as returned by GetTownCenterAsyncTask. It is the
     * pool that searchTownCenter filters and that addAllTownCenter copies.
     */
    private List<TownCenter> listTownCenterByArea = new ArrayList<TownCenter>();
    private TownCenter selectedTownCenter;
    /**
     * The town centers currently offered in the center dropdown: either all of
     * listTownCenterByArea or a search result. The item click handler indexes into it.
     */
    private List<TownCenter> listTownCenter = new ArrayList<TownCenter>();
    /**
     * Delays both opening the dropdown and the typed search. The previous runnable is removed
     * before a new one is posted, so at most one is pending.
     */
    private Handler changedTownCenterKeyHandler = new Handler();
    private Runnable changedTownCenterKeyRunnable;


    // two flag variables to prevent duplicate dropdown results for areas and town centers
    private boolean hasSelectedArea = false;
    private boolean hasSelectedTownCenter = false;
    // suppresses the empty-area alert on the next town center text change
    private boolean notAllowCheckArea = false;

    /**
     * Read from the "change_product_request" extra and may stay null. In that case onClickContinue
     * writes nothing into it and forwards null.
     */
    private ChangeProductRequest changeProductRequest;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_town_center_advertising);
        // Must run before initView, because that method uses the bound views straight away.
        ButterKnife.bind(this);
        initView();
        // Runs after initView, so the ad label listeners are attached to views whose listeners are
        // already set up.
        initData();
    }

    /**
     * The first checkCenterInput runs with no town center selected. It leaves coverage checked and
     * the buy-service box unchecked and disabled: centerSearch is "", and because buy-service is
     * disabled the final branch does not check it.
     */
    private void initView() {
        setCheckBoxStatus();
        checkCenterInput();
        // Clicking either box re-applies checkCenterInput, which can undo the click. For example,
        // with no center selected, unticking coverage is immediately reverted to checked.
        coverageCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCenterInput();
            }
        });
        buyServiceCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkCenterInput();
            }
        });
        initDepartmentAutoTextView();
        initTownCenterAutoTextView();
    }

    // open Town Center dropdown after a short delay
    private void showTownCenterDropDown() {
        // Cancels any pending runnable so that repeated touches or empty-text events open the
        // dropdown only once, 200 ms after the last one.
        if(changedTownCenterKeyHandler != null) changedTownCenterKeyHandler.removeCallbacks(changedTownCenterKeyRunnable);
        changedTownCenterKeyRunnable = new Runnable() {
            @Override
            public void run() {
                centerText.showDropDown();
            }
        };
        changedTownCenterKeyHandler.postDelayed(changedTownCenterKeyRunnable, 200);
    }

    private void initTownCenterAutoTextView()
    {

        // Suppresses the empty-area alert for the first change to the center text.
        // beforeTextChanged clears the flag again after any change.
        notAllowCheckArea = true;
        townCenterAdapter = new TownCenterArrayAdapter(this, R.layout.item_area, listTownCenter);
        centerText.setAdapter(townCenterAdapter);
        // AutoCompleteTextView treats a threshold of zero or less as 1, so an empty field never
        // filters on its own. The full list is opened explicitly through showTownCenterDropDown.
        centerText.setThreshold(-1);
        centerText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {

                // Tells the text watcher that the text now comes from a selection. The watcher
                // then keeps selectedTownCenter, and the delayed runnable clears this flag instead
                // of starting a search.
                hasSelectedTownCenter = true;
                selectedTownCenter = listTownCenter.get(position);
                checkingService();
            }
        });
        centerText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only a touch on an empty field opens the list. Returning false lets the view
                // still handle the touch for focus and cursor placement.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    // if the field is empty, show the dropdown
                    if(centerText.getText().toString().isEmpty()) {
                        showTownCenterDropDown();
                    }
                }

                return false;
            }
        });
        centerText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Warns when the user edits the town center while the area text is empty or not
                // resolved to an Area, unless a code-driven change has suppressed the check.
                String strArrea = areaAutoCompleteView.getText().toString();
                if (!notAllowCheckArea) {
                    if (strArrea.equals("") || selectedArea == null) {
                        CommonActivity.createAlertDialog(PostToPostTownCenterActivity.this, R.string.error_empty_area, R.string.error).show();
                    }
                }
                // Resetting here limits the suppression to exactly one text change.
                notAllowCheckArea = false;

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typed text invalidates the previous center unless the change came from a
                // selection, and the coverage label falls back to "no connection".
                if(!hasSelectedTownCenter) {
                    selectedTownCenter = null;
                    setCoverageStatus(false);
                }
                // An emptied field resets coverage to 0, disables and unticks buy-service, and
                // reopens the full list of the area's centers.
                if (s.toString().trim().isEmpty()) {
                    selectedCoverage = 0;
                    if(!coverageCheckBox.isSelected())
                        coverageCheckBox.setChecked(true);
                    buyServiceCheckBox.setEnabled(false);
                    buyServiceCheckBox.setChecked(false);
                    selectedTownCenter = null;
                    setCoverageStatus(false);
                    addAllTownCenter();
                    showTownCenterDropDown();
                }
                else {
                    // Every keystroke cancels the pending search, so the search runs only 1500 ms
                    // after the last keystroke.
                    if(changedTownCenterKeyHandler != null) changedTownCenterKeyHandler.removeCallbacks(changedTownCenterKeyRunnable);
                    // CHECK IF THE USER HAS SELECTED A DEPARTMENT
                    if(!areaAutoCompleteView.getText().toString().equals("") && selectedArea != null) {
                            // Nothing is scheduled when no area is resolved, so without an area
                            // the typed text is never searched.
                            changedTownCenterKeyRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // A selection consumes the flag here instead of searching.
                                    // This also covers the setText done by searchTownCenter when
                                    // exactly one center matches.
                                    if(hasSelectedTownCenter) {
                                        hasSelectedTownCenter = false;
                                    }
                                    else {
                                        if (!s.toString().trim().isEmpty()) {
                                            coverageCheckBox.setChecked(false);
                                            searchTownCenter(s.toString());
                                        }
                                    }
                                }
                            };
                        changedTownCenterKeyHandler.postDelayed(changedTownCenterKeyRunnable, 1500);
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Matches the key as a case-insensitive substring of each full name in listTownCenterByArea.
     * For example, "san" against "San Juan", "Santa Rosa" and "Lima" gives two results, which
     * become the dropdown contents. No match shows an error, unless a dialog is already showing,
     * and re-runs checkCenterInput. Exactly one match is selected automatically.
     */
    private void searchTownCenter(String key) {
        List<TownCenter> resultList = new ArrayList<>();
        String tKey = key.toLowerCase();
        for (TownCenter townCenter : listTownCenterByArea) {
            if (townCenter.getFullName().toLowerCase().contains(tKey)) {
                resultList.add(townCenter);
            }
        }
        listTownCenter.clear();
        // The adapter is told the list is empty before it is refilled and rebuilt in
        // setTownCenterAdapter.
        townCenterAdapter.notifyDataSetChanged();
        if(resultList.size() == 0) {
            if (dialog == null || !dialog.isShowing()) {
                show(getString(R.string.error), getString(R.string.the_populated_center_doesnt_exists));
            }
            checkCenterInput();
        }
        else if(resultList.size() == 1)
        {
            // The flag is set before setText, so the text change this causes does not clear the
            // center the code just chose.
            hasSelectedTownCenter = true;
            selectedTownCenter = resultList.get(0);
            centerText.setText(selectedTownCenter.getFullName());
            checkingService();
            // Swapped for an empty list so the dropdown is not filled with the one center that is
            // already selected.
            resultList = new ArrayList<>();
        }
        listTownCenter.addAll(resultList);
        setTownCenterAdapter();
    }

    private void addAllTownCenter() {
        listTownCenter.clear();
        townCenterAdapter.notifyDataSetChanged();
        listTownCenter.addAll(listTownCenterByArea);
        setTownCenterAdapter();
    }

    /**
     * Builds a new adapter over listTownCenter and binds it, so the dropdown reflects the refilled
     * list.
     */
    private void setTownCenterAdapter()
    {
        townCenterAdapter.notifyDataSetChanged();
        townCenterAdapter = new TownCenterArrayAdapter(PostToPostTownCenterActivity.this, R.layout.item_area, listTownCenter);
        centerText.setAdapter(townCenterAdapter);
    }

    /**
     * Requires selectedArea to be non-null; both callers set it just before. The wait progress is
     * hidden in townCenterListener.
     */
    private void getListTownByArea() {
        showWaitProgress(this);
        GetTownCenterAsyncTask task = new GetTownCenterAsyncTask("", selectedArea.getAreaCode());
        task.setOnGetTownCenterListener(townCenterListener);
        task.execute();
    }

    /**
     * With threshold 1, suggestions appear from the first typed character, and every non-empty
     * change starts a GetAreaAsyncTask.
     */
    private void initDepartmentAutoTextView() {
        areaAdapter = new AreaArrayAdapter(this, R.layout.item_area, listArea);
        areaAutoCompleteView.setAdapter(areaAdapter);
        areaAutoCompleteView.setThreshold(1);
        areaAutoCompleteView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                // Marks the next text change as coming from the selection, so the watcher skips
                // one lookup.
                hasSelectedArea = true;
                selectedArea = listArea.get(position);
                // Clears the old center before the new area's list is requested.
                setTownCenterEmpty();
                getListTownByArea();
            }
        });
        areaAutoCompleteView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Consumes the flag set by a selection, skipping exactly one change.
                if(hasSelectedArea) {
                    hasSelectedArea = false;
                }
                else {
                    // Any typed change drops the resolved area, so the center search stays
                    // disabled until an area is chosen again.
                    if (s != null && s.length() > 0) {
                        selectedArea = null;
                        GetAreaAsyncTask task = new GetAreaAsyncTask(s.toString());
                        task.execute();
                    } else {
                        // An empty area field clears the area suggestions, both town center lists
                        // and the center text.
                        selectedArea = null;
                        listArea.clear();
                        areaAdapter.notifyDataSetChanged();
                        listTownCenterByArea.clear();
                        townCenterAdapter.notifyDataSetChanged();
                        listTownCenter.clear();
                        setTownCenterEmpty();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Sets notAllowCheckArea so that clearing the center field does not raise the empty-area
     * alert. If the field is already empty, the flag stays set and suppresses the alert on the
     * next change instead.
     */
    private void setTownCenterEmpty()
    {
        notAllowCheckArea = true;
        String center = centerText.getText().toString();
        if (selectedTownCenter != null || !"".equals(center)) {
            selectedTownCenter = null;
            centerText.setText("");
        }
    }



    /**
     * Re-derives the checkbox states from the selected center. For a center with coverage,
     * checkingService sets selectedCoverage to 1 and enables buy-service, and the final branch
     * leaves it unchecked. For a center without coverage, selectedCoverage is 0 and buy-service
     * ends up checked and enabled.
     */
    private void checkCenterInput()
    {
        String centerSearch = selectedTownCenter == null ? "" : selectedTownCenter.getFullName();
        //HAS NOT SELECTED POPULATED CENTRE
        if(centerSearch.isEmpty()) {
            coverageCheckBox.setChecked(true);
            buyServiceCheckBox.setChecked(false);
            buyServiceCheckBox.setEnabled(false);
        }
        else {
            coverageCheckBox.setChecked(false);
            checkingService();
        }
        // Runs after the branch above, so its result for buy-service depends on the state
        // checkingService left behind.
        if(selectedCoverage == 1){
            buyServiceCheckBox.setChecked(false);
        }else{
            if(buyServiceCheckBox.isEnabled()){
                buyServiceCheckBox.setChecked(true);
            }
        }
    }

    /**
     * Reads the coverage value from getCovegare, and any value above 0 counts as covered. With no
     * center or a value of 0, the service-unavailable error is shown unless a dialog is already
     * showing.
     */
    private void checkingService() {
        long coveredArea = 0;
        if(selectedTownCenter != null)
        {
            coverageCheckBox.setChecked(false);
            coveredArea = selectedTownCenter.getCovegare();
        }
        if(coveredArea > 0) {
            selectedCoverage = 1;
            buyServiceCheckBox.setChecked(false);
            buyServiceCheckBox.setEnabled(true);
            setCoverageStatus(true);
        } else {
            selectedCoverage = 0;
            setCoverageStatus(false);
            if (dialog == null || !dialog.isShowing()) {
                show(getString(R.string.error), getString(R.string.the_service_for_validating_populated_center_is_not_available));
            }
            if(!buyServiceCheckBox.isChecked()) {
                buyServiceCheckBox.setChecked(true);
                buyServiceCheckBox.setEnabled(true);
            }

            //NOT ENTERED POPULATED CENTRE
            if(selectedTownCenter == null || centerText.getText().toString().trim().isEmpty()) {
                coverageCheckBox.setChecked(true);
                coverageCheckBox.setEnabled(true);
                buyServiceCheckBox.setEnabled(false);
                buyServiceCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Switches the coverage icon and the message between the covered and not-connected states.
     */
    private void setCoverageStatus(boolean isCovered) {
        if(isCovered) {
            coverageImage.setVisibility(View.VISIBLE);
            coverageText.setText(R.string.ubicacion_information);
        }
        else {
            coverageImage.setVisibility(View.GONE);
            coverageText.setText(R.string.has_not_connection);

            // Add a left margin to the coverage text when the image is visible
            if (coverageImage.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(7, 0, 0, 0);
                coverageText.setLayoutParams(params);
            }
        }
    }

    private void setCheckBoxStatus()
    {
        receiveAdsSeltevoCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (receiveAdsSeltevoCheckBox.isChecked()) {
                    receiveAdsSeltevoCheckBox.setChecked(true);
                }
            }
        });

        receiveAdsOthersCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (receiveAdsOthersCheckBox.isChecked()) {
                    receiveAdsOthersCheckBox.setChecked(true);
                }
            }
        });
    }

    /**
     * A missing extras bundle leaves changeProductRequest null. The ad detail request is started
     * in either case.
     */
    private void initData() {

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            changeProductRequest = (ChangeProductRequest) extras.getSerializable("change_product_request");
        }

        getAdsInforDetail();
    }

    private void getAdsInforDetail() {
        GetAdsInforDetailAsynstask task = new GetAdsInforDetailAsynstask("1");
        task.setListener(this);
        task.execute();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.mnp_populated_center);
    }

    /**
     * Only after a successful response do the two consent labels respond to clicks. Each opens a
     * web view alert with detail text 1 or 2 under the same title.
     */
    @Override
    public void onGetAdsInforSuccess(final ConnectPreObject connectPreObject) {
        labelAcceptSeltevo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (connectPreObject != null) {
                    showWebViewAlert(getString(R.string.text_3_layout_channel_manager),
                            connectPreObject.getAdsDetail1());
                }
            }
        });
        labelAcceptFromOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (connectPreObject != null) {
                    showWebViewAlert(getString(R.string.text_3_layout_channel_manager),
                            connectPreObject.getAdsDetail2());
                }
            }
        });
    }

    /**
     * Stops on failed validation. Otherwise the three consent flags and both coverage agreements
     * are written as "1" or "0", and selectedCoverage as its string form.
     */
    @OnClick(R.id.continue_button)
    void onClickContinue(){
        hideSoftKeyboard();

        if(!validateData())
            return;

        if (changeProductRequest != null) {

            changeProductRequest.setCoverage(String.valueOf(selectedCoverage));
            changeProductRequest.setCoveragreAgreement1(coverageCheckBox.isChecked()?"1":"0");
            changeProductRequest.setCoveragreAgreement2(buyServiceCheckBox.isChecked()?"1":"0");
            changeProductRequest.setAllowReceiveAdvertisingSeltevo(receiveAdsSeltevoCheckBox.isChecked()?"1":"0");
            changeProductRequest.setAllowReceiveAdvertising(receiveAdsOthersCheckBox.isChecked()?"1":"0");
        }
        Intent intent = new Intent(PostToPostTownCenterActivity.this, PostToPostInformationLineActivity.class);
        intent.putExtra("change_product_request", changeProductRequest);
        if (changeProductRequest != null) {
            //Cho phep lay thong tin bao ve tren mang
            changeProductRequest.setAllowReceiveWebProtection("1");

            // The center code is set only when a center is resolved, so an empty optional center
            // leaves Ccpp unchanged.
            if(selectedTownCenter != null){
                changeProductRequest.setCcpp(selectedTownCenter.getUbigeoCode());
            }
        }
        // Copies each of the six known string extras only when the incoming intent has it. The
        // next screen is started only when getIntent returns non-null.
        Intent predata = getIntent();
        if(predata != null){
            if(predata.hasExtra("SUB_ID")){
                intent.putExtra("SUB_ID", predata.getStringExtra("SUB_ID"));
            }
            if(predata.hasExtra("PRODUCT_CODE")){
                intent.putExtra("PRODUCT_CODE", predata.getStringExtra("PRODUCT_CODE"));
            }
            if(predata.hasExtra("BPUNTO")){
                intent.putExtra("BPUNTO", predata.getStringExtra("BPUNTO"));
            }
            if(predata.hasExtra("ISDN")){
                intent.putExtra("ISDN", predata.getStringExtra("ISDN"));
            }
            if(predata.hasExtra("traceCode")){
                intent.putExtra("traceCode", predata.getStringExtra("traceCode"));
            }
            if(predata.hasExtra("DNI")){
                intent.putExtra("DNI", predata.getStringExtra("DNI"));
            }

            startActivity(intent);
        }
    }

    /**
     * An area must be resolved. The center text is optional, but once StringUtils.validString
     * accepts the trimmed text, fewer than four characters is rejected.
     */
    private boolean validateData() {
        if(selectedArea == null) {
            show(getString(R.string.error), getString(R.string.mnp_msg_address));
            return false;
        }

        String townCenter = centerText.getText().toString().trim();
        if (StringUtils.validString(townCenter) && townCenter.length() < 4) {
            show(getString(R.string.error), getString(R.string.please_enter_a_valid_populated_center));
            return false;
        }
        return true;
    }

    /**
     * Delegates to showErrorDialog, which also hides any wait progress.
     */
    @Override
    public void onGetAdsInforFailed(String responseCode, String responseMessage) {
        showErrorDialog(responseCode, responseMessage);
    }


    /**
     * Replaces the pool of the selected area's centers and shows all of them, ending the wait
     * started in getListTownByArea.
     */
    private GetTownCenterAsyncTask.OnGetTownCenterListener townCenterListener = new GetTownCenterAsyncTask.OnGetTownCenterListener() {
        @Override
        public void onGetTownCenterSuccess(List<TownCenter> result) {
            hideWaitProgress();
            listTownCenterByArea.clear();
            listTownCenterByArea.addAll(result);
            addAllTownCenter();
        }

    };

    private void showErrorDialog(String responseCode, String responseMsg) {
        hideWaitProgress();
        // A TOKEN_INVALID code goes to CommonActivity.BackFromLogin with the message. Every other
        // code is shown as a plain error.
        if ("TOKEN_INVALID".equals(responseCode)) {
            CommonActivity.BackFromLogin(this, responseMsg);
        } else {
            show(getString(R.string.error), responseMsg);
        }
    }

    /**
     * One task runs per typed area change. keySearch remembers the text it was started for, so
     * onPostExecute can drop results for text the user has since changed.
     */
    private class GetAreaAsyncTask extends AsyncTask<String, String, String> {
        private String keySearch;
        private List<Area> foundList;

        GetAreaAsyncTask(String key) {
            keySearch = key;
        }

        @Override
        protected String doInBackground(String... strings) {
            return getAreaList();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            // Drops stale results. For example, if the task for "Li" finishes after the user has
            // typed "Lim", the text no longer matches and the task returns.
            if (!keySearch.equals(areaAutoCompleteView.getText().toString())) return;
            listArea = foundList;
            // A single match is selected automatically. hasSelectedArea is set before setText so
            // the watcher skips that change, and the list is cleared so no dropdown of one entry
            // appears.
            if (listArea.size() == 1) {
                hasSelectedArea = true;
                selectedArea = listArea.get(0);
                areaAutoCompleteView.setText(selectedArea.getFullName());
                listArea.clear();
                setTownCenterEmpty();
                getListTownByArea();
            }
            areaAdapter.notifyDataSetChanged();
            areaAdapter = new AreaArrayAdapter(PostToPostTownCenterActivity.this, R.layout.item_area, listArea);
            areaAutoCompleteView.setAdapter(areaAdapter);
        }

        private String getAreaList() {
            // Runs on the background thread and keeps the result in the task; onPostExecute puts
            // it into listArea on the UI thread and builds a new adapter. A null result
            // from the lookup becomes an empty list, so the size check after it never sees null.
            foundList = AreaDAL.findAreaList(PostToPostTownCenterActivity.this, keySearch);
            if (foundList == null) foundList = new ArrayList<>();
            return "";
        }
    }
}
