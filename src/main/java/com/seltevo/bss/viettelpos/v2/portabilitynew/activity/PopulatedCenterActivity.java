/*
 * Collects the area and populated center for a porting request, shows whether the chosen center
 * has coverage, and forwards the data to LineInformationActivity. Typing an area runs a background
 * database search. Picking or uniquely matching an area fetches its centers, and typed center text
 * is then filtered locally after a 1.5-second pause. The flags hasSelectedArea,
 * hasSelectedTownCenter and notAllowCheckArea stop the text watchers from reacting to text the
 * code writes itself. checkCenterInput and checkingService derive the two checkbox states from
 * selectedTownCenter, and onClickContinue copies everything into the PortingObject once validation
 * passes.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import com.seltevo.bss.viettelpos.v2.connectprepaid.asyncTasks.GetAdvertisingAsyncTask;
import com.seltevo.bss.viettelpos.v2.connectprepaid.model.ConnectPreObject;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.portabilitynew.objects.PortingObject;
import com.seltevo.bss.viettelpos.v2.sim.adapter.AreaArrayAdapter;
import com.seltevo.bss.viettelpos.v2.sim.adapter.TownCenterArrayAdapter;
import com.seltevo.bss.viettelpos.v2.sim.asynctask.GetTownCenterAsyncTask;
import com.seltevo.bss.viettelpos.v2.sim.model.area.Area;
import com.seltevo.bss.viettelpos.v2.sim.model.area.TownCenter;
import com.seltevo.bss.viettelpos.v2.sim.model.area.database.AreaDAL;
import com.seltevo.bss.viettelpos.v2.sim.view.CustomAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

public class PopulatedCenterActivity extends BaseActivity implements GetAdvertisingAsyncTask.GetGetAdvertisingListener, GetAdsInforDetailAsynstask.GetAdsInforDetailListener {

    @BindView(R.id.checkBoxAcceptAllowReceiveWeb)
    CheckBox checkBoxAcceptAllowReceiveWeb;
    @BindView(R.id.coverage_image)
    ImageView coverageImage;
    @BindView(R.id.coverage_text)
    TextView coverageText;
    @BindView(R.id.area_auto_text_view)
    CustomAutoCompleteTextView areaAutoCompleteView;
    @BindView(R.id.coverage_layout)
    LinearLayout coverageLayout;
    @BindView(R.id.center_text)
    CustomAutoCompleteTextView centerText;

    @BindView(R.id.have_coverage_check_box)
    CheckBox coverageCheckBox;

    @BindView(R.id.buy_service_check_box)
    CheckBox buyServiceCheckBox;

    @BindView(R.id.checkBox_accept_receiveAdsFromSeltevo)
    CheckBox receiveAdsSeltevoCheckBox;
    @BindView(R.id.checkBox_accept_receiveAdsFromOthers)
    CheckBox receiveAdsOthersCheckBox;
    @BindView(R.id.label_accept_fragment_receiveAdsFromSeltevo)
    TextView labelAcceptSeltevo;

    @BindView(R.id.label_accept_fragment_receiveAdsFromOthers)
    TextView labelAcceptFromOthers;

    //datamodel
    private PortingObject selectedPorting = new PortingObject();
    private Area selectedArea;
    private TownCenter selectedTownCenter;
    /**
     * Set to 1 when the selected center reports coverage above zero, else 0; sent as a string in
     * the porting data.
     */
    private int selectedCoverage = 0;

    /**
     * Area search matches that back the area suggestions; the whole list is replaced after each
     * search.
     */
    private List<Area> listArea = new ArrayList<>();
    /**
     * Every center fetched for the selected area, kept so typed text can be filtered locally
     * without another fetch.
     */
    private List<TownCenter> listTownCenterByArea = new ArrayList<>();
    /**
     * The subset of centers currently offered in the dropdown; the center adapter is always built
     * on this list.
     */
    private List<TownCenter> listTownCenter = new ArrayList<>();

    private AreaArrayAdapter areaAdapter;
    private TownCenterArrayAdapter townCenterAdapter;
    /**
     * Set before the area text changes through code or a pick, so the next onTextChanged skips the
     * search and only resets the flag.
     */
    private boolean hasSelectedArea = false;
    /**
     * Set when a center is picked or uniquely matched; it stops the center watcher from clearing
     * selectedTownCenter and makes a pending delayed search consume the flag and stop.
     */
    private boolean hasSelectedTownCenter = false;
    /**
     * While true, the next beforeTextChanged on the center field skips the empty-area alert; it is
     * reset after each change.
     */
    private boolean notAllowCheckArea = false;

    /**
     * The single pending delayed action, either a search or opening the dropdown, so the next
     * keystroke can cancel it before posting another.
     */
    private Runnable changedTownCenterKeyRunnable;
    private Handler changedTownCenterKeyHandler = new Handler();

    /**
     * Ad details from the fetch started in onCreate; the label click handlers do nothing while
     * this is null.
     */
    private ConnectPreObject adsObject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_populated_center);
        ButterKnife.bind(this);
        initData();
        initView();
        // Starts with the "no connection" state until a center with coverage is chosen.
        setCoverageStatus(false);
        getAdsInforDetail();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.mnp_populated_center);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            selectedPorting = (PortingObject) bundle.getSerializable("PORTING_OBJECT");
        }
    }

    private void initView() {
        // Runs before any center exists, so it checks the coverage box and leaves buy-service
        // unchecked and disabled.
        checkCenterInput();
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
        // Both views must be ready before the user types, because the area watcher's empty-text
        // branch notifies townCenterAdapter, which the second call creates.
        initDepartmentAutoTextView();
        initTownCenterAutoTextView();
    }

    @OnClick(2131296688)
    void onClickContinue() {
        hideSoftKeyboard();
        // A failed check shows its own dialog and keeps the user on this screen.
        if (!validateData()) {
            return;
        }

        // validateData already rejects a null area, so this block runs whenever execution gets
        // here.
        if (selectedArea != null) {
            selectedPorting.setAreaCode(selectedArea.getAreaCode());
            selectedPorting.setDepartment(selectedArea.getProvince());
            selectedPorting.setProvince(selectedArea.getDistrict());
            selectedPorting.setDistrict(selectedArea.getPrecinct());
        }
        // Checkbox states travel as "1"/"0" strings; for example, coverage checked and buy-service
        // unchecked give "1" and "0".
        selectedPorting.setCoverageAgreement1(coverageCheckBox.isChecked() ? "1" : "0");
        selectedPorting.setCoverageAgreement2(buyServiceCheckBox.isChecked() ? "1" : "0");
        selectedPorting.setCoverage(String.valueOf(selectedCoverage));
        selectedPorting.setAllowReceiveAdvertising(receiveAdsOthersCheckBox.isChecked() ? "1" : "0");
        selectedPorting.setAllowReceiveAdvertisingSeltevo(receiveAdsSeltevoCheckBox.isChecked() ? "1" : "0");
        // Follows the web-protection checkbox.
        selectedPorting.setAllowReceiveWebProtection(checkBoxAcceptAllowReceiveWeb.isChecked() ? "1" : "0");

        Intent intent = new Intent(this, LineInformationActivity.class);
        intent.putExtra("PORTING_OBJECT", selectedPorting);
        startActivity(intent);
    }

    @OnClick(R.id.checkBoxAcceptAllowReceiveWeb)
    void onClickAllowReceiveWeb() {
        // Either advertising callback hides this progress indicator.
        showWaitProgress(this);
        GetAdvertisingAsyncTask getAdvertisingAsyncTask = new GetAdvertisingAsyncTask(this);
        getAdvertisingAsyncTask.setGetListAsyncTaskListener(this);
        getAdvertisingAsyncTask.execute();
    }

    private boolean validateData() {
        // An area is required. A center name that passes StringUtils.validString must be at least
        // 4 characters after trimming, so "Abc" is rejected.
        if (selectedArea == null) {
            show(getString(R.string.error), getString(R.string.mnp_msg_address));
            return false;
        }

        String centerName = centerText.getText().toString().trim();
        if (StringUtils.validString(centerName) && centerName.length() < 4) {
            show(getString(R.string.error), getString(R.string.please_enter_a_valid_populated_center));
            return false;
        }
        return true;
    }

    private void setCoverageStatus(boolean status) {
        // Switches the coverage icon and label together, so the two never disagree.
        if (status) {
            coverageImage.setVisibility(View.VISIBLE);
            coverageText.setText(R.string.has_connection);
        } else {
            coverageImage.setVisibility(View.GONE);
            coverageText.setText(R.string.has_not_connection);
        }
    }

    private void initDepartmentAutoTextView() {
        areaAdapter = new AreaArrayAdapter(this, R.layout.item_area, listArea);
        areaAutoCompleteView.setAdapter(areaAdapter);
        // A threshold of 1 lets suggestions appear after a single typed character.
        areaAutoCompleteView.setThreshold(1);
        areaAutoCompleteView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a suggestion marks the area as chosen, drops any center from the
                // previous area and loads this area's centers.
                hasSelectedArea = true;
                selectedArea = listArea.get(position);
                setTownCenterEmpty();
                getListTownByArea();
            }
        });
        areaAutoCompleteView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The one change after an area is picked or set through code is ignored apart from
                // clearing the flag.
                if (hasSelectedArea) {
                    hasSelectedArea = false;
                } else {
                    // Each non-empty edit clears the current area and starts a new background
                    // search; GetAreaAsyncTask replaces listArea when it finishes.
                    if (s != null && s.length() > 0) {
                        selectedArea = null;
                        GetAreaAsyncTask getAreaTask = new GetAreaAsyncTask(s.toString());
                        getAreaTask.execute();
                    } else {
                        // An emptied field resets the area, both suggestion lists and the center
                        // text.
                        selectedArea = null;
                        listArea.clear();
                        areaAdapter.notifyDataSetChanged();
                        listTownCenterByArea.clear();
                        townCenterAdapter.notifyDataSetChanged();
                        setTownCenterEmpty();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onGetAdvertisingSuccess(String advertisingContent) {
        // The progress indicator from onClickAllowReceiveWeb is hidden after the alert is shown.
        showWebViewAlert(getString(R.string.title_button_advertising), advertisingContent);
        hideWaitProgress();
    }

    @Override
    public void onGetAdvertisingFailed(String errorCode, String errorDescription) {
        hideWaitProgress();
        // TOKEN_INVALID passes control to CommonActivity.BackFromLogin with the description; any
        // other code appears as an error dialog.
        if ("TOKEN_INVALID".equals(errorCode)) {
            CommonActivity.BackFromLogin(this, errorDescription);
        } else {
            show(getString(R.string.error), errorDescription);
        }
    }

    /**
     * Searches areas off the UI thread using keySearch. The String result carries nothing and only
     * marks completion, while the matches travel in foundAreas.
     */
    private class GetAreaAsyncTask extends AsyncTask<String, String, String> {
        private String keySearch = "";
        private List<Area> foundAreas = new ArrayList<>();

        GetAreaAsyncTask(String keySearch) {
            this.keySearch = keySearch;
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
        protected void onPostExecute(String s) {
            listArea = foundAreas;
            // A single match becomes the selection. The field shows that area's full name, with
            // hasSelectedArea set first so the watcher skips the change. The suggestions are then
            // emptied and the area's centers are loaded.
            if (listArea.size() == 1) {
                hasSelectedArea = true;
                selectedArea = listArea.get(0);
                areaAutoCompleteView.setText(selectedArea.getFullNameReverse());
                listArea.clear();
                setTownCenterEmpty();
                getListTownByArea();
            }
            areaAdapter.notifyDataSetChanged();
            // The adapter is rebuilt because listArea was replaced above with a new list that
            // the old adapter does not hold.
            areaAdapter = new AreaArrayAdapter(PopulatedCenterActivity.this, R.layout.item_area, listArea);
            areaAutoCompleteView.setAdapter(areaAdapter);
        }

        private String getAreaList() {
            // Runs on the background thread and keeps the result in the task until
            // onPostExecute; a null result becomes an empty list.
            List<Area> result = AreaDAL.findAreaList(PopulatedCenterActivity.this, keySearch);
            foundAreas = result != null ? result : new ArrayList<Area>();
            return "";
        }
    }

    @Override
    public void onGetAdsInforSuccess(final ConnectPreObject connectPreObject) {
        // Stored so each label click reads the latest details: the first label shows getAdsDetail1
        // and the second shows getAdsDetail2.
        adsObject = connectPreObject;
        labelAcceptSeltevo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adsObject != null)
                    showWebViewAlert(getString(R.string.text_3_layout_channel_manager), adsObject.getAdsDetail1());
            }
        });
        labelAcceptFromOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adsObject != null)
                    showWebViewAlert(getString(R.string.text_3_layout_channel_manager), adsObject.getAdsDetail2());
            }
        });
    }

    @Override
    public void onGetAdsInforFailed(String errorCode, String errorDescription) {
        // On failure adsObject stays null, so clicks on the labels show nothing.
        handleCommonError(errorCode, errorDescription);
    }

    private void setTownCenterEmpty() {
        // The flag is always set, but the text is cleared only when there is a center or text to
        // clear, so an already empty field starts no watcher call.
        notAllowCheckArea = true;
        if (selectedTownCenter != null || !"".equals(centerText.getText().toString())) {
            selectedTownCenter = null;
            centerText.setText("");
        }
    }

    private void getListTownByArea() {
        // The success listener below hides this progress indicator.
        showWaitProgress(this);
        // An empty search key with the area code requests every center of the area.
        GetTownCenterAsyncTask getTowncenterTask = new GetTownCenterAsyncTask("", selectedArea.getAreaCode());
        getTowncenterTask.setOnGetTownCenterListener(townCenterListener);
        getTowncenterTask.execute();
    }

    private GetTownCenterAsyncTask.OnGetTownCenterListener townCenterListener = new GetTownCenterAsyncTask.OnGetTownCenterListener() {
        @Override
        public void onGetTownCenterSuccess(List<TownCenter> result) {
            hideWaitProgress();
            // Keeps the full area list for local filtering, then shows all of it in the dropdown.
            listTownCenterByArea.clear();
            listTownCenterByArea.addAll(result);
            addAllTownCenter();
        }
    };

    private void addAllTownCenter() {
        // Copies the area's full center list into the shown list and rebinds the adapter to it.
        listTownCenter.clear();
        townCenterAdapter.notifyDataSetChanged();
        listTownCenter.addAll(listTownCenterByArea);
        setTownCenterAdapter();
    }

    private void setTownCenterAdapter() {
        // The old adapter is notified before a new one is bound to the same listTownCenter list.
        townCenterAdapter.notifyDataSetChanged();
        townCenterAdapter = new TownCenterArrayAdapter(this, R.layout.item_area, listTownCenter);
        centerText.setAdapter(townCenterAdapter);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initTownCenterAutoTextView() {
        // Lets the center field's first change pass without the empty-area alert.
        notAllowCheckArea = true;
        townCenterAdapter = new TownCenterArrayAdapter(this, R.layout.item_area, listTownCenter);
        centerText.setAdapter(townCenterAdapter);
        // Threshold is set to -1.
        centerText.setThreshold(-1);
        centerText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hasSelectedTownCenter = true;
                // Picking marks the center as chosen, so the watcher and any pending search leave
                // it alone, and then re-evaluates coverage.
                selectedTownCenter = listTownCenter.get(position);
                checkingService();
            }
        });
        centerText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching an empty center field opens the full list after
                // showTownCenterDropDown's 200 ms delay; returning false lets normal touch
                // handling go on.
                if (event.getAction() == MotionEvent.ACTION_DOWN && centerText.getText().toString().isEmpty()) {
                    showTownCenterDropDown();
                }
                return false;
            }
        });
        centerText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String area = areaAutoCompleteView.getText().toString();
                // A user edit of the center while the area is empty or unresolved raises an alert;
                // the flag exempts only the single change right after it is set.
                if (!notAllowCheckArea && (area.equals("") || selectedArea == null)) {
                    CommonActivity.createAlertDialog(PopulatedCenterActivity.this, R.string.error_empty_area, R.string.error).show();
                }
                notAllowCheckArea = false;
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Any typed change drops an earlier center unless the change came from a pick.
                if (!hasSelectedTownCenter) {
                    selectedTownCenter = null;
                    setCoverageStatus(false);
                }

                // Emptying the field sets coverage to 0, checks the coverage box, unchecks and
                // disables buy-service, and reopens the area's full center list.
                if (s.toString().trim().isEmpty()) {
                    selectedCoverage = 0;
                    if (!coverageCheckBox.isSelected()) {
                        coverageCheckBox.setChecked(true);
                    }
                    buyServiceCheckBox.setEnabled(false);
                    buyServiceCheckBox.setChecked(false);
                    selectedTownCenter = null;
                    setCoverageStatus(false);
                    addAllTownCenter();
                    showTownCenterDropDown();
                } else {
                    // Each keystroke cancels the pending action, so the search runs once, 1500 ms
                    // after the last change; typing three letters quickly gives one search with
                    // all three.
                    if (changedTownCenterKeyHandler != null) {
                        changedTownCenterKeyHandler.removeCallbacks(changedTownCenterKeyRunnable);
                    }

                    // With no resolved area there is no center list to filter, so nothing is
                    // scheduled.
                    if (areaAutoCompleteView.getText().toString().equals("") || selectedArea == null) {
                        return;
                    }

                    changedTownCenterKeyRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // If a pick happened during the wait, the search is skipped and the
                            // flag is consumed.
                            if (hasSelectedTownCenter) {
                                hasSelectedTownCenter = false;
                                return;
                            }
                            if (!s.toString().trim().isEmpty()) {
                                coverageCheckBox.setChecked(false);
                                searchTownCenter(s.toString());
                            }
                        }
                    };
                    changedTownCenterKeyHandler.postDelayed(changedTownCenterKeyRunnable, 1500);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void checkingService() {
        // Coverage counts only when the selected center reports a value above zero; having no
        // center behaves like zero coverage.
        long covegare = 0;
        if (selectedTownCenter != null) {
            coverageCheckBox.setChecked(false);
            covegare = selectedTownCenter.getCovegare();
        }
        if (covegare > 0) {
            // Covered: selectedCoverage becomes 1, the status shows a connection, and buy-service
            // is enabled but unchecked.
            selectedCoverage = 1;
            buyServiceCheckBox.setChecked(false);
            buyServiceCheckBox.setEnabled(true);
            setCoverageStatus(true);
        } else {
            // Not covered: an error appears unless a dialog is already showing, and buy-service is
            // checked and enabled.
            selectedCoverage = 0;
            setCoverageStatus(false);
            if (dialog == null || !dialog.isShowing()) {
                show(getString(R.string.error), getString(R.string.the_service_for_validating_populated_center_is_not_available));
            }
            if (!buyServiceCheckBox.isChecked()) {
                buyServiceCheckBox.setChecked(true);
                buyServiceCheckBox.setEnabled(true);
            }
            // With no center or an empty field, the boxes return to the default: coverage checked,
            // buy-service unchecked and disabled.
            if (selectedTownCenter == null || centerText.getText().toString().trim().isEmpty()) {
                coverageCheckBox.setChecked(true);
                coverageCheckBox.setEnabled(true);
                buyServiceCheckBox.setEnabled(false);
                buyServiceCheckBox.setChecked(false);
            }
        }
    }

    private void showTownCenterDropDown() {
        // Shares the delayed-action slot with the search, so opening the dropdown cancels a
        // pending search and the reverse.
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

    private void searchTownCenter(String key){
        // Case-insensitive substring match over the area's full center list; for example, the key
        // "ana" matches "Santa Ana".
        List<TownCenter> listSearch = new ArrayList<>();
        key = key.toLowerCase();
        for(TownCenter item : listTownCenterByArea){
            if(item.getFullName().toLowerCase().contains(key)){
                listSearch.add(item);
            }
        }
        listTownCenter.clear();
        townCenterAdapter.notifyDataSetChanged();
        // No match: an error appears unless a dialog is showing, and the checkboxes are reset from
        // the current selection.
        if(listSearch.size() == 0 ){
            if(dialog == null || !dialog.isShowing()){
                show(getString(R.string.error), getString(R.string.the_populated_center_doesnt_exists));
            }
            checkCenterInput();
        }else if(listSearch.size() == 1){
            // A single match is selected and written to the field, with hasSelectedTownCenter set
            // first; listSearch is then emptied so no suggestions remain after the choice.
            hasSelectedTownCenter = true;
            selectedTownCenter = listSearch.get(0);
            centerText.setText(selectedTownCenter.getFullName());
            checkingService();
            listSearch = new ArrayList<>();
        }
        // Two or more matches become the dropdown suggestions.
        listTownCenter.addAll(listSearch);
        setTownCenterAdapter();
    }

    private void checkCenterInput(){
        // Without a center the boxes take the default state; with one, checkingService decides
        // them from its coverage.
        String town = selectedTownCenter != null ? selectedTownCenter.getFullName() : "";
        if(town.isEmpty()){
            coverageCheckBox.setChecked(true);
            buyServiceCheckBox.setChecked(false);
            buyServiceCheckBox.setEnabled(false);
        }else{
            coverageCheckBox.setChecked(false);
            checkingService();
        }

        // Afterwards buy-service is unchecked when covered, or checked whenever it is enabled; an
        // uncovered center therefore leaves it checked and enabled.
        if(selectedCoverage == 1){
            buyServiceCheckBox.setChecked(false);
        }else if(buyServiceCheckBox.isEnabled()){
            buyServiceCheckBox.setChecked(true);
        }
    }

    private void getAdsInforDetail(){
        // Requests ad details with the argument "1"; the result arrives in onGetAdsInforSuccess or
        // onGetAdsInforFailed.
        GetAdsInforDetailAsynstask task = new GetAdsInforDetailAsynstask("1");
        task.setListener(this);
        task.execute();
    }
}
