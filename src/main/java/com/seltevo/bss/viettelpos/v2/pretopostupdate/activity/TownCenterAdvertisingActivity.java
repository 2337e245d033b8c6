/*
 * Collects an area, a town center and consent checkboxes, then forwards the incoming subscriber
 * information and price input to PreToPostLineInfoActivity. Typing in the area field runs an
 * AreaDAL lookup in GetAreaAsyncTask. Choosing an area loads its centers through
 * GetTownCenterAsyncTask into listTownCenterByArea. Typing in the center field filters that list
 * after a pause, and a chosen center sets selectedCoverage and drives the coverage and buy-service
 * checkboxes. The flags hasSelectedArea, hasSelectedTownCenter and notAllowCheckArea let the text
 * watchers skip their side effects once after text is set by code. Continue validates, then writes
 * the checkbox states into ProductPriceRawInput as "1"/"0" strings.
 */
package com.seltevo.bss.viettelpos.v2.pretopostupdate.activity;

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
import com.seltevo.bss.viettelpos.v2.pretopost.search.pos2_getPrepaidSubscriberInformationByIsdn.response.PrepaidSubscriberInformation;
import com.seltevo.bss.viettelpos.v2.sim.adapter.AreaArrayAdapter;
import com.seltevo.bss.viettelpos.v2.sim.adapter.TownCenterArrayAdapter;
import com.seltevo.bss.viettelpos.v2.sim.asynctask.GetTownCenterAsyncTask;
import com.seltevo.bss.viettelpos.v2.sim.model.area.Area;
import com.seltevo.bss.viettelpos.v2.sim.model.area.TownCenter;
import com.seltevo.bss.viettelpos.v2.sim.model.area.database.AreaDAL;
import com.seltevo.bss.viettelpos.v2.sim.view.CustomAutoCompleteTextView;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getProductPrice.input.ProductPriceRawInput;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as its own listener in getAdsInforDetail, so onGetAdsInforSuccess and
 * onGetAdsInforFailed receive the ads detail result.
 */
public class TownCenterAdvertisingActivity extends BaseActivity implements GetAdsInforDetailAsynstask.GetAdsInforDetailListener {

    @BindView(R.id.area_auto_text_view)
    CustomAutoCompleteTextView areaAutoCompleteView;
    @BindView(R.id.center_text)
    CustomAutoCompleteTextView centerText;
    @BindView(R.id.have_coverage_check_box)
    CheckBox coverageCheckBox;
    @BindView(R.id.coverage_text)
    TextView coverageText;
    @BindView(R.id.buy_service_check_box)
    CheckBox buyServiceCheckBox;
    @BindView(R.id.allowReceiveWebProtection)
    CheckBox allowReceiveWebProtection;
    @BindView(R.id.coverage_image)
    ImageView coverageImage;
    @BindView(R.id.coverage_layout)
    LinearLayout coverageLayout;

    @BindView(R.id.checkBox_accept_receiveAdsFromSeltevo)
    CheckBox receiveAdsSeltevoCheckBox;
    @BindView(R.id.checkBox_accept_receiveAdsFromOthers)
    CheckBox receiveAdsOthersCheckBox;
    @BindView(R.id.label_accept_Seltevo)
    TextView labelAcceptSeltevo;
    @BindView(R.id.label_accept_FromOthers)
    TextView labelAcceptFromOthers;

    private AreaArrayAdapter areaAdapter;
    private TownCenterArrayAdapter townCenterAdapter;
    private Area selectedArea;
    private TownCenter selectedTownCenter;
    /**
     * Set to 1 only by checkingService when the chosen center's coverage value is positive, and to
     * 0 otherwise or when the center text is cleared; onClickContinue sends it as the coverage
     * string.
     */
    private int selectedCoverage = 0;

    /**
     * Latest area search result; GetAreaAsyncTask replaces this reference rather than filling it,
     * which is why the area adapter is rebuilt after each search.
     */
    private List<Area> listArea = new ArrayList<>();
    /**
     * Every center of the selected area as loaded by GetTownCenterAsyncTask; searchTownCenter
     * filters this list and never changes it.
     */
    private List<TownCenter> listTownCenterByArea = new ArrayList<>();
    /**
     * What the center dropdown currently shows: either a copy of listTownCenterByArea or a
     * filtered subset of it.
     */
    private List<TownCenter> listTownCenter = new ArrayList<>();


    /**
     * One handler and one runnable field serve both the 200 ms dropdown opening and the 1500 ms
     * search delay, so scheduling either cancels whichever is still pending.
     */
    private Handler changedTownCenterKeyHandler = new Handler();
    private Runnable changedTownCenterKeyRunnable;

    /**
     * Set just before the area text is changed by a selection, so the area watcher skips its
     * search once and resets the flag.
     */
    private boolean hasSelectedArea = false;
    /**
     * Marks that the center text is being set from a chosen item, so onTextChanged keeps the
     * selection and the delayed search skips one run.
     */
    private boolean hasSelectedTownCenter = false;
    /**
     * When true, the next beforeTextChanged on the center field skips the empty-area alert; it is
     * reset after every change, so it covers only one change made by code.
     */
    private boolean notAllowCheckArea = false;

    private PrepaidSubscriberInformation prepaidSubscriberInformation;
    private ProductPriceRawInput productPriceInput;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_town_center_advertising);
        ButterKnife.bind(this);

        // Views must be wired before initData, because the ads callback attaches listeners to
        // bound labels.
        initView();
        initData();
    }

    private void initView() {
        setCheckBoxStatus();

        // Runs with no center selected, so the coverage box starts checked and buy-service starts
        // unchecked and disabled.
        checkCenterInput();
        // Clicking either checkbox reapplies the center rules, so a manual change can be
        // overridden; with a zero-coverage center this also shows the no-service dialog again.
        coverageCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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



    /**
     * Cancels whatever is pending on the shared runnable, then opens the center dropdown after 200
     * ms.
     */
    private void showTownCenterDropDown() {
        if (changedTownCenterKeyHandler != null) {
            changedTownCenterKeyHandler.removeCallbacks(changedTownCenterKeyRunnable);
        }
        changedTownCenterKeyRunnable = new Runnable() {
            @Override
            public void run() {
                centerText.showDropDown();
            }
        };
        changedTownCenterKeyHandler.postDelayed(changedTownCenterKeyRunnable, 200);
    }

    private void initTownCenterAutoTextView() {
        // Stops any center text change during setup from raising the empty-area alert.
        notAllowCheckArea = true;
        townCenterAdapter = new TownCenterArrayAdapter(this, R.layout.item_area, listTownCenter);
        centerText.setAdapter(townCenterAdapter);
        // AutoCompleteTextView treats a threshold of zero or less as 1.
        centerText.setThreshold(-1);
        centerText.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                hasSelectedTownCenter = true;
                // Indexes listTownCenter, the list the current adapter was built from.
                selectedTownCenter = listTownCenter.get(i);
                checkingService();
            }
        });
        centerText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Touching an empty center field opens the full list; returning false keeps normal
                // touch handling such as focus and cursor placement.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    String key = centerText.getText().toString();
                    if (key.isEmpty())
                        showTownCenterDropDown();
                }
                return false;
            }
        });
        centerText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String key = areaAutoCompleteView.getText().toString();
                // Warns when the user edits the center before an area is chosen, unless the change
                // comes from setTownCenterEmpty or setup.
                if (!notAllowCheckArea && (key.equals("") || selectedArea == null)) {
                    CommonActivity
                            .createAlertDialog(TownCenterAdvertisingActivity.this, R.string.error_empty_area, R.string.error)
                            .show();
                }
                notAllowCheckArea = false;
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Any edit that does not come from a selection drops the chosen center and hides
                // the coverage indicator.
                if (!hasSelectedTownCenter) {
                    // Cleared selected tower
                    selectedTownCenter = null;
                    setCoverageStatus(false);
                }
                // Clearing the text resets coverage to 0, checks the coverage box, disables
                // buy-service, and shows every center of the area again.
                if (s.toString().trim().isEmpty()) {
                    // set coverage state
                    selectedCoverage = 0;
                    if (!coverageCheckBox.isSelected())
                        coverageCheckBox.setChecked(true);
                    // buy service
                    buyServiceCheckBox.setEnabled(false);
                    buyServiceCheckBox.setChecked(false);
                    // Cleared tower input
                    selectedTownCenter = null;
                    setCoverageStatus(false);

                    // Add all tower to list
                    addAllTownCenter();
                    // Show tower drop down list
                    showTownCenterDropDown();
                } else {
                    // Filter List tower and show dropdown
                    if (changedTownCenterKeyHandler != null) {
                        // Each keystroke restarts the 1500 ms delay, so a search runs only after
                        // typing pauses; for example, typing "lim" quickly gives one search, not
                        // three.
                        changedTownCenterKeyHandler.removeCallbacks(changedTownCenterKeyRunnable);
                    }
                    String areaValue = areaAutoCompleteView.getText().toString();
                    // Without a chosen area there is no center list to search, so no delayed
                    // search is scheduled.
                    if (areaValue.equals("") || selectedArea == null) {
                        return;
                    }
                    changedTownCenterKeyRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // The first run after a selection only clears the flag; the chosen
                            // text is not searched.
                            if (hasSelectedTownCenter) {
                                hasSelectedTownCenter = false;
                                return;
                            }
                            if (!s.toString().trim().isEmpty()) {
                                // A typed search unchecks the coverage box before filtering;
                                // checkingService or checkCenterInput then sets the boxes again.
                                coverageCheckBox.setChecked(false);
                                searchTownCenter(s.toString());
                            }
                        }
                    };
                    changedTownCenterKeyHandler.postDelayed(changedTownCenterKeyRunnable, 1500);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Case-insensitive substring match on full names, then three outcomes: no match shows an error
     * and empties the dropdown; one match is selected at once; several matches become the dropdown
     * items. For example, with centers "San Jose", "San Juan" and "Lima", the key "san" lists two
     * items and "LIM" selects "Lima".
     */
    private void searchTownCenter(String keyToSearch) {

        //filter list tower by name
        List<TownCenter> filterTownList = new ArrayList<>();
        String key = keyToSearch.toLowerCase();
        for (TownCenter towerObj : listTownCenterByArea)
            if (towerObj.getFullName().toLowerCase().contains(key))
                filterTownList.add(towerObj);

        // Clear array tower by type
        listTownCenter.clear();
        // The dropdown is emptied before the result is known, so a failed search leaves no stale
        // suggestions.
        townCenterAdapter.notifyDataSetChanged();

        if (filterTownList.size() == 0) {
            // show error dialog
            if (dialog == null || !dialog.isShowing()) {
                String errorTitle = getString(R.string.error);
                String errorMessage = getString(R.string.the_populated_center_doesnt_exists);
                show(errorTitle, errorMessage);
            }

            checkCenterInput();
        } else if (filterTownList.size() == 1) {
            // Set before setText, so the resulting onTextChanged keeps this center and the delayed
            // search that follows is skipped.
            hasSelectedTownCenter = true;
            selectedTownCenter = filterTownList.get(0);

            centerText.setText(selectedTownCenter.getFullName());
            checkingService();

            // single match is already selected, so no suggestions are shown
            filterTownList = new ArrayList<>();
        }
        // Add filter items
        listTownCenter.addAll(filterTownList);
        setTownCenterAdapter();
    }

    /**
     * Copies every center of the area into the dropdown list and rebinds the adapter; used after
     * loading and when the center text is cleared.
     */
    private void addAllTownCenter() {
        listTownCenter.clear();
        townCenterAdapter.notifyDataSetChanged();
        listTownCenter.addAll(listTownCenterByArea);
        setTownCenterAdapter();
    }

    /**
     * Notifies the old adapter, then binds a new one over listTownCenter, so the view always
     * filters from the current list contents.
     */
    private void setTownCenterAdapter() {
        townCenterAdapter.notifyDataSetChanged();
        townCenterAdapter = new TownCenterArrayAdapter(this, R.layout.item_area, listTownCenter);
        centerText.setAdapter(townCenterAdapter);
    }

    //=====================================================================================================
    //=============TownCenter loading======================================================================
    //=====================================================================================================
    private GetTownCenterAsyncTask.OnGetTownCenterListener townCenterListener = new GetTownCenterAsyncTask.OnGetTownCenterListener() {
        // Replaces the area's full list and shows all of it. Only this path hides the wait
        // progress started in getListTownByArea.
        @Override
        public void onGetTownCenterSuccess(List<TownCenter> townCenterList) {
            hideWaitProgress();
            listTownCenterByArea.clear();
            listTownCenterByArea.addAll(townCenterList);
            addAllTownCenter();
        }
    };

    /**
     * Needs selectedArea to be set; both callers assign it first. The area code scopes the query,
     * and the first argument is an empty string.
     */
    private void getListTownByArea() {
        showWaitProgress(this);
        GetTownCenterAsyncTask getTownCenterAsyncTask = new GetTownCenterAsyncTask("", selectedArea.getAreaCode());
        getTownCenterAsyncTask.setOnGetTownCenterListener(townCenterListener);
        getTownCenterAsyncTask.execute();
    }

    //=====================================================================================================
    //=============AREA ArrayAdapter=======================================================================
    //=====================================================================================================
    private void initDepartmentAutoTextView() {
        areaAdapter = new AreaArrayAdapter(this, R.layout.item_area, listArea);
        areaAutoCompleteView.setAdapter(areaAdapter);
        // Area lookup starts from the first typed character.
        areaAutoCompleteView.setThreshold(1);
        areaAutoCompleteView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hasSelectedArea = true;
                selectedArea = (Area) listArea.  get(position);
                // The center text is cleared before loading, so a center from a previous area
                // cannot remain selected.
                setTownCenterEmpty();
                getListTownByArea();
            }
        });
        areaAutoCompleteView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Don't search areas when the text was set by a selection
                if (hasSelectedArea) {
                    hasSelectedArea = false;
                } else {
                    if (s != null && s.length() > 0) {
                        // A new lookup runs for every non-empty change; each one replaces listArea
                        // when it finishes.
                        new GetAreaAsyncTask(s.toString()).execute();
                    } else {
                        // An emptied area field clears the area, both center lists and the center
                        // text.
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
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Arms notAllowCheckArea so that clearing the center text raises no empty-area alert, then
     * clears only when a center is selected or text is present.
     */
    private void setTownCenterEmpty() {
        notAllowCheckArea = true;
        if (selectedTownCenter != null || !"".equals(centerText.getText().toString())) {
            selectedTownCenter = null;
            centerText.setText("");
        }
    }

    /**
     * No center: coverage is checked and buy-service is disabled. A center: the choice is deferred
     * to checkingService. After that, buy-service is unchecked for coverage 1; otherwise it is
     * checked only if it is enabled. For example, a center with coverage 0 ends with buy-service
     * checked, while no center leaves it unchecked because it is disabled.
     */
    private void checkCenterInput() {
        String key = selectedTownCenter != null ? selectedTownCenter.getFullName() : "";
        boolean isCenterEmpty = key.isEmpty();
        if (isCenterEmpty) {
            coverageCheckBox.setChecked(true);
            buyServiceCheckBox.setChecked(false);
            buyServiceCheckBox.setEnabled(false);
        } else {
            coverageCheckBox.setChecked(false);
            checkingService();
        }
        if (selectedCoverage == 1) {
            buyServiceCheckBox.setChecked(false);
        } else {
            if (buyServiceCheckBox.isEnabled()) {
                buyServiceCheckBox.setChecked(true);
            }
        }
    }

    /**
     * A null center counts as zero coverage.
     */
    private void checkingService() {
        //set coverage when selected town center
        long covegare = 0L;
        if(selectedTownCenter != null) {
            coverageCheckBox.setChecked(false);
            covegare = selectedTownCenter.getCovegare();
        }
        // Positive coverage sets selectedCoverage to 1 and shows the indicator; buy-service stays
        // enabled but unchecked.
        if(covegare > 0) {
            selectedCoverage = 1;
            buyServiceCheckBox.setChecked(false);
            buyServiceCheckBox.setEnabled(true);
            setCoverageStatus(true);
        } else {
            selectedCoverage = 0;
            setCoverageStatus(false);
            // Show error when there is no coverage
            if (dialog == null || !dialog.isShowing()) {
                String errorTitle = getString(R.string.error);
                String errorMessage = getString(R.string.the_service_for_validating_populated_center_is_not_available);
                show(errorTitle, errorMessage);
            }
            // Zero coverage offers the buy-service option checked by default, after the error
            // dialog.
            if (!buyServiceCheckBox.isChecked()) {
                buyServiceCheckBox.setChecked(true);
                buyServiceCheckBox.setEnabled(true);
            }
            // With no usable center, the earlier choice is undone: coverage is checked and
            // buy-service is disabled and unchecked.
            if (selectedTownCenter == null || centerText.getText().toString().trim().isEmpty()){
                coverageCheckBox.setChecked(true);
                coverageCheckBox.setEnabled(true);
                //disabled for checkbox to show checkbox unavailable
                buyServiceCheckBox.setEnabled(false);
                buyServiceCheckBox.setChecked(false);
            }
        }
    }
    /**
     * Switches the indicator between the location text with its image and the no-connection text
     * without the image.
     */
    private void setCoverageStatus(boolean hasCoverage) {
        if(hasCoverage) {
            coverageImage.setVisibility(View.VISIBLE);
            coverageText.setText(R.string.ubicacion_information);
        } else {
            coverageImage.setVisibility(View.GONE);
            coverageText.setText(R.string.has_not_connection);

            if (coverageImage.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(7,0,0,0);
                coverageText.setLayoutParams(params);
            }
        }
    }

    private void setCheckBoxStatus(){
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
     * Both extras stay null when the intent has none. They are passed on unchanged by
     * onClickContinue under the same keys.
     */
    private void initData(){
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            prepaidSubscriberInformation = (PrepaidSubscriberInformation) bundle.getSerializable("PREPAID_SUBS_INFOR");
            productPriceInput =  (ProductPriceRawInput) bundle.getSerializable("PRODUCT_PRICE");
        }
        getAdsInforDetail();
    }

    /**
     * The ads detail request starts as soon as the screen is built; the result arrives in
     * onGetAdsInforSuccess or onGetAdsInforFailed.
     */
    private void getAdsInforDetail(){
        GetAdsInforDetailAsynstask asynstask = new GetAdsInforDetailAsynstask("1");
        asynstask.setListener(this);
        asynstask.execute();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.mnp_populated_center);
    }

    @Override
    public void onGetAdsInforSuccess(ConnectPreObject adsInfoObject) {
        // The labels only get click behaviour after this callback. Each label opens a web view
        // with its own ads detail text, and a null result makes clicks do nothing.
        labelAcceptSeltevo .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adsInfoObject != null) {
                    showWebViewAlert(getString(R.string.text_3_layout_channel_manager), adsInfoObject.getAdsDetail1());
                }
            }
        });

        labelAcceptFromOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adsInfoObject != null) {
                    showWebViewAlert(getString(R.string.text_3_layout_channel_manager), adsInfoObject.getAdsDetail2());
                }
            }
        });
    }


    /**
     * Stops on a validation failure. The flags are written into the price input only when it
     * exists, and the next screen is started either way.
     */
    @OnClick(R.id.btn_continue)
    void onClickContinue() {
        hideSoftKeyboard();
        if (!validateData()) {
            return;
        }
        if (productPriceInput != null){
            productPriceInput.setCoverage(String.valueOf(selectedCoverage));
            // Each checkbox is sent as "1" when checked and "0" when not, including disabled
            // boxes.
            productPriceInput.setCoveragreAgreement1(coverageCheckBox.isChecked() ? "1" : "0");
            productPriceInput.setCoveragreAgreement2(buyServiceCheckBox.isChecked() ? "1" : "0");
            productPriceInput.setAllowReceiveAdvertisingSeltevo(receiveAdsSeltevoCheckBox.isChecked() ? "1" : "0");
            productPriceInput.setAllowReceiveAdvertising(receiveAdsOthersCheckBox.isChecked() ? "1" : "0");
        }
        Intent intent = new Intent(TownCenterAdvertisingActivity.this, PreToPostLineInfoActivity.class);
        intent.putExtra("PREPAID_SUBS_INFOR", prepaidSubscriberInformation);
        intent.putExtra("PRODUCT_PRICE", productPriceInput);
        startActivity(intent);
    }

    /**
     * An area is required. Center text is rejected only when StringUtils.validString accepts it
     * and it is shorter than four characters, so for example "ab" fails. The text is not checked
     * against the selected center.
     */
    private boolean validateData() {
        if (selectedArea == null) {
            show(getString(R.string.error), getString(R.string.mnp_msg_address));
            return false;
        }

        String town = centerText.getText().toString().trim();
        if (StringUtils.validString(town) && town.length() < 4) {
            show(getString(R.string.error), getString(R.string.please_enter_a_valid_populated_center));
            return false;
        }

        return true;
    }

    @Override
    public void onGetAdsInforFailed(String errorCode, String message) {
        // Failure of the ads request is reported through showErrorDialog.
        showErrorDialog(errorCode, message);
    }

    // region Private method
    private void showErrorDialog(String errorCode, String message) {
        hideWaitProgress();
        // An invalid token returns the user to login with the message; every other code shows an
        // error dialog.
        if ("TOKEN_INVALID".equals(errorCode)) {
            CommonActivity.BackFromLogin(this, message);
        } else {
            show(getString(R.string.error), message);
        }
    }
    //endregion

    private class GetAreaAsyncTask extends AsyncTask<String, String, String> {
        private String keySearch;

        GetAreaAsyncTask(String key) {
            keySearch = key;
        }

        @Override
        protected String doInBackground(String... params) {
            return getAreaList();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String resultString) {
            // A single match is selected directly: the flag stops the area watcher from searching
            // again, the centers for that area are loaded, and the list is emptied so no dropdown
            // appears.
            if (listArea.size() == 1) {
                hasSelectedArea = true;
                selectedArea = listArea.get(0);
                areaAutoCompleteView.setText(selectedArea.getFullName());
                setTownCenterEmpty();
                getListTownByArea();
                listArea.clear();
            }
            areaAdapter.notifyDataSetChanged();
            // listArea may now be a different list object, so a new adapter is bound to it.
            areaAdapter = new AreaArrayAdapter(TownCenterAdvertisingActivity.this, R.layout.item_area, listArea);
            areaAutoCompleteView.setAdapter(areaAdapter);
        }

        private String getAreaList() {
            // Assigns the field directly from the background thread; a null result becomes an
            // empty list, so onPostExecute always sees a list.
            listArea = AreaDAL.findAreaList(TownCenterAdvertisingActivity.this, keySearch);
            if (listArea == null) {
                listArea = new ArrayList<>();
            }
            return "";
        }
    }


}
