/*
 * Collects the remaining registration details for a SIM subscriber, shows the identity data
 * already held by the host SimActivity, and sends the registration or hands off to the update
 * flow. The user first picks an area, which is searched in a local database on a background task.
 * Picking an area loads its town centers through GetTownCenterAsyncTask, and typing then filters
 * them locally. The chosen town center's coverage value drives the Si/No label and the two
 * coverage checkboxes. Flags such as hasSelectedArea, hasSelectedTownCenter and notAllowCheckArea
 * let code-driven text changes skip one reaction of the text watchers. The right button then
 * checks the area and both consent pairs, and either asks for an OTP and a fingerprint, or
 * registers through RegisterSubscriberInformationAsyncTask, in some cases after a video check.
 */
package com.seltevo.bss.viettelpos.v2.sim;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.buyanypay.actitvities.PlayVideoActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.CheckVideoManager;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.RegisterSubscriberInformationAsyncTask;
import com.seltevo.bss.viettelpos.v2.domain.model.RegisterSubscriberInformation;
import com.seltevo.bss.viettelpos.v2.sim.adapter.AreaArrayAdapter;
import com.seltevo.bss.viettelpos.v2.sim.adapter.TownCenterArrayAdapter;
import com.seltevo.bss.viettelpos.v2.sim.asynctask.GetTownCenterAsyncTask;
import com.seltevo.bss.viettelpos.v2.sim.model.area.Area;
import com.seltevo.bss.viettelpos.v2.sim.model.area.TownCenter;
import com.seltevo.bss.viettelpos.v2.sim.model.area.database.AreaDAL;
import com.seltevo.bss.viettelpos.v2.sim.view.CustomAutoCompleteTextView;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crash.FirebaseCrash;

import java.util.ArrayList;
import java.util.List;

public class SimCheckInfoFragment extends ViettelFragment implements View.OnClickListener,
        RegisterSubscriberInformationAsyncTask.OnRegisterSubscriberInformationListener {
    /**
     * Label written to coverageTv when the selected town center reports no coverage.
     */
    private static final String TAG_NO = "No";
    /**
     * Label for a town center with coverage above zero; checkCenterInput also compares coverageTv
     * against it to decide cbTwo.
     */
    private static final String TAG_SI = "Si";
    private static final String TAG_SI_NO = "Si/No";
    /**
     * Prefix for the crash report built when prepareRegisterInformation fails.
     */
    private final String TAG = SimCheckInfoFragment.class.getSimpleName();
    /**
     * Display-only fields, filled once in init from the host activity.
     */
    private TextView serialSim, msi, dni, name, dateOfBirth, imeiHandsetTv;


    private TextView coverageTv;
    private EditText otpInput;

    /**
     * Host activity, cast in init and lazily by getMainActivity; every form value outside this
     * view comes from it.
     */
    private SimActivity simActivity;
    /**
     * Resolved in onAttach from the activity, or else from the parent fragment.
     */
    private SimCheckInfoCallBack callBack;
    /**
     * onNextScreen dereferences this without a null check, so it must be set before a video check
     * or a video result can finish.
     */
    private OnSimCheckInfoListener onSimCheckInfoListener;
    /**
     * When true, checkingService does not force cbTwo on for a no-coverage center, and then resets
     * the flag to false.
     */
    private boolean isSubmitting = false;
    /**
     * The Ads and Other consents are each a pair of accept and decline boxes; onClick keeps each
     * pair at most one checked.
     */
    private CheckBox checkBoxAcceptReceive_Ads;
    private CheckBox checkBoxNotAcceptReceive_Ads;
    private CheckBox checkBoxAcceptReceive_Other;
    private CheckBox checkBoxNotAcceptReceive_Other;


    /**
     * cbOne ends up checked when no town center is chosen; cbTwo is enabled only once a town
     * center has been checked for coverage.
     */
    private CheckBox cbOne, cbTwo;


    /**
     * Last coverage label set by checkingService; init copies it back into coverageTv when the
     * view is recreated.
     */
    private String siNoStr = "";
    /**
     * Picks, in the new-SIM flow, between the video check and registering at once.
     */
    private boolean isNewSimRegistration = false;

    private CustomAutoCompleteTextView areaAutoCompleteView;
    private TownCenterArrayAdapter townCenterAdapter;
    private AreaArrayAdapter areaAdapter;
    private CustomAutoCompleteTextView townCenterAutoCompleteView;

    /**
     * Backs the area adapter; GetAreaAsyncTask replaces the whole list object, so the adapter is
     * rebuilt after each search.
     */
    private List<Area> listArea = new ArrayList<Area>();
    private Area selectedArea;
    /**
     * All town centers of the selected area, as loaded from the server; the search filters this
     * list.
     */
    private List<TownCenter> listTownCenterByArea = new ArrayList<TownCenter>();
    /**
     * The filtered list the town-center dropdown shows; item positions from a click index into it.
     */
    private List<TownCenter> listTownCenter = new ArrayList<TownCenter>();
    private TownCenter selectedTownCenter;
    /**
     * Set just before text is changed in code, so the area watcher skips one search and clears the
     * flag.
     */
    private boolean hasSelectedArea = false;
    /**
     * Consumed by the delayed town-center runnable, so text set from a selection does not start a
     * new search.
     */
    private boolean hasSelectedTownCenter = false;
    /**
     * Suppresses the empty-area alert for exactly one town-center text change; beforeTextChanged
     * clears it each time.
     */
    private boolean notAllowCheckArea = false;
    /**
     * One handler and one runnable field serve both the 300 ms search debounce and the 200 ms
     * dropdown delay, so posting either cancels the one still pending.
     */
    private Handler changedTownCenterKeyHandler = new Handler();
    private Runnable changedTownCenterKeyRunnable;

    /**
     * Hides the progress shown by getListTownByArea, replaces the area's town centers and
     * refreshes the shown list with all of them.
     */
    private GetTownCenterAsyncTask.OnGetTownCenterListener townCenterListener = new GetTownCenterAsyncTask.OnGetTownCenterListener() {
        @Override
        public void onGetTownCenterSuccess(List<TownCenter> lstResult) {
            hideWaitProgress();
            listTownCenterByArea.clear();
            listTownCenterByArea.addAll(lstResult);
            addAllTownCenter();

        }
    };

    private ImageView emptyView;

    /**
     * Set to the exception text when prepareRegisterInformation fails; read through
     * getRegisteredErrorCode.
     */
    private String registeredErrorCode;
    private String registeredServerError;

    /**
     * Static, so one value is shared by every instance and the last newInstance call wins; when
     * true the OTP view stays hidden and an empty OTP is accepted.
     */
    private static boolean isOwner;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            callBack = (SimCheckInfoCallBack) getActivity();
        } catch (ClassCastException e) {
            try {
                // Falls back to the parent fragment when the host activity does not implement the
                // callback, so the fragment can also be nested.
                callBack = (SimCheckInfoCallBack) getParentFragment();
            } catch (ClassCastException e2) {
                throw new ClassCastException(getActivity().toString()
                        + " must implement" + SimCheckInfoCallBack.class.getName());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_sim_update_more_information, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    @Override
    public void onDestroy() {
        // Hides the keyboard through otpInput's window token, so this needs the view to have been
        // created.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(otpInput.getWindowToken(), 0);
        super.onDestroy();
        // Closes the area database after the fragment is torn down; area searches reopen it
        // through AreaDAL.findAreaList.
        AreaDAL.closeDB();
    }

    private void init(View view) {
        // Field values come from SimActivity; a host of any other type fails here with
        // ClassCastException.
        simActivity = (SimActivity) getActivity();
        dni = (TextView) view.findViewById(R.id.dni_tv);
        dni.setText(simActivity.getDniStr());
        serialSim = (TextView) view.findViewById(R.id.serial_sim_tv);
        serialSim.setText(simActivity.getSerialSim());
        msi = (TextView) view.findViewById(R.id.msi_tv);
        msi.setText(simActivity.getMsisdn());
        name = (TextView) view.findViewById(R.id.name_tv);
        name.setText(simActivity.getFullName());
        dateOfBirth = (TextView) view.findViewById(R.id.birthday_tv);

        // Shows an empty birthday when the activity holds no date of birth.
        String birthday = "";
        if (simActivity.getDateOfBirth() != null)
            birthday = simActivity.getDateOfBirth().getBirthday();
        dateOfBirth.setText(birthday);
        imeiHandsetTv = (TextView) view.findViewById(R.id.imei_handset_tv);
        imeiHandsetTv.setText(getMainActivity().getImeiHandsetStr());
        emptyView = (ImageView) view.findViewById(R.id.empty_view);
        coverageTv = view.findViewById(R.id.activity_input_customer_infor_coverage_tv);
        cbOne = view.findViewById(R.id.cbHaveCoverage);
        cbTwo = view.findViewById(R.id.cbBuyService);
        checkBoxAcceptReceive_Ads = view.findViewById(R.id.checkBoxAcceptReceive_Ads);
        checkBoxNotAcceptReceive_Ads = view.findViewById(R.id.checkBoxNotAcceptReceive_Ads);
        checkBoxAcceptReceive_Other = view.findViewById(R.id.checkBoxAcceptReceive_Other);
        checkBoxNotAcceptReceive_Other = view.findViewById(R.id.checkBoxNotAcceptReceive_Other);

        checkBoxAcceptReceive_Ads.setOnClickListener(this);
        checkBoxNotAcceptReceive_Ads.setOnClickListener(this);
        checkBoxAcceptReceive_Other.setOnClickListener(this);
        checkBoxNotAcceptReceive_Other.setOnClickListener(this);

        emptyView.setVisibility(View.GONE);
        otpInput = (EditText) view.findViewById(R.id.fragment_sim_update_more_information_otp_input);
        // The OTP entry appears only in the update flow and only for a non-owner, which matches
        // the OTP rule in rightButtonClick.
        if (!getMainActivity().getOnNewSimFlow()) {
            if (!isOwner)
                view.findViewById(R.id.fragment_sim_update_more_information_otp_view).setVisibility(View.VISIBLE);
        }

        // The handset IMEI row is shown only in the new-SIM flow.
        if (!getMainActivity().getOnNewSimFlow()) {
            view.findViewById(R.id.imei_handset_view).setVisibility(View.GONE);
        }

        // A click on either coverage box runs checkCenterInput again, so the user's tick is
        // replaced by the state derived from the selected town center.
        cbOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkCenterInput();
            }
        });
        cbTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkCenterInput();
            }
        });
        coverageTv.setText(siNoStr);
        // With no town center yet this checks cbOne and leaves cbTwo unchecked and disabled, and
        // it runs before any adapter exists because it touches none.
        checkCenterInput();
        areaAutoCompleteView = view.findViewById(R.id.area_auto_text_view);
        // The area watcher refers to townCenterAdapter, which is created two lines later; that is
        // fine because the watcher only fires on a later text change.
        initDepartmentAutoTextView();
        townCenterAutoCompleteView = view.findViewById(R.id.popTextView);
        initTownCenterAutoTextView();
    }

    private void initDepartmentAutoTextView() {
        // Threshold 1 opens suggestions after the first typed character.
        areaAdapter = new AreaArrayAdapter(getMainActivity(), R.layout.item_area, listArea);
        areaAutoCompleteView.setAdapter(areaAdapter);
        areaAutoCompleteView.setThreshold(1);
        areaAutoCompleteView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position,
                                    long arg3) {

                // Tells the area watcher to skip one text change so that picking an item does not
                // start another search.
                hasSelectedArea = true;
                // The position is valid only while listArea is the list the current adapter shows,
                // which GetAreaAsyncTask keeps true by rebuilding the adapter.
                selectedArea = listArea.get(position);
                // Refresh pop by current Department
                setTownCenterEmpty();
                getListTownByArea();
            }
        });

        areaAutoCompleteView
                .addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(
                            final CharSequence arg0,
                            int arg1, int arg2, int arg3) {

                        // Skip the query when the text was set by a selection
                        if (hasSelectedArea) {
                            hasSelectedArea = false;
                            return;
                        }
                        // Any non-empty text runs a database search off the UI thread; clearing
                        // the text drops the area, both lists and the town center.
                        if (arg0 != null && arg0.length() > 0) {
                            new GetAreaAsyncTask(arg0.toString()).execute();
                        } else {
                            selectedArea = null;
                            listArea.clear();
                            areaAdapter.notifyDataSetChanged();
                            listTownCenterByArea.clear();
                            townCenterAdapter.notifyDataSetChanged();
                            setTownCenterEmpty();
                        }

                    }

                    @Override
                    public void beforeTextChanged(
                            CharSequence arg0,
                            int arg1, int arg2, int arg3) {
                    }

                    @Override
                    public void afterTextChanged(
                            Editable arg0) {

                    }
                });
    }

    /**
     * Starts with notAllowCheckArea set so the first town-center text change raises no empty-area
     * alert. AutoCompleteTextView treats a threshold of zero or less as 1.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initTownCenterAutoTextView() {
        notAllowCheckArea = true;
        townCenterAdapter = new TownCenterArrayAdapter(getMainActivity(), R.layout.item_area, listTownCenter);
        townCenterAutoCompleteView.setAdapter(townCenterAdapter);
        townCenterAutoCompleteView.setThreshold(-1);
        townCenterAutoCompleteView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                // Set so the delayed runnable scheduled by the selection's text change returns
                // without searching.
                hasSelectedTownCenter = true;
                selectedTownCenter = listTownCenter.get(position);
                // Runs the coverage check at once for the picked center.
                checkingService();
            }
        });

        townCenterAutoCompleteView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // On touch of an empty field the full list opens after a short delay; returning
                // false lets the normal focus and cursor handling go on.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (townCenterAutoCompleteView.getText().toString().isEmpty()) {
                        showTownCenterDropDown();
                    }
                }
                return false;
            }
        });
        townCenterAutoCompleteView
                .addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(final CharSequence s, int arg1, int arg2, int arg3) {

                        // Emptying the field clears the coverage label, ticks cbOne unless it is
                        // in the selected state, turns cbTwo off and reopens the full list.
                        if (s.toString().trim().isEmpty()) {
                            coverageTv.setText("");
                            if (!cbOne.isSelected()) cbOne.setChecked(true);
                            cbTwo.setEnabled(false);
                            cbTwo.setChecked(false);
                            selectedTownCenter = null;
                            addAllTownCenter();
                            showTownCenterDropDown();
                            return;
                        }

                        // Cancels any pending search or dropdown, so only the last keystroke
                        // within the delay acts.
                        if (changedTownCenterKeyHandler != null) {
                            changedTownCenterKeyHandler.removeCallbacks(changedTownCenterKeyRunnable);
                        }
                        // Without both area text and a selected area no search is scheduled,
                        // because listTownCenterByArea would be empty or stale.
                        if (areaAutoCompleteView.getText().toString().equals("") || selectedArea == null) {
                            return;
                        }
                        // For example, typing "sa" and then "san" within 300 ms runs only the
                        // runnable for "san".
                        changedTownCenterKeyRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (hasSelectedTownCenter) {
                                    hasSelectedTownCenter = false;
                                    return;
                                }
                                // cbOne is unticked before a search because typed text means a
                                // center is being chosen.
                                if (!s.toString().trim().isEmpty()) {
                                    cbOne.setChecked(false);
                                    searchTownCenter(s.toString());
                                }
                            }
                        };
                        changedTownCenterKeyHandler.postDelayed(changedTownCenterKeyRunnable, 300);

                    }

                    @Override
                    public void beforeTextChanged(
                            CharSequence arg0,
                            int arg1, int arg2, int arg3) {
                        // Typing a town center before choosing an area raises an alert unless a
                        // code path set notAllowCheckArea just before.
                        String areaInput = areaAutoCompleteView.getText().toString();
                        if (!notAllowCheckArea && (areaInput.equals("") || selectedArea == null)) {
                            CommonActivity.createAlertDialog(getMainActivity(), R.string.error_empty_area, R.string.error).show();
                        }
                        notAllowCheckArea = false;
                    }

                    @Override
                    public void afterTextChanged(
                            Editable arg0) {

                    }
                });
    }

    /**
     * Copies the whole area list into the shown list and rebinds a new adapter so the dropdown
     * offers every center.
     */
    private void addAllTownCenter() {
        listTownCenter.clear();
        townCenterAdapter.notifyDataSetChanged();
        listTownCenter.addAll(listTownCenterByArea);
        setTownCenterAdapter();
    }

    /**
     * Sets notAllowCheckArea so the clearing setText raises no alert; when there is nothing to
     * clear, the flag stays set until the next town-center text change.
     */
    private void setTownCenterEmpty() {
        notAllowCheckArea = true;
        if (selectedTownCenter != null || !"".equals(townCenterAutoCompleteView.getText().toString())) {

            selectedTownCenter = null;
            townCenterAutoCompleteView.setText("");
        }
    }

    /**
     * Derives the checkbox state from the town center. With none chosen, cbOne is ticked and cbTwo
     * is off and disabled. With a chosen center, checkingService runs. Then a coverage label of Si
     * unticks cbTwo, and any other label ticks it when it is enabled. For example, coverage 0
     * gives No, and cbTwo is enabled and ticked.
     */
    private void checkCenterInput() {
        String popName = selectedTownCenter != null ? selectedTownCenter.getFullName() : "";
        if (popName.isEmpty()) {
            cbOne.setChecked(true);
            cbTwo.setChecked(false);
            cbTwo.setEnabled(false);
        } else {
            cbOne.setChecked(false);
            checkingService();
        }
        if (coverageTv.getText().toString().trim().equals(TAG_SI)) {
            cbTwo.setChecked(false);
        } else {
            if (cbTwo.isEnabled()) cbTwo.setChecked(true);
        }
    }

    /**
     * Waits 200 ms before opening the dropdown, and replaces any pending search runnable in the
     * shared field.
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
     * Notifies the old adapter, then binds a fresh one over the same listTownCenter object so the
     * dropdown shows the current contents.
     */
    private void setTownCenterAdapter() {
        townCenterAdapter.notifyDataSetChanged();
        townCenterAdapter = new TownCenterArrayAdapter(getMainActivity(), R.layout.item_area, listTownCenter);
        townCenterAutoCompleteView.setAdapter(townCenterAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a finished video (RESULT_OK) moves on; any other result leaves the user on this
        // screen.
        if (requestCode == REQUEST_PLAY_VIDEO_RESULT) {
            if (resultCode == Activity.RESULT_OK) {
                onNextScreen();
            }
        }
    }

    /**
     * Reads the selected center's coverage. A value above zero gives Si with cbTwo enabled and
     * unticked. Zero or no center shows an error once, ticks and enables cbTwo unless isSubmitting
     * is set or cbTwo is already ticked, and sets No. With no center or empty text, this is undone
     * to an empty label, cbOne ticked and cbTwo disabled.
     */
    private void checkingService() {

        long popCoverage = 0;
        if (selectedTownCenter != null) {
            cbOne.setChecked(false);
            popCoverage = selectedTownCenter.getCovegare();
        }

        if (popCoverage > 0) {
            coverageTv.setText(TAG_SI);
            siNoStr = TAG_SI;
            cbTwo.setChecked(false);
            cbTwo.setEnabled(true);
        } else {
            // Skips the error when the activity already shows a dialog, so repeated checks do not
            // stack dialogs.
            if (getMainActivity().dialog == null || !getMainActivity().dialog.isShowing()) {
                getMainActivity().show("Error", getString(R.string.the_service_for_validating_populated_center_is_not_available));
            }
            if (!isSubmitting && !cbTwo.isChecked()) {
                cbTwo.setChecked(true);
                cbTwo.setEnabled(true);
            }
            coverageTv.setText(TAG_NO);
            siNoStr = TAG_NO;
            if (selectedTownCenter == null || townCenterAutoCompleteView.getText().toString().trim().isEmpty()) {
                coverageTv.setText("");
                cbOne.setChecked(true);
                cbOne.setEnabled(true);
                cbTwo.setEnabled(false);
                cbTwo.setChecked(false);
            }
        }

        // Both boxes are made visible after any check, whatever the outcome.
        cbOne.setVisibility(View.VISIBLE);
        cbTwo.setVisibility(View.VISIBLE);
        if (isSubmitting) {
            isSubmitting = false;
        }
    }

    /**
     * Checks in order the area, the Ads pair and then the Other pair, stopping at the first gap
     * with an alert. The update flow needs an OTP unless the user is the owner, stores it on the
     * activity and starts the fingerprint step. The new-SIM flow shows progress, then runs the
     * video check or registers.
     */
    private void rightButtonClick() {
        if (selectedArea == null || areaAutoCompleteView.getText().toString().trim().isEmpty()) {
            CommonActivity.createAlertDialog(getMainActivity(), R.string.error_empty_area, R.string.error).show();
            return;
        }

        if (!checkBoxAcceptReceive_Ads.isChecked() && !checkBoxNotAcceptReceive_Ads.isChecked()) {
            CommonActivity.createAlertDialog(getMainActivity(), R.string.sim_text_require_receive_ads, R.string.error).show();
            return;
        }
        if (!checkBoxAcceptReceive_Other.isChecked() && !checkBoxNotAcceptReceive_Other.isChecked()) {
            CommonActivity.createAlertDialog(getMainActivity(), R.string.sim_text_require_receive_other, R.string.error).show();
            return;
        }

        if (!getMainActivity().getOnNewSimFlow()) {
            final String otp = otpInput.getText().toString();
            if (otp.equalsIgnoreCase("") && !isOwner) {
                CommonActivity.createAlertDialog(getActivity(), getString(R.string.warning_empty_otp), getString(R.string.error)).show();
                return;
            }
            simActivity.setOTP(otp);
            getMainActivity().callFingerPrintOnUpdateFlow();
        } else {
            if (isNewSimRegistration) {
                showWaitProgress(getMainActivity());
                checkPlayVideo();
            } else {
                showWaitProgress(getMainActivity());
                prepaidToCallAPIRegister();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // CheckBox toggles itself before this listener runs, so clicking a ticked Accept box
        // unticks it while its partner is forced off, leaving neither ticked; rightButtonClick
        // then rejects the form.
        switch (view.getId()) {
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

            default:
                break;
        }
    }

    /**
     * result must be non-null. SUCCESS shows a dialog whose button reports success to the
     * activity. ERROR shows a generic message when the task's static error code is empty, and
     * otherwise a dialog with that code and the trace code. Any other value shows the server error
     * with details. The wait indicator is hidden in every case.
     */
    @Override
    public void onRegisterSubscriberInformationResult(String result) {
        if (result.equalsIgnoreCase("SUCCESS")) {
            Dialog dialog = CommonActivity.createAlertDialog(getActivity(), R.string.sim_regis_success, R.string.mbccs, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getMainActivity().registerSimSuccess();
                }
            });
            if (dialog != null)
                dialog.show();
        } else if (result.equalsIgnoreCase("ERROR")) {
            if(RegisterSubscriberInformationAsyncTask.registeredErrorCode.isEmpty()) {
                Dialog dialog = CommonActivity.createAlertDialog(getActivity(), getString(R.string.some_error_occurred), getString(R.string.error_title));
                if (dialog != null)
                    dialog.show();
            }else {
                Dialog dialog = CommonActivity.createTraceAlertDialog(getActivity(), RegisterSubscriberInformationAsyncTask.registeredErrorCode,
                        getString(R.string.error_title), getMainActivity().getTraceCode());
                if (dialog != null)
                    dialog.show();
            }
        } else {
            try {
                CommonActivity.createErrorDialogWithDetails(getMainActivity(),
                        RegisterSubscriberInformationAsyncTask.registeredServerError,
                        RegisterSubscriberInformationAsyncTask.registeredErrorCode,
                        getString(R.string.error_title), getMainActivity().getTraceCode()).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        hideWaitProgress();
    }

    /**
     * Fills the request from the activity and the form; isResetArea blanks all three area codes.
     * Each consent becomes "1" when only accept is ticked, "0" when only decline is ticked, and ""
     * otherwise. An exception is reported and stored in registeredErrorCode rather than rethrown,
     * so the caller goes on to send the request.
     */
    public void prepareRegisterInformation(boolean isResetArea, RegisterSubscriberInformation registerSubscriberInfo) {
        try {
            registerSubscriberInfo.setIdNo(simActivity.getDniStr());
            registerSubscriberInfo.setIdType(Constant.DNI_TYPE_LONG);
            registerSubscriberInfo.setSerial(simActivity.getSerialSim());

            // Throws if no area is chosen; both buttons that register check the area first.
            String provinceCode = selectedArea.getProvince();
            String districtCode = selectedArea.getDistrict();
            String precintCode = selectedArea.getPrecinct();
            if (isResetArea) {
                provinceCode = "";
                districtCode = "";
                precintCode = "";
            }
            registerSubscriberInfo.setProvince(provinceCode);
            registerSubscriberInfo.setDistrict(districtCode);
            registerSubscriberInfo.setPrecint(precintCode);

            String acceptReceiveAds = "";
            if (checkBoxAcceptReceive_Ads.isChecked() && !checkBoxNotAcceptReceive_Ads.isChecked()) {
                acceptReceiveAds = "1"; //co nhan nhan tin
            }
            if (!checkBoxAcceptReceive_Ads.isChecked() && checkBoxNotAcceptReceive_Ads.isChecked()) {
                acceptReceiveAds = "0"; //khong nhan nhan tin
            }

            String acceptReceiveAdsOther = "";
            if (checkBoxAcceptReceive_Other.isChecked() && !checkBoxNotAcceptReceive_Other.isChecked()) {
                acceptReceiveAdsOther = "1"; //co nhan nhan tin
            }
            if (!checkBoxAcceptReceive_Other.isChecked() && checkBoxNotAcceptReceive_Other.isChecked()) {
                acceptReceiveAdsOther = "0"; //khong nhan nhan tin
            }

            // The "Other" pair maps to setAllowReceiveAdvertising and the "Ads" pair to
            // setAllowReceiveAdvertisingSeltevo.
            registerSubscriberInfo.setAllowReceiveAdvertising(acceptReceiveAdsOther);
            registerSubscriberInfo.setAllowReceiveAdvertisingSeltevo(acceptReceiveAds);


            registerSubscriberInfo.setIMEIHandset(getMainActivity().getImeiHandsetStr());
            registerSubscriberInfo.setProductCode(getMainActivity().getProductCode());
            registerSubscriberInfo.setProgramCode(getMainActivity().getProgramCodeStr());
            registerSubscriberInfo.setPromotionId(getMainActivity().getPromotionId());
            registerSubscriberInfo.setTraceCode(getMainActivity().getTraceCode());
            registerSubscriberInfo.setCouponCode(getMainActivity().getCouponCode());
            registerSubscriberInfo.setVasPackage(getMainActivity().getVasPackage());

        } catch (Exception ex) {
            FirebaseCrash.report(new Exception(TAG + "prepareRegisterInformation(Bool ) line 189: ", ex));
            registeredErrorCode = getResources().getString(R.string.exception) + ex.toString();
        }
    }

    /**
     * Entry point for the host's left button; it acts only in the new-SIM flow.
     */
    public void onLeftBtnClick() {
        submitUpdate();
    }

    /**
     * Entry point for the host's right button.
     */
    public void onRightBtnClick() {
        rightButtonClick();
    }

    /**
     * Does nothing outside the new-SIM flow; wants the area, as rightButtonClick does.
     */
    private void submitUpdate() {
        if (!getMainActivity().getOnNewSimFlow()) {
            return;
        }
        if (selectedArea == null || areaAutoCompleteView.getText().toString().trim().isEmpty()) {
            CommonActivity.createAlertDialog(getMainActivity(), R.string.error_empty_area, R.string.error).show();
            return;
        }
        // The progress shown here is hidden by onRegisterSubscriberInformationResult or by the
        // location-off branch.
        showWaitProgress(getMainActivity());
        prepaidToCallAPIRegister();
    }

    /**
     * Registration needs location services on. A missing fix still registers, with empty
     * coordinates. With location off, the caller's wait indicator is hidden, an error is shown and
     * nothing is sent.
     */
    public void prepaidToCallAPIRegister() {
        // Call service
        RegisterSubscriberInformation request = new RegisterSubscriberInformation();
        if (Utilities.isLocationEnabled(getMainActivity()) == true) {
            LatLng latLng = Utilities.getLatLng(getMainActivity());
            // Coordinates are sent as decimal strings of the double values.
            if (latLng != null) {
                request.setLat(String.valueOf(latLng.latitude));
                request.setLng(String.valueOf(latLng.longitude));
            } else {
                request.setLat("");
                request.setLng("");
            }
            // false keeps the selected area's codes in the request.
            prepareRegisterInformation(false, request);
            RegisterSubscriberInformationAsyncTask registerSubscriberInformationAsyncTask =
                    new RegisterSubscriberInformationAsyncTask(getMainActivity(), request);
            // Results come back to onRegisterSubscriberInformationResult on this fragment.
            registerSubscriberInformationAsyncTask.setOnRegisterSubscriberInformationListener(this);
            registerSubscriberInformationAsyncTask.execute();

        } else {
            hideWaitProgress();
            Dialog dialog = CommonActivity.createAlertDialog(getMainActivity(),
                    getString(R.string.msg_turn_off_location), getString(R.string.error));
            dialog.show();
        }

    }

    /**
     * The owner flag goes into the shared static field, not into fragment arguments.
     */
    public static SimCheckInfoFragment newInstance(boolean isOwner1) {
        SimCheckInfoFragment fragment = new SimCheckInfoFragment();
        isOwner = isOwner1;
        return fragment;
    }

    /**
     * Lazily caches the host; it returns null before the fragment is attached.
     */
    private SimActivity getMainActivity() {
        if (simActivity == null) simActivity = (SimActivity) getActivity();
        return simActivity;
    }

    //================= for new flow ==================================

    private static final int REQUEST_PLAY_VIDEO_RESULT = 101;

    /**
     * Asks CheckVideoManager whether a video must be played; the answer goes to
     * checkPlayVideoResult.
     */
    private void checkPlayVideo() {
        CheckVideoManager checkVideoManager = new CheckVideoManager(getActivity());
        checkVideoManager.setCheckVideoListener(new CheckVideoManager.OnCheckVideoListener() {
            @Override
            public void onCheckVideoResult(final boolean isError, final boolean isPlayVideo) {
                checkPlayVideoResult(isError, isPlayVideo);
            }
        });
        checkVideoManager.checkVideo();
    }

    /**
     * Returns when the fragment is detached, and otherwise moves the handling to the UI thread. An
     * error shows an alert, a required video opens PlayVideoActivity for a result, and otherwise
     * the flow moves on.
     */
    private void checkPlayVideoResult(final boolean isError, final boolean isPlayVideo) {
        if (!isAdded()) {
            return;
        }
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideWaitProgress();
                if (isError) {
                    CommonActivity.createAlertDialog(getMainActivity(),
                            getMainActivity().getString(R.string.error_request_not_response),
                            getMainActivity().getString(R.string.error)).show();
                } else if (isPlayVideo) {
                    String productCode = getMainActivity().getProductCode();
                    String selectedProductName = getMainActivity().getSelectedProductName();
                    Intent intent = PlayVideoActivity.newInstance(getMainActivity(), productCode, selectedProductName);
                    startActivityForResult(intent, REQUEST_PLAY_VIDEO_RESULT);
                } else {
                    onNextScreen();
                }
            }
        });
    }

    private void onNextScreen() {
        // Hands control to the listener set with setOnSimCheckInfoListener.
        onSimCheckInfoListener.afterCheckInfo();
    }

    public interface OnSimCheckInfoListener {
        void afterCheckInfo();
    }

    public void setOnSimCheckInfoListener(OnSimCheckInfoListener onSimCheckInfoListener) {
        this.onSimCheckInfoListener = onSimCheckInfoListener;
    }

    public interface SimCheckInfoCallBack {
        void completeSimUpdateMoreInfo();

        void callFingerPrintOnUpdateFlow();
    }

    /**
     * Must be set before the right button is pressed, since rightButtonClick reads it there.
     */
    public void setIsNewSimRegistration(boolean isNewSimRegistration) {
        this.isNewSimRegistration = isNewSimRegistration;
    }

    public String getRegisteredErrorCode() {
        return registeredErrorCode;
    }

    public String getRegisteredServerError() {
        return registeredServerError;
    }

    /**
     * Clears area and town center with the area alert suppressed. Clearing the area text also
     * triggers the area watcher's empty branch, which empties the area lists. Any shown town
     * centers are then dropped and the adapter is rebound.
     */
    public void resetAreaAndTownCenter() {

        notAllowCheckArea = true;
        if (selectedArea != null) {
            selectedArea = null;
            areaAutoCompleteView.setText("");
        }

        if (selectedTownCenter != null) {
            selectedTownCenter = null;
            townCenterAutoCompleteView.setText("");
        }

        if (listTownCenter.size() > 0) {
            listTownCenter.clear();
            townCenterAdapter.notifyDataSetChanged();
            setTownCenterAdapter();
        }
    }

    /**
     * Needs a selected area; the progress shown here is hidden by townCenterListener.
     */
    private void getListTownByArea() {
        showWaitProgress(getMainActivity());
        GetTownCenterAsyncTask getTownCenterAsyncTask = new GetTownCenterAsyncTask("", selectedArea.getAreaCode());
        getTownCenterAsyncTask.setOnGetTownCenterListener(townCenterListener);
        getTownCenterAsyncTask.execute();

    }

    /**
     * Case-insensitive substring match over the area's centers; "san" matches both "San Isidro"
     * and "Pisan". With no match an error shows and the checkboxes are re-derived. A single match
     * is selected and checked for coverage, and the list is emptied so no dropdown is offered.
     * Several matches become the shown list.
     */
    private void searchTownCenter(String str) {
        List<TownCenter> tempList = new ArrayList<TownCenter>();
        str = str.toLowerCase();
        for (TownCenter townCenter : listTownCenterByArea) {
            if (townCenter.getFullName().toLowerCase().contains(str)) {
                tempList.add(townCenter);
            }
        }

        listTownCenter.clear();
        townCenterAdapter.notifyDataSetChanged();
        if (tempList.size() == 0) {
            if (getMainActivity().dialog == null || !getMainActivity().dialog.isShowing()) {
                getMainActivity().show("Error", getString(R.string.the_populated_center_doesnt_exists));
            }
            checkCenterInput();

        } else if (tempList.size() == 1) {
            // Set before setText so the runnable scheduled by that change does not search again.
            hasSelectedTownCenter = true;
            selectedTownCenter = tempList.get(0);
            townCenterAutoCompleteView.setText(selectedTownCenter.getFullName());
            checkingService();
            tempList = new ArrayList<>();
        }

        listTownCenter.addAll(tempList);
        setTownCenterAdapter();
    }

    /**
     * Searches areas by the typed text in the local database on a background thread and applies
     * the result on the UI thread.
     */
    private class GetAreaAsyncTask extends AsyncTask<String, String, String> {

        private String keySearch;
        private List<Area> foundAreas;

        public GetAreaAsyncTask(String keySearch) {
            super();
            this.keySearch = keySearch;
        }

        @Override
        protected String doInBackground(String... arg0) {
            return getAreaList();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        @Override
        protected void onPostExecute(String result) {
            listArea = foundAreas;
            // A single match is selected at once, its town centers load, and the list is emptied
            // so no dropdown is shown.
            if (listArea.size() == 1) {
                hasSelectedArea = true;
                selectedArea = listArea.get(0);
                areaAutoCompleteView.setText(selectedArea.getFullNameReverse());
                setTownCenterEmpty();
                getListTownByArea();
                listArea.clear();
            }
            areaAdapter.notifyDataSetChanged();
            // listArea was replaced with the new list above, so the old adapter still points at the
            // previous list; a new adapter is required.
            areaAdapter = new AreaArrayAdapter(getMainActivity(), R.layout.item_area, listArea);
            areaAutoCompleteView.setAdapter(areaAdapter);
        }

        /**
         * The returned string is not used; results are passed through foundAreas, which
         * onPostExecute puts in listArea on the UI thread.
         */
        private String getAreaList() {
            // Runs on the background thread; a null result becomes an empty list.
            foundAreas = AreaDAL.findAreaList(getMainActivity(), keySearch);
            if (foundAreas == null) foundAreas = new ArrayList<>();
            return "";
        }

    }

    /**
     * Forwards a spinner selection only when a touch came before it, so selections set from code
     * are ignored; the flag is cleared after each selection.
     */
    private abstract class CustomAdapterViewSP implements
            AdapterView.OnItemSelectedListener,
            View.OnTouchListener {

        private boolean isTouched = false;

        public abstract void onItemSelected(
                int position);

        @Override
        public void onItemSelected(AdapterView<?> arg0,
                                   View arg1, int position, long arg3) {

            if (isTouched) {
                onItemSelected(position);
            }
            isTouched = false;
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            isTouched = true;
            return false;
        }

    }
}
