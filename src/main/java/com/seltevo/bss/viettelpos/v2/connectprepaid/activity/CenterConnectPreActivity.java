/*
 * Collects where a prepaid line will be used and passes it to the next step. The user first picks
 * an area from an autocomplete field that searches the local area database on a background task.
 * Picking an area loads that area's populated centers, which are then filtered locally after a 1.5
 * second pause in typing. The chosen center's coverage sets the coverage text and two checkboxes.
 * Continue validates the selections, copies them and the consent checkboxes into the
 * ConnectPreObject received in the intent, and opens InformationLineaActivity. The flags
 * hasSelectedArea, hasSelectedTownCenter and notAllowCheckArea let the text watchers skip reacting
 * to text the code sets itself.
 */
package com.seltevo.bss.viettelpos.v2.connectprepaid.activity;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.seltevo.bss.viettelpos.v2.connectprepaid.dialog.PolicyInforDetailDialog;
import com.seltevo.bss.viettelpos.v2.connectprepaid.model.ConnectPreObject;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.sim.adapter.AreaArrayAdapter;
import com.seltevo.bss.viettelpos.v2.sim.adapter.TownCenterArrayAdapter;
import com.seltevo.bss.viettelpos.v2.sim.asynctask.GetTownCenterAsyncTask;
import com.seltevo.bss.viettelpos.v2.sim.model.area.Area;
import com.seltevo.bss.viettelpos.v2.sim.model.area.TownCenter;
import com.seltevo.bss.viettelpos.v2.sim.model.area.database.AreaDAL;
import com.seltevo.bss.viettelpos.v2.sim.view.CustomAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

public class CenterConnectPreActivity extends BaseActivity implements GetAdsInforDetailAsynstask.GetAdsInforDetailListener, GetAdvertisingAsyncTask.GetGetAdvertisingListener{

    /**
     * Puts the object under the key "CONNECT_PRE_OBJECT", which initData reads back.
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application context, start
     * this screen.
     */
    public static void start(Context context, ConnectPreObject object){
        Intent starter = new Intent(context, CenterConnectPreActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtra("CONNECT_PRE_OBJECT", object);
        context.startActivity(starter);
    }

    /**
     * Views must be bound before initData and initView run, because both use bound fields.
     * initData's ads request later sets listeners on the label views. setCoverageStatus(false)
     * runs last so the screen opens with the coverage image hidden and the no-connection text
     * shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acvtivity_center_connect_prepaid);
        ButterKnife.bind(this);
        initData();
        initView();
        setCoverageStatus(false);
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.mnp_populated_center);
    }

    /**
     * Nothing is written into connectPreObject unless validation passes, so a rejected attempt
     * leaves the object unchanged. The next screen is started with the application context and
     * gets the same object.
     */
    @OnClick(R.id.mButtonContinue)
    void onClickContinue(){
        hideSoftKeyboard();
        if(!validateData())
            return;

        setDataToObject();

        InformationLineaActivity.start(getApplicationContext(), connectPreObject);
    }

    /**
     * The checkbox still toggles as usual. This click also requests the advertising text. The
     * progress shown here is hidden by onGetAdvertisingSuccess or by showErrorDialog.
     */
    @OnClick(R.id.allowReceiveWebProtection)
    void onClickAllowReceiveWeb(){
        showWaitProgress(CenterConnectPreActivity.this);
        GetAdvertisingAsyncTask getAdvertisingAsyncTask = new GetAdvertisingAsyncTask(this);
        getAdvertisingAsyncTask.setGetListAsyncTaskListener(this);
        getAdvertisingAsyncTask.execute();
    }

    /**
     * Requires selectedArea to be non-null, which validateData ensures before this runs. The
     * address is the untrimmed text of the center field, not selectedTownCenter. Each checkbox
     * maps to 1L or 0L, except web protection, which is stored as the string "1" or "0".
     */
    private void setDataToObject() {
        connectPreObject.setAddress(mEditAddress.getText().toString());
        connectPreObject.setProvince(selectedArea.getProvince());
        connectPreObject.setDistrict(selectedArea.getDistrict());
        connectPreObject.setPrecinct(selectedArea.getPrecinct());
        connectPreObject.setAds(receiveAdsSeltevoCheckBox.isChecked() ? 1L : 0L);
        connectPreObject.setPartnerAds(receiveAdsOthersCheckBox.isChecked() ? 1L : 0L);
        connectPreObject.setAllowReceiveWebProtection(allowReceiveWebProtection.isChecked() ? "1" : "0");
    }

    /**
     * Only the area is mandatory. For the address, only a string that passes
     * StringUtils.validString and is 1 to 3 characters long after trimming is rejected; for
     * example "ab " fails, while "abcd" passes.
     */
    private boolean validateData() {
        if(selectedArea == null){
            show(getString(R.string.error), getString(R.string.mnp_msg_address));
            return false;
        }

        String address = mEditAddress.getText().toString().trim();
        if(StringUtils.validString(address) && address.length() < 4){
            show(getString(R.string.error), getString(R.string.please_enter_a_valid_populated_center));
            return false;
        }
        return true;
    }

    //Center
    @BindView(R.id.area_auto_text_view) CustomAutoCompleteTextView mAutoTxtAddressArea;
    /**
     * Bound to the populated-center field; its adapter is backed by listTownCenter.
     */
    @BindView(R.id.center_text) CustomAutoCompleteTextView mEditAddress;
    @BindView(R.id.buy_service_check_box) CheckBox mChkBuyService;
    /**
     * Rebuilt each time listArea is replaced, so it always points at the current list object.
     */
    private AreaArrayAdapter areaAdapter;
    private TownCenterArrayAdapter townCenterAdapter;
    /**
     * Set by clicking an item or by a single-match search result. Cleared to null whenever the
     * user types, so validation only accepts an area that was actually picked.
     */
    private Area selectedArea;
    private TownCenter selectedTownCenter;
    private List<Area> listArea = new ArrayList<>();

    //Coverage
    private int selectedCoverage = 0;
    /**
     * selectedCoverage, declared above, is 1 when the chosen center's coverage is greater than 0
     * and 0 otherwise; checkCenterInput uses it to decide the buy-service checkbox.
     */
    @BindView(R.id.coverage_layout) LinearLayout mLayoutCoverage;
    @BindView(R.id.have_coverage_check_box) CheckBox mChkHaveCoverage;
    @BindView(R.id.coverage_image) ImageView mImageCoverage;
    @BindView(R.id.coverage_text) TextView mTxtCoverage;

    //Ads
    @BindView(R.id.checkBox_accept_receiveAdsFromSeltevo) CheckBox receiveAdsSeltevoCheckBox;
    @BindView(R.id.checkBox_accept_receiveAdsFromOthers) CheckBox receiveAdsOthersCheckBox;
    @BindView(R.id.allowReceiveWebProtection) CheckBox allowReceiveWebProtection;
    @BindView(R.id.label_accept_Seltevo) TextView labelAcceptSeltevo;
    @BindView(R.id.label_accept_FromOthers) TextView labelAcceptFromOthers;
    /**
     * Created in initData and filled by setDataToObject just before the next screen starts.
     */
    private ConnectPreObject connectPreObject;

    /**
     * A new object is used when the intent has no extras; otherwise the extra stored by start
     * replaces it. The ads detail request starts at once so the label listeners can be set when it
     * returns.
     */
    private void initData() {
        connectPreObject = new ConnectPreObject();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            connectPreObject = (ConnectPreObject) bundle.getSerializable("CONNECT_PRE_OBJECT");
        }

        getAdsInforDetail();
    }

    /**
     * The center view is set up after the area view but before any text can change, because the
     * area watcher's clear path uses townCenterAdapter. checkCenterInput then sets the starting
     * state: no center, so have-coverage is checked and buy-service is unchecked and disabled.
     */
    private void initView() {
        initDepartmentAutoTextView();
        initTownCenterAutoTextView();
        setCheckBoxStatus();
        checkCenterInput();
        mChkHaveCoverage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkCenterInput();
            }
        });

        mChkBuyService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkCenterInput();
            }
        });
    }

    /**
     * Each listener acts only when its box is already checked and sets it checked again;
     * unchecking passes through unchanged.
     */
    private void setCheckBoxStatus() {
        receiveAdsSeltevoCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(receiveAdsSeltevoCheckBox.isChecked())
                    receiveAdsSeltevoCheckBox.setChecked(true);
            }
        });

        receiveAdsOthersCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(receiveAdsOthersCheckBox.isChecked())
                    receiveAdsOthersCheckBox.setChecked(true);
            }
        });
    }
    
    /**
     * true shows the coverage image and the location text; false hides the image and shows the
     * no-connection text.
     */
    private void setCoverageStatus(boolean isActive){
        if (isActive) {
            mImageCoverage.setVisibility(View.VISIBLE);
            mTxtCoverage.setText(R.string.ubicacion_information);
        } else {
            mImageCoverage.setVisibility(View.GONE);
            mTxtCoverage.setText(R.string.has_not_connection);
            if (mImageCoverage.getVisibility() == View.VISIBLE){
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(7, 0, 0, 0);
                mTxtCoverage.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * With a threshold of 1, the suggestion list can appear after the first typed character.
     */
    private void initDepartmentAutoTextView() {
        areaAdapter = new AreaArrayAdapter(
                this, R.layout.item_area, listArea);
        mAutoTxtAddressArea.setAdapter(areaAdapter);
        mAutoTxtAddressArea.setThreshold(1);
        mAutoTxtAddressArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag is set before the view writes the picked item's text, so the resulting
                // onTextChanged skips one search and does not clear the selection just made.
                hasSelectedArea = true;
                selectedArea = listArea.get(position);
                // The old center belongs to the previous area, so it is cleared before the new
                // area's centers are loaded.
                setTownCenterEmpty();
                getListTownByArea();
            }
        });

        mAutoTxtAddressArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Runs on every edit of the area field, including text set by the code; the flag check
            // below handles those programmatic changes.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Consumes the flag set by an item click or a single-match result, so exactly one
                // text change is ignored.
                if (hasSelectedArea) {
                    hasSelectedArea = false;
                    return;
                }

                // An emptied field drops the area, both center lists and the center text, leaving
                // nothing to choose until a new area is found.
                if (charSequence == null || charSequence.length() <= 0) {
                    selectedArea = null;
                    listArea.clear();
                    areaAdapter.notifyDataSetChanged();
                    listTownCenterByArea.clear();
                    townCenterAdapter.notifyDataSetChanged();
                    listTownCenter.clear();
                    setTownCenterEmpty();
                    return;
                }

                // Typed text no longer matches a picked area until one is picked again.
                selectedArea = null;
                // A task is started for every edit; onPostExecute drops results whose key no
                // longer matches the field, so only the latest search fills the list.
                new GetAreaAsyncTask(charSequence.toString()).execute();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * The labels only open their detail text after this succeeds. The listeners use this method's
     * parameter, which hides the activity field of the same name. The Seltevo label shows
     * adsDetail1 and the others label shows adsDetail2.
     */
    @Override
    public void onGetAdsInforSuccess(ConnectPreObject connectPreObject) {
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
     * The same error handling is used for both requests, so token errors and progress hiding
     * behave the same way.
     */
    @Override
    public void onGetAdsInforFailed(String errorCode, String message) {
        showErrorDialog(errorCode, message);
    }

    /**
     * Progress is hidden first because the advertising request showed it. An errorCode of
     * "TOKEN_INVALID" goes to CommonActivity.BackFromLogin with the message; any other code,
     * including null, only shows the message.
     */
    private void showErrorDialog(String errorCode, String message) {
        hideWaitProgress();
        if ("TOKEN_INVALID".equals(errorCode)) {
            CommonActivity.BackFromLogin(this, message);
        } else {
            show(getString(R.string.error), message);
        }
    }

    /**
     * Opens a cancelable PolicyInforDetailDialog with adsDetail1 of the given object.
     */
    private void showAcceptSeltevoDialog(ConnectPreObject connectPreObject) {
        PolicyInforDetailDialog policyInforDetailDialog = PolicyInforDetailDialog.newInstance(connectPreObject.getAdsDetail1());
        policyInforDetailDialog.setCancelable(true);
        policyInforDetailDialog.show(getFragmentManager(), "dialog");

    }

    /**
     * Same as the dialog above, but shows adsDetail2.
     */
    private void showAcceptFromOthersDialog(ConnectPreObject connectPreObject) {
        PolicyInforDetailDialog policyInforDetailDialog = PolicyInforDetailDialog.newInstance(connectPreObject.getAdsDetail2());
        policyInforDetailDialog.setCancelable(true);
        policyInforDetailDialog.show(getFragmentManager(), "dialog");
    }

    /**
     * The task is built with the argument "1"; its result arrives in onGetAdsInforSuccess or
     * onGetAdsInforFailed on this activity.
     */
    private void getAdsInforDetail() {
        GetAdsInforDetailAsynstask getAdsInforDetailAsynstask = new GetAdsInforDetailAsynstask("1");
        getAdsInforDetailAsynstask.setListener(this);
        getAdsInforDetailAsynstask.execute();
    }

    // for hide keyboard
    @Override
    protected void onPause() {
        // Hides the soft keyboard before the activity loses focus, so it does not stay open over
        // the next screen.
        hideSoftKeyboard();
        super.onPause();
    }

    /**
     * Shows the fetched text in a web view alert, then hides the progress started by
     * onClickAllowReceiveWeb.
     */
    @Override
    public void onGetAdvertisingSuccess(String respone) {
        showWebViewAlert(getString(R.string.title_button_advertising), respone);
        hideWaitProgress();
    }

    @Override
    public void onGetAdvertisingFailed(String errorCode, String message) {
        showErrorDialog(errorCode, message);
    }

    /**
     * Searches the area database for one typed key off the UI thread. The returned string is only
     * a placeholder; the results travel in foundAreas.
     */
    private class GetAreaAsyncTask extends AsyncTask<String, String, String> {
        private String keySearch;
        private List<Area> foundAreas = new ArrayList<>();

        GetAreaAsyncTask(String key){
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

        /**
         * Runs on the UI thread, so it is the only place listArea and the area views change.
         */
        @Override
        protected void onPostExecute(String response) {
            // Results for text the field no longer shows are dropped.
            if (!keySearch.equals(mAutoTxtAddressArea.getText().toString())) {
                return;
            }
            // A single match is picked without asking. The flag is set before setText so the area
            // watcher ignores that change. The center list is then loaded, and listArea is emptied
            // so no dropdown appears. For example, a key matching exactly one area fills the field
            // with its getFullNameReverse text.
            listArea = foundAreas;
            if(listArea.size() == 1){
                hasSelectedArea = true;
                selectedArea = listArea.get(0);
                mAutoTxtAddressArea.setText(selectedArea.getFullNameReverse());
                setTownCenterEmpty();
                getListTownByArea();
                listArea.clear();
            }
            areaAdapter.notifyDataSetChanged();
            // The adapter is rebuilt because listArea was replaced above with a new list object,
            // so the old adapter still points at the previous list.
            areaAdapter = new AreaArrayAdapter(CenterConnectPreActivity.this, R.layout.item_area, listArea);
            mAutoTxtAddressArea.setAdapter(areaAdapter);
        }

        private String getAreaList() {
            // Runs on the background thread and fills only foundAreas; listArea and all display
            // updates are handled in onPostExecute.
            foundAreas = AreaDAL.findAreaList(CenterConnectPreActivity.this, keySearch);
            // A null result from AreaDAL is treated as no matches, so onPostExecute always gets a
            // list.
            if (foundAreas == null) {
                foundAreas = new ArrayList<>();
            }

            return "";
        }
    }

    //Town Center
    private List<TownCenter> listTownCenterByArea = new ArrayList<>();
    /**
     * listTownCenterByArea, above, holds every center loaded for the selected area. listTownCenter
     * holds the subset currently shown and backs townCenterAdapter.
     */
    private List<TownCenter> listTownCenter = new ArrayList<>();
    private boolean hasSelectedArea = false;
    /**
     * True after a center is picked by click or by a single search match. It keeps the next text
     * change from clearing the selection, and the delayed runnable consumes it without searching.
     */
    private boolean hasSelectedTownCenter = false;
    /**
     * When true, the next beforeTextChanged on the center field skips the empty-area alert and
     * then resets the flag. Code sets it before changing that field itself.
     */
    private boolean notAllowCheckArea = false;
    /**
     * A single pending runnable is shared by the delayed search (1500 ms) and the dropdown display
     * (200 ms), so posting either one cancels the other.
     */
    private Runnable changedTownCenterKeyRunnable;
    private Handler changedTownCenterKeyHandler = new Handler();

    /**
     * The flag is raised before setText("") so that clearing does not raise the empty-area alert.
     * The empty text then runs the watcher's empty path, which resets the checkboxes and shows the
     * whole list. If there is nothing to clear, the flag stays raised until the next edit.
     */
    private void setTownCenterEmpty() {
        notAllowCheckArea = true;
        if(selectedTownCenter != null || !"".equals(mEditAddress.getText().toString())){
            selectedTownCenter = null;
            mEditAddress.setText("");
        }
    }

    /**
     * Needs a non-null selectedArea. It passes "" and the area code to GetTownCenterAsyncTask, and
     * the success callback hides the progress shown here.
     */
    private void getListTownByArea(){
        showWaitProgress(CenterConnectPreActivity.this);
        GetTownCenterAsyncTask asyncTask = new GetTownCenterAsyncTask("", selectedArea.getAreaCode());
        asyncTask.setOnGetTownCenterListener(townCenterListener);
        asyncTask.execute();
    }

    private GetTownCenterAsyncTask.OnGetTownCenterListener townCenterListener =
            new GetTownCenterAsyncTask.OnGetTownCenterListener() {
        // Replaces the full list for the area, then shows all of it.
        @Override
        public void onGetTownCenterSuccess(List<TownCenter> mList) {
            hideWaitProgress();
            listTownCenterByArea.clear();
            listTownCenterByArea.addAll(mList);
            addAllTownCenter();
        }
    };

    /**
     * Copies the whole area list into the display list, then rebuilds the adapter on it.
     */
    private void addAllTownCenter(){
        listTownCenter.clear();
        townCenterAdapter.notifyDataSetChanged();
        listTownCenter.addAll(listTownCenterByArea);
        setTownCenterAdapter();
    }

    /**
     * Builds a new adapter over the same listTownCenter object and sets it on the field, so the
     * dropdown shows the list's current contents.
     */
    private void setTownCenterAdapter(){
        townCenterAdapter.notifyDataSetChanged();
        townCenterAdapter = new TownCenterArrayAdapter(
                this, R.layout.item_area, listTownCenter);
        mEditAddress.setAdapter(townCenterAdapter);
    }

    /**
     * Sets the flag first so the first change to the center field skips the empty-area alert.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initTownCenterAutoTextView() {
        notAllowCheckArea = true;
        townCenterAdapter = new TownCenterArrayAdapter(this, R.layout.item_area, listTownCenter);
        mEditAddress.setAdapter(townCenterAdapter);
        mEditAddress.setThreshold(-1);
        mEditAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The flag is set before the view writes the picked name, so onTextChanged keeps the
            // selection. Coverage is then checked for the picked center.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hasSelectedTownCenter = true;
                selectedTownCenter = listTownCenter.get(position);
                checkingService();
            }
        });

        mEditAddress.setOnTouchListener(new View.OnTouchListener() {
            // Touching an empty field opens the full list after a short delay. Returning false
            // lets the view still handle the touch normally, for focus and the cursor.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN &&
                        mEditAddress.getText().toString().isEmpty()) {
                    showTownCenterDropDown();
                }
                return false;
            }
        });

        mEditAddress.addTextChangedListener(new TextWatcher() {
            // A user edit while the area text is empty or no area is picked shows an alert but
            // does not block the edit. A raised notAllowCheckArea skips the alert once.
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String dep = mAutoTxtAddressArea.getText().toString();
                if(!notAllowCheckArea && (dep.equals("") || selectedArea == null)){
                    CommonActivity.createAlertDialog(CenterConnectPreActivity.this,
                            R.string.error_empty_area, R.string.error).show();
                }

                notAllowCheckArea = false;
            }

            // Unless a pick just happened, any edit means the text no longer names the selected
            // center, so the selection and coverage status are cleared.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!hasSelectedTownCenter){
                    selectedTownCenter = null;
                    setCoverageStatus(false);
                }

                // An emptied field returns to the starting state: have-coverage checked,
                // buy-service unchecked and disabled, and the whole area list shown in a dropdown.
                if(charSequence.toString().trim().isEmpty()){
                    selectedCoverage = 0;
                    if(!mChkHaveCoverage.isSelected())
                        mChkHaveCoverage.setChecked(true);
                    mChkBuyService.setEnabled(false);
                    mChkBuyService.setChecked(false);
                    selectedTownCenter = null;
                    setCoverageStatus(false);
                    addAllTownCenter();
                    showTownCenterDropDown();
                    return;
                }


                // Each edit cancels the pending runnable and posts a new one. The search therefore
                // runs only after typing pauses for 1500 ms, and only while an area is selected.
                if(changedTownCenterKeyHandler != null)
                    changedTownCenterKeyHandler.removeCallbacks(changedTownCenterKeyRunnable);

                if(!mAutoTxtAddressArea.getText().toString().equals("") &&
                        (selectedArea != null)) {
                    changedTownCenterKeyRunnable = new Runnable() {
                        // If this change came from a pick, the flag is consumed here and no search
                        // runs. Otherwise have-coverage is unchecked and the loaded list is
                        // filtered by the text.
                        @Override
                        public void run() {
                            if (hasSelectedTownCenter) {
                                hasSelectedTownCenter = false;
                                return;
                            }

                            if (!charSequence.toString().trim().isEmpty()) {
                                mChkHaveCoverage.setChecked(false);
                                searchTownCenter(charSequence.toString());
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
     * Example: a center with coverage 3 sets selectedCoverage to 1, enables and unchecks
     * buy-service, and shows the location text. Coverage 0, or no center, sets selectedCoverage to
     * 0 and shows an error unless the inherited dialog is already showing. It then checks
     * buy-service. If there is no center or the text is empty, it goes back to the starting
     * checkbox state.
     */
    private void checkingService(){
        long kq = 0;
        if(selectedTownCenter != null){
            mChkHaveCoverage.setChecked(false);
            kq = selectedTownCenter.getCovegare();
        }

        if(kq > 0){
            selectedCoverage = 1;
            mChkBuyService.setChecked(false);
            mChkBuyService.setEnabled(true);
            setCoverageStatus(true);
        } else {
            selectedCoverage = 0;
            setCoverageStatus(false);

            if(dialog == null || !dialog.isShowing()) {
                show(getString(R.string.error), getString(R.string.the_service_for_validating_populated_center_is_not_available));
            }

            if(!mChkBuyService.isChecked() ) {
                mChkBuyService.setChecked(true);
                mChkBuyService.setEnabled(true);
            }

            if(selectedTownCenter == null ||
                    mEditAddress.getText().toString().trim().isEmpty()){
                mChkHaveCoverage.setChecked(true);
                mChkHaveCoverage.setEnabled(true);
                mChkBuyService.setEnabled(false);
                mChkBuyService.setChecked(false);
            }
        }
    }

    /**
     * Cancelling first also drops any pending search, so only the dropdown display stays
     * scheduled.
     */
    private void showTownCenterDropDown(){
        if(changedTownCenterKeyHandler != null)
            changedTownCenterKeyHandler.removeCallbacks(changedTownCenterKeyRunnable);

        changedTownCenterKeyRunnable = new Runnable() {
            @Override
            public void run() {
                mEditAddress.showDropDown();
            }
        };

        changedTownCenterKeyHandler.postDelayed(changedTownCenterKeyRunnable, 200);
    }

    /**
     * Filters the full area list by case-insensitive substring; for example, key "San" keeps "San
     * Pedro" and "Santa Ana". No match shows an error and resets the checkboxes through
     * checkCenterInput. Exactly one match is picked automatically. Several matches are shown for
     * the user to choose from.
     */
    private void searchTownCenter(String key){
        List<TownCenter> townCenterTmpList = new ArrayList<>();
        key = key.toLowerCase();
        for (TownCenter item : listTownCenterByArea) {
            if (item.getFullName().toLowerCase().contains(key)) {
                townCenterTmpList.add(item);
            }
        }

        listTownCenter.clear();
        townCenterAdapter.notifyDataSetChanged();
        if (townCenterTmpList.size() == 0) {

            if(dialog == null || !dialog.isShowing()) {
                show(getString(R.string.error), getString(R.string.the_populated_center_doesnt_exists));
            }

            checkCenterInput();

        } else if (townCenterTmpList.size() == 1) {
            hasSelectedTownCenter = true;
            selectedTownCenter = townCenterTmpList.get(0);
            // setText runs while hasSelectedTownCenter is true, so the watcher keeps this
            // selection. The runnable that change posts later consumes the flag.
            mEditAddress.setText(selectedTownCenter.getFullName());
            checkingService();
            // Emptied so no dropdown shows after the automatic pick.
            townCenterTmpList = new ArrayList<>();
        }
        listTownCenter.addAll(townCenterTmpList);
        setTownCenterAdapter();
    }

    /**
     * Works from selectedTownCenter, not from the field text. With no center, have-coverage is
     * checked and buy-service is disabled. The final step then sets buy-service by
     * selectedCoverage: 1 unchecks it, and 0 checks it only if it is enabled. So at startup, with
     * buy-service disabled, it stays unchecked.
     */
    private void checkCenterInput(){
        String inputEdit = (selectedTownCenter != null) ? selectedTownCenter.getFullName() : "";
        if (inputEdit.isEmpty()){
            mChkHaveCoverage.setChecked(true);
            mChkBuyService.setChecked(false);
            mChkBuyService.setEnabled(false);
        } else {
            mChkHaveCoverage.setChecked(false);
            checkingService();
        }

        if(selectedCoverage == 1){
            mChkBuyService.setChecked(false);
        } else {
            if(mChkBuyService.isEnabled())
                mChkBuyService.setChecked(true);
        }
    }
}
