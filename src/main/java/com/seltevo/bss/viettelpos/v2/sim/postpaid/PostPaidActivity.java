/*
 * Runs a five-page postpaid SIM connection wizard inside one activity. A map of state handlers
 * adds or removes each page's fragment, relabels the shared left and right buttons and decides
 * where Back goes. Every page change goes through setNewState, which calls onLeave on the old
 * handler before onEnter on the new one. The pages report progress through callbacks such as
 * afterFingerPrintVerify, afterCheckMsisdnSerial, afterStep3 and afterStep4. The activity also
 * holds the customer data the pages set and read, such as DNI, MSISDN, serial, OTP, province,
 * finger indexes, trace code and promotion.
 */
package com.seltevo.bss.viettelpos.v2.sim.postpaid;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.DateTimeBCCS;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MBCCSAnalyzer;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.portability.activities.BillingInformation;
import com.seltevo.bss.viettelpos.v2.promotion.PromotionActivity;
import com.seltevo.bss.viettelpos.v2.sim.SimActivity;
import com.seltevo.bss.viettelpos.v2.sim.SimCheckInfoFragment;
import com.seltevo.bss.viettelpos.v2.sim.SimCheckMsisdnAndSerialFragment;
import com.seltevo.bss.viettelpos.v2.sim.listener.GetBestFingerPrintListener;
import com.seltevo.bss.viettelpos.v2.sim.model.area.Province;

import java.util.Date;
import java.util.EnumMap;

public class PostPaidActivity extends BaseActivity implements SimCheckMsisdnAndSerialFragment.SimFlowCallBack,
        SimCheckInfoFragment.SimCheckInfoCallBack, PostPaidPage1.PostPaidFingerPrintVerifyCallBack, PostPaidPresenter.PostPaidView, GetBestFingerPrintListener {

    public static final String TAG = "PostPaidActivity";

    /**
     * Intent extra key for a boolean flag. When the extra is absent, the activity runs the new SIM
     * flow; when it is false, it runs the update flow. The same key is passed on to SimActivity
     * after a successful registration.
     */
    public static final String NEW_SIM_FLOW = "NEW_SIM_FLOW";
    /**
     * Request code for the promotion screen, matched in onActivityResult;
     * onRequestPermissionsResult lets it fall through to a plain break.
     */
    private static final int REQUEST_CODE_PROMOTION = 99;
    /**
     * Static, so the value outlives this instance and is shared with any other code that reads it;
     * afterStep5 only uses the transaction id.
     */
    public static String dni_postpaid5 = "";
    public static String imeiDevice_postpaid5 = "";
    public static String transId_postpaid5 = "";

    /**
     * Starts true, so a missing intent extra means the new SIM flow; it picks the entry page and
     * changes Back and button labels on pages 1 to 3.
     */
    private boolean isOnNewSimFlow = true;      // if false, the user is currently on update sim flow
    private boolean isOwnerOnFlowUpdate = false;

    private String imeiHandsetStr;

    /**
     * Handler of the page on screen; it is null until the first setNewState call, and the button
     * listeners check for that.
     */
    private StateHandler currentStateHandler;
    /**
     * Recorded by setNewState even before the map lookup; onBackPressed and
     * getBestFingerSuccessfully branch on it.
     */
    private State currentState;
    /**
     * Filled once in createFlowSimNavigation with a handler for each of the five State values.
     */
    private EnumMap<State, StateHandler> states;
    private PostPaidPage1 postPaidPage1;
    private PostPaidPage2 postPaidPage2;
    private PostPaidPage3 postPaidPage3;
    private PostPaidPage4 postPaidPage4;
    private PostPaidPage5 postPaidPage5;

    /**
     * Set only from a successful promotion screen result; stays null otherwise.
     */
    private String promotionId;
    private String couponCode;

    private ActionBar mActionBar;
    private View customActionBar;
    private Context context;

    //left and right button
    private Button LeftBtn;

    private Button RightBtn;

    private TextView confirmConnectMessage;

    private String TRACE_CODE = "";

    private String fullName;
    private String OTP = "";
    private String dniStr = "";
    private String serialSim = "";
    private String msisdn = "";
    private DateTimeBCCS dateOfBirth;
    private Province province;
    private String custIdStr = "";
    /**
     * Finger indexes from the best-fingerprint lookup, stored before the page display is updated.
     */
    private int leftFinger;
    private int rightFinger;
    private PostPaidPresenter presenter;
    private String fingerprintToken;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new PostPaidPresenter(this);

        // get intent
        final Intent intent = getIntent();
        // The true default only applies if the extra exists but is not a boolean; without the
        // extra the field keeps its initial true.
        if (intent.hasExtra(NEW_SIM_FLOW)) {
            isOnNewSimFlow = intent.getBooleanExtra(NEW_SIM_FLOW, true);
        }

        final String title = getString(R.string.connect_postpaid);
        CommonActivity.ChangeLanguage(this);
        actionbarConfigSimple(mActionBar, title);

        // The layout must be set before init, because init looks up the buttons and the message
        // view by id.
        setContentView(R.layout.activity_integration_definition);
        init();

        customActionBar = LayoutInflater.from(PostPaidActivity.this).inflate(R.layout.action_bar_title_left_aligned, null);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        final ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getSupportActionBar().setCustomView(customActionBar, layout);
        customActionBar.findViewById(R.id.action_bar_title_center_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // After recreation the fragment manager restores the old page fragments into both
        // containers; they are removed so the newly built page instances are not stacked on top of
        // them.
        if (savedInstanceState != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (int id : new int[]{R.id.detail_container, R.id.detail_container2}) {
                Fragment restored = getSupportFragmentManager().findFragmentById(id);
                if (restored != null) {
                    ft.remove(restored);
                }
            }
            ft.commitAllowingStateLoss();
        }
        // On a new instance init never sets a handler, so this branch always runs and chooses the
        // entry page from the flow flag.
        if (currentStateHandler == null) {
            if (isOnNewSimFlow)
                setNewState(State.PAGE_1);
            else
                // on update sim flow, user enter the activity at step msisdn and serial
                setNewState(State.PAGE_2);
        }

        MBCCSAnalyzer.getInstance().logOpenActivity(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permissions are checked again each time the activity resumes, so a denial is asked again
        // on return.
        requestPermission();
    }

    @Override
    public void onBackPressed() {
        // Leaving page 3 backwards clears the province, so the next getProvince call rebuilds the
        // default.
        if (currentState == State.PAGE_3) {
            setProvince(null);
        }
        currentStateHandler.onPrevious();
        // The target page's onEnter may have disabled a button, for example page 1's capture
        // button or page 3's contract button; resetButton enables both again.
        resetButton();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public String getImeiHandsetStr() {
        return imeiHandsetStr;
    }

    public void setImeiHandsetStr(String imeiHandsetStr) {
        this.imeiHandsetStr = imeiHandsetStr;
    }

    public void setCustIdStr(String custIdStr) {
        this.custIdStr = custIdStr;
    }

    public String getCustIdStr() {
        return custIdStr;
    }

    @Override
    public void goToPromotionScreen() {
        // The customer's DNI goes to the promotion screen, and the answer comes back in
        // onActivityResult under REQUEST_CODE_PROMOTION.
        Intent intent = new Intent(this, PromotionActivity.class);
        intent.putExtra("DNI", dniStr);
        startActivityForResult(intent, REQUEST_CODE_PROMOTION);
    }

    @Override
    public void goToPage2(boolean canGetPromotion) {
        // The flag is stored on the page 3 instance before moving to page 2, so page 3 already has
        // it when it is shown later.
        if (postPaidPage3 != null) {
            postPaidPage3.setCanGetPromotion(canGetPromotion);
        }
        setNewState(State.PAGE_2);
    }

    /**
     * state design pattern
     * each docking fragment implement a StateHandler
     */
    private void createFlowSimNavigation() {
        // Each handler below owns one page: onEnter sets up title, page count, buttons and adds
        // the fragment, onLeave removes it, onPrevious picks the Back target, and the two button
        // methods forward to the fragment.
        states = new EnumMap<State, StateHandler>(State.class);

        states.put(State.PAGE_5, new StateHandler() {
            @Override
            public void onPrevious() {
                setNewState(State.PAGE_4);
            }

            @Override
            public void onRightBtnClick() {
                postPaidPage5.onClickRightBtn();
            }

            @Override
            public void onLeftBtnClick() {
                postPaidPage5.onClickLeftBtn();
            }

            @Override
            public void onLeave() {
                final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // Removal is committed allowing state loss, like every other transaction here, so
                // a page change after the state is saved does not throw.
                ft.remove(postPaidPage5);
                ft.commitAllowingStateLoss();
            }

            @Override
            public void onEnter() {
                // Only page 5 shows the confirmation message; every other onEnter hides it.
                setTitleCenter(getString(R.string.post_paid_page_5), "5/5");
                RightBtn.setVisibility(View.VISIBLE);
                LeftBtn.setVisibility(View.VISIBLE);
                confirmConnectMessage.setVisibility(View.VISIBLE);
                LeftBtn.setEnabled(true);
                LeftBtn.setText(R.string.capture);
                RightBtn.setText(R.string.submit);

                // Page 5 receives the current page 3 instance, so it can read the data entered
                // there.
                postPaidPage5.setPostPaidPage3(postPaidPage3);
                final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(R.id.detail_container, postPaidPage5);
                ft.commitAllowingStateLoss();
            }
        });

        states.put(State.PAGE_4, new StateHandler() {

            @Override
            public void onEnter() {
                // The left button is hidden on this page, and page 4's own right action handles
                // Next.
                setTitleCenter(getString(R.string.post_paid_page_4), "4/5");
                RightBtn.setVisibility(View.VISIBLE);
                confirmConnectMessage.setVisibility(View.GONE);
                LeftBtn.setVisibility(View.GONE);
                LeftBtn.setText(R.string.capture);
                RightBtn.setText(R.string.next);

                // Page 4 is placed in detail_container2 rather than detail_container. Container 1
                // is hidden while this page is shown, and onLeave switches the two back.
                findViewById(R.id.detail_container1).setVisibility(View.GONE);
                findViewById(R.id.detail_container2).setVisibility(View.VISIBLE);
                postPaidPage4.setPostPaidPage3(postPaidPage3);
                final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(R.id.detail_container2, postPaidPage4);

                ft.commitAllowingStateLoss();
            }

            @Override
            public void onLeave() {
                findViewById(R.id.detail_container1).setVisibility(View.VISIBLE);
                findViewById(R.id.detail_container2).setVisibility(View.GONE);

                final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(postPaidPage4);
                ft.commitAllowingStateLoss();

                // Moving away from page 4 enables the right button again for whichever page comes
                // next.
                showNextButton();
            }

            @Override
            public void onPrevious() {
                setNewState(State.PAGE_3);
            }

            @Override
            public void onRightBtnClick() {
                postPaidPage4.rightBtnClick();
            }

            @Override
            public void onLeftBtnClick() {

            }
        });

        states.put(State.PAGE_1, new StateHandler() {
            @Override
            public void onEnter() {
                // Entering page 1 builds fresh instances of pages 1 to 4, so data typed on an
                // earlier pass is dropped. The page 5 instance from setupFragments is kept.
                postPaidPage1 = PostPaidPage1.newInstance();
                postPaidPage2 = PostPaidPage2.getInstance();
                postPaidPage3 = PostPaidPage3.newInstance();
                postPaidPage4 = PostPaidPage4.getInstance();

                setTitleCenter(getString(R.string.post_paid_page_1), "1/5");
                RightBtn.setVisibility(View.VISIBLE);
                LeftBtn.setVisibility(View.VISIBLE);
                confirmConnectMessage.setVisibility(View.GONE);
                LeftBtn.setText(R.string.capture);
                // Capture stays disabled until getBestFingerSuccessfully enables it once the best
                // fingers are known.
                LeftBtn.setEnabled(false);
                RightBtn.setText(R.string.submit);

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // Removes a page 5 fragment that may still be attached, for example after
                // backToFingerPrintPage, before page 1 is added.
                ft.remove(postPaidPage5);
                ft.add(R.id.detail_container, postPaidPage1);
                ft.commitAllowingStateLoss();
            }

            @Override
            public void onRightBtnClick() {
                postPaidPage1.onClickRightBtn();
            }

            @Override
            public void onLeftBtnClick() {
                postPaidPage1.onClickLeftBtn();
            }

            @Override
            public void onLeave() {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(postPaidPage1);
                ft.commitAllowingStateLoss();
            }

            @Override
            public void onPrevious() {
                // On the update flow Back on page 1 does nothing, so the user stays on this page.
                if (isOnNewSimFlow) {
                    finish();
                }
            }
        });

        states.put(State.PAGE_2, new StateHandler() {

            @Override
            public void onPrevious() {
                // Page 2 input is cleared before going back, so returning forward starts empty.
                postPaidPage2.clearAllData();
                if (isOnNewSimFlow) {
                    setNewState(State.PAGE_1);
                } else {
                    finish();
                }
            }

            @Override
            public void onRightBtnClick() {
                postPaidPage2.onRightBtnClick();
            }

            @Override
            public void onLeftBtnClick() {
            }

            @Override
            public void onLeave() {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(postPaidPage2);
                ft.commitAllowingStateLoss();
            }

            @Override
            public void onEnter() {
                setTitleCenter(getString(R.string.post_paid_page_2), "2/5");
                LeftBtn.setVisibility(View.GONE);
                RightBtn.setVisibility(View.VISIBLE);
                confirmConnectMessage.setVisibility(View.GONE);
                // On the update flow the label set here is then replaced by generic_next on the
                // next line.
                RightBtn.setText(isOnNewSimFlow ? R.string.generic_next : R.string.submit);
                if (!isOnNewSimFlow) {
                    RightBtn.setText(R.string.generic_next);
                }

                // Page 2 gets the current page 1 instance, so it can reach page 1's data.
                postPaidPage2.setPostPaidPage1(postPaidPage1);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(R.id.detail_container, postPaidPage2);
                ft.commitAllowingStateLoss();
            }
        });

        states.put(State.PAGE_3, new StateHandler() {

            @Override
            public void onPrevious() {
                postPaidPage3.clearAllData();
                setNewState(State.PAGE_2);
            }

            @Override
            public void onRightBtnClick() {
                // The right button has two roles. On the update flow it moves to the next step; on
                // the new flow it opens the contract view.
                if (!isOnNewSimFlow) {
                    postPaidPage3.onNextBtnClick();
                } else {
                    // on new sim flow
                    postPaidPage3.onViewContractBtnClick();
                }
            }

            @Override
            public void onLeftBtnClick() {
                postPaidPage3.onCalculateBtnClick();
            }

            @Override
            public void onLeave() {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(postPaidPage3);
                ft.commitAllowingStateLoss();
            }

            @Override
            public void onEnter() {
                setTitleCenter(getString(R.string.post_paid_page_3), "3/5");
                RightBtn.setVisibility(View.VISIBLE);
                LeftBtn.setVisibility(View.VISIBLE);
                confirmConnectMessage.setVisibility(View.GONE);
                LeftBtn.setText(R.string.submit);
                RightBtn.setText(R.string.skip);

                // These links are set on the instance that is current when the page is entered.
                postPaidPage3.setPostPaidPage2(postPaidPage2);
                postPaidPage3.setPostPaidPage1(postPaidPage1);

                // On the update flow page 3 gets a new instance, the calculate button is hidden
                // and the right button reads Next.
                if (!isOnNewSimFlow) {
                    // on update sim flow, post page 3 has another navigation
                    postPaidPage3 = PostPaidPage3.newInstance();
                    LeftBtn.setVisibility(View.GONE);
                    RightBtn.setText(R.string.generic_next);
                } else {
                    LeftBtn.setText(R.string.btn_calculate);
                    RightBtn.setText(R.string.text_view_contract);
                    // The view-contract button starts disabled; showContractBtnInStep3 enables it
                    // and disableContractBtnInStep3 disables it again.
                    RightBtn.setEnabled(false);
                }
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(R.id.detail_container, postPaidPage3);
                ft.commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void afterFingerPrintVerify() {
        // With a DNI the presenter first looks up a promotion code for that DNI; with an empty DNI
        // the flow goes straight to page 2.
        if (!TextUtils.isEmpty(dniStr)) {
            presenter.getPromotionCodeByDni(dniStr);
        } else {
            setNewState(State.PAGE_2);
        }
    }

    @Override
    public void afterCheckMsisdnSerial() {
        setNewState(State.PAGE_3);
    }

    public void afterStep3() {
        setNewState(State.PAGE_4);
    }

    public void afterStep4() {
        setNewState(State.PAGE_5);
    }

    /**
     * The activity is finished first, then the billing screen starts with the transaction id held
     * in the static field.
     */
    public void afterStep5() {
        finish();
        Intent intent = new Intent(PostPaidActivity.this, BillingInformation.class);
        intent.putExtra("TRANS_ID", transId_postpaid5);
        startActivity(intent);
    }

    @Override
    public void backToFingerPrintPage() {
        setNewState(State.PAGE_1);
    }

    @Override
    public void registerSimSuccess() {
        // SimActivity is started with the same flow flag this activity was opened with, and this
        // activity is finished so Back does not return to the wizard.
        final Intent intent = new Intent(getApplicationContext(), SimActivity.class);
        intent.putExtra(NEW_SIM_FLOW, isOnNewSimFlow);
        finish();
        startActivity(intent);
    }

    @Override
    public void completeSimUpdateMoreInfo() {
        // Finishing the update of extra info leads to the same exit as a successful registration.
        registerSimSuccess();
    }

    /**
     * The subtitle joins the current time, formatted by the inherited formatter, a fixed version
     * label and the session user name; the page number shows as, say, 3/5.
     */
    @Override
    protected void setTitleCenter(String title, String pageNumber) {
        ((TextView) customActionBar.findViewById(R.id.action_bar_title_center_tv)).setText(title);
        ((TextView) customActionBar.findViewById(R.id.action_bar_page_number)).setText(pageNumber);
        ((TextView) customActionBar.findViewById(R.id.action_bar_subtitle_center_tv))
            .setText(formatter.format(new Date()) + " - v2.3.0 - " + Session.userName);
    }

    /**
     * Creates the first set of page instances so every handler has a non-null fragment before any
     * onEnter runs.
     */
    private void setupFragments() {
        postPaidPage1 = PostPaidPage1.newInstance();
        postPaidPage2 = PostPaidPage2.getInstance();
        postPaidPage3 = PostPaidPage3.newInstance();
        postPaidPage4 = PostPaidPage4.getInstance();
        postPaidPage5 = PostPaidPage5.newInstance();
    }

    /**
     * Must run after setContentView. The buttons forward clicks to whichever handler is current,
     * and the page handlers are built last because they use the fragments created just before.
     */
    private void init() {
        context = this;
        confirmConnectMessage = (TextView) findViewById(R.id.confirmConnectMessage);
        // setup button
        LeftBtn = (Button) findViewById(R.id.button_left);
        LeftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the moment before the first state is set, when there is no handler.
                if (currentStateHandler != null) {
                    currentStateHandler.onLeftBtnClick();
                }
            }
        });
        RightBtn = (Button) findViewById(R.id.button_right);
        RightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentStateHandler != null) {
                    currentStateHandler.onRightBtnClick();
                }
            }
        });

        setupFragments();
        createFlowSimNavigation();
    }

    /**
     * Request code for the storage and camera permission request, matched in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 102;

    private void requestPermission() {

        // If any one of the three permissions is missing, all three are requested together.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                    },
                    REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // The toast depends only on grantResults[0]. An empty array, which is what a cancelled
        // request returns, also shows it.
        switch (requestCode) {
            case REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (!(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // permission denied
                    Toast.makeText(context, "Cannot use this feature without requested permission", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // Other request codes, including the promotion one, fall through to break and nothing
            // happens.
            default:
            case REQUEST_CODE_PROMOTION:
                break;

        }
    }

    @Override
    public void callFingerPrintOnUpdateFlow() {
        setNewState(State.PAGE_1);
    }

    /**
     * The order matters. The old handler's onLeave removes its fragment before the new onEnter
     * adds one, and passing the current state runs onLeave and then onEnter on the same handler.
     * If the map has no entry, only currentState changes.
     */
    protected void setNewState(final State currentState) {
        this.currentState = currentState;

        // All five states are in the map once createFlowSimNavigation has run, so this return is
        // only taken for a state that was never put.
        if (!states.containsKey(currentState))
            return;

        final StateHandler currentNewState = states.get(currentState);
        if (currentStateHandler != null)
            currentStateHandler.onLeave();
        currentStateHandler = currentNewState;
        currentStateHandler.onEnter();
    }

    public boolean getOnNewSimFlow() {
        return isOnNewSimFlow;
    }

    public void setDniStr(String dniStr) {
        this.dniStr = dniStr;
    }

    public String getDniStr() {
        return dniStr;
    }

    public String getSerialSim() {
        return serialSim;
    }

    public void setSerialSim(String serialSim) {
        this.serialSim = serialSim;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public DateTimeBCCS getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(DateTimeBCCS dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public boolean isOwnerOnFlowUpdate() {
        return isOwnerOnFlowUpdate;
    }

    public void setOwnerOnFlowUpdate(final boolean valid) {
        this.isOwnerOnFlowUpdate = valid;
    }

    public String getOTP() {
        return OTP;
    }

    /**
     * A non-null value is trimmed, so " 123 " is stored as "123"; null is stored as null, not as
     * an empty string.
     */
    public void setOTP(final String OTP) {
        if (OTP != null) {
            this.OTP = OTP.trim();
        } else {
            this.OTP = OTP;
        }
    }

    /**
     * Filled lazily with the default province, so callers get a non-null value even after
     * setProvince(null).
     */
    public Province getProvince() {
        if (province == null) {
            province = Province.getDefault("");
        }
        return province;
    }

    public void setProvince(Province province) {
        this.province = province;
    }

    /**
     * These only change whether the right button is enabled; visibility stays as the current page
     * set it.
     */
    public void showNextButton() {
        RightBtn.setEnabled(true);
    }

    public void hideNextButton() {
        RightBtn.setEnabled(false);
    }

    public void setTraceCode(String traceCode) {
        TRACE_CODE = traceCode;
    }

    public String getTraceCode() {
        return TRACE_CODE;
    }

    /**
     * Clears the trace code by setting it back to the empty string it started with.
     */
    public void resetTraceCode() {
        TRACE_CODE = "";
    }

    public int getLeftFinger() {
        return leftFinger;
    }

    public void setLeftFinger(int leftFinger) {
        this.leftFinger = leftFinger;
    }

    public int getRightFinger() {
        return rightFinger;
    }

    public void setRightFinger(int rightFinger) {
        this.rightFinger = rightFinger;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The page 1 input is cleared whether or not a promotion was chosen. Only RESULT_OK stores
        // the promotion and coupon and moves to page 2 with promotions allowed.
        switch (requestCode) {
            case REQUEST_CODE_PROMOTION:
                if (resultCode == RESULT_OK) {
                    // These are read from data only when the result is RESULT_OK.
                    promotionId = data.getStringExtra("INTENT_PROMOTION_ID");
                    couponCode = data.getStringExtra("INTENT_PROMOTION_COUPON_CODE");
                    goToPage2(true);
                }

                if (postPaidPage1 != null) {
                    postPaidPage1.clearInput();
                }
                break;
        }
    }

    public String getPromotionId() {
        return promotionId;
    }

    public String getCouponCode() {
        return couponCode;
    }

    /**
     * The soft keyboard is hidden before the page 3 contract button is enabled or disabled.
     */
    public void showContractBtnInStep3() {
        hideSoftKeyboard();
        RightBtn.setEnabled(true);
    }

    public void disableContractBtnInStep3() {
        hideSoftKeyboard();
        RightBtn.setEnabled(false);
    }

    /**
     * Both buttons are enabled regardless of page. onBackPressed calls this after every Back step.
     */
    public void resetButton() {
        hideSoftKeyboard();
        LeftBtn.setEnabled(true);
        RightBtn.setEnabled(true);
    }

    @Override
    public void getBestFingerSuccessfully(int leftFinger, int rightFinger, String fingerprintInfo) {
        // The wait indicator is hidden first in both the success and the failure case.
        hideWaitProgress();
        this.leftFinger = leftFinger;
        this.rightFinger = rightFinger;

        // Only pages 1 and 5 show the result and enable capture; on other pages the indexes are
        // just stored, and the fingerprint info string is not used.
        switch (currentState) {
            case PAGE_1:
                LeftBtn.setEnabled(true);
                postPaidPage1.displayBothBestFingerPrint(leftFinger, rightFinger);
                break;
            case PAGE_5:
                LeftBtn.setEnabled(true);
                postPaidPage5.displayBothBestFingerPrint(leftFinger, rightFinger);
                break;
        }
    }

    @Override
    public void getBestFingerFailed(String errorDesc) {
        hideWaitProgress();
        // On failure the error text is shown, and capture stays as it was, so on page 1 it remains
        // disabled.
        Toast.makeText(this, errorDesc, Toast.LENGTH_LONG).show();
    }

    public String getFingerprintToken() {
        return fingerprintToken;
    }

    public void setFingerprintToken(String fingerprintToken) {
        this.fingerprintToken = fingerprintToken;
    }

    @Override
    protected String getTitleScreen() {
        return null;
    }

    /**
     * handler of one page of the flow
     */
    interface StateHandler {
        void onPrevious();

        void onRightBtnClick();

        void onLeftBtnClick();

        void onLeave();

        void onEnter();
    }

    /**
     * various state of this activity -> handle by StateHandler
     */
    private enum State {
        PAGE_1, PAGE_2, PAGE_3, PAGE_4, PAGE_5
    }
}
