/*
 * Runs the add-on sale as a small state machine in which each State maps to a StateHandler in an
 * EnumMap. setNewState makes one handler current and calls its onEnter, which sets the two bottom
 * buttons and puts a new fragment into the detail container. The buttons, the back key and the
 * home icon only forward to the current handler, which asks its fragment to act. Fragments report
 * back through the callback interfaces, and onFinishStep1 and onFinishStep2 then move to the next
 * state. Data found along the way is kept in this activity's fields, through getters and setters
 * that the fragments call.
 */
package com.seltevo.bss.viettelpos.v2.saleaddon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.saleaddon.fragments.CheckNumberFragment;
import com.seltevo.bss.viettelpos.v2.saleaddon.fragments.CheckPackageItemFragment;
import com.seltevo.bss.viettelpos.v2.saleaddon.fragments.CheckPackagesFragment;
import com.seltevo.bss.viettelpos.v2.saleaddon.fragments.CheckVerifyDocumentFragment;
import com.seltevo.bss.viettelpos.v2.saleaddon.fragments.FingerSalePrintVerifyFragment;
import com.seltevo.bss.viettelpos.v2.saleaddon.model.SalePackageModel;
import com.seltevo.bss.viettelpos.v2.saleaddon.model.VAS;
import com.seltevo.bss.viettelpos.v2.saleaddon.model.VASDetail;
import com.seltevo.bss.viettelpos.v2.sim.ViettelActivity;

import java.util.EnumMap;
import java.util.List;

/**
 * The add-on sale, one step at a time: the number (CheckNumberFragment), its packages
 * (CheckPackagesFragment), the chosen ones with their policies (CheckPackageItemFragment), the
 * contract (CheckVerifyDocumentFragment) and the customer's fingerprint
 * (FingerSalePrintVerifyFragment), which registers the sale. The steps keep what they found here:
 * the number and its packages, the packages chosen and the transaction of the contract.
 */
public class SalePackageActivity extends ViettelActivity implements CheckNumberFragment.ChecNumberCallBack,
        CheckPackagesFragment.CheckPackagesCallBack, CheckPackageItemFragment.CheckPackageItemCallBack,
        FingerSalePrintVerifyFragment.FingerPrintVerifyCallBack {

    /**
     * The order of the steps: back moves one step up this list, except from the first step, which
     * closes the activity.
     */
    public enum State {
        CHECK_NUMBER,
        CHECK_PACKAGES,
        CHECK_PACKAGE_ITEM,
        VERIFY_DOCUMENT,
        FINGER_PRINT_VERIFY
    }

    /**
     * One handler per step. onEnter runs each time the step becomes current, onPrevious runs on
     * back, and the two click methods run on the bottom buttons.
     */
    interface StateHandler {
        void onEnter();

        void onPrevious();

        void onRightBtnClick();

        void onLeftBtnClick();
    }

    /** Set by step 1 once the number was found. */
    public boolean isFinishStep = false;

    private ActionBar mActionBar;
    private Button leftBtn, rightBtn;
    /**
     * Set by a step through setVasPackage; getDniStr reads its id number.
     */
    private VAS vasPackage;
    private List<VASDetail> listSaleSelectedPackageModel;
    /**
     * Null until a step calls setTransId; later steps read it back through getTransId.
     */
    private String transId;
    private String traceCode = "";

    /**
     * Each fragment is replaced by a new instance whenever its step is entered. So a handler
     * always talks to the fragment now on screen, and going back rebuilds that step from scratch.
     */
    private CheckNumberFragment checkNumberFragment;
    private CheckPackagesFragment checkPackagesFragment;
    private CheckPackageItemFragment checkPackageItemFragment;
    private FingerSalePrintVerifyFragment fingerSalePrintVerifyFragment;

    /**
     * Filled once in createStates and read by setNewState and onFinishStep2.
     */
    private final EnumMap<State, StateHandler> states = new EnumMap<>(State.class);
    /**
     * Null until the first setNewState. The click listeners check for that, but onBackPressed
     * assumes a handler is already set.
     */
    private StateHandler currentStateHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonActivity.ChangeLanguage(this);
        actionbarConfigSimple(mActionBar, getString(R.string.sale_package));
        setContentView(R.layout.activity_integration_definition);
        leftBtn = (Button) findViewById(R.id.button_left);
        // Both listeners forward to whichever handler is current, so the same two buttons serve
        // every step.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentStateHandler != null) {
                    currentStateHandler.onLeftBtnClick();
                }
            }
        });
        rightBtn = (Button) findViewById(R.id.button_right);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentStateHandler != null) {
                    currentStateHandler.onRightBtnClick();
                }
            }
        });
        // The handlers must exist before the first state is entered; otherwise states.get returns
        // null and onEnter throws.
        createStates();
        setNewState(State.CHECK_NUMBER);
    }

    @Override
    public void onBackPressed() {
        // Back never goes straight to the system. Each handler decides what back does, and only
        // the first step finishes the activity.
        currentStateHandler.onPrevious();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow behaves exactly like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setNewState(State state) {
        // A State that is missing from states gives a null handler, and onEnter then throws;
        // createStates puts in all five states.
        currentStateHandler = states.get(state);
        currentStateHandler.onEnter();
    }

    private void show(Fragment fragment) {
        // replace swaps out the previous step's fragment. commitAllowingStateLoss commits even
        // after the activity's state has been saved, at the cost of losing the change if the
        // activity is then recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.detail_container, fragment).commitAllowingStateLoss();
    }

    /** Only the right button (Next) shows, enabled; a step may disable it. */
    private void nextButtonOnly() {
        // Hiding the left button and enabling the right one undoes whatever the fingerprint step
        // or disableSubmitMultiple left behind.
        leftBtn.setVisibility(View.GONE);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setEnabled(true);
        rightBtn.setText(R.string.generic_next);
    }

    private void createStates() {
        states.put(State.CHECK_NUMBER, new StateHandler() {
            @Override
            public void onEnter() {
                nextButtonOnly();
                checkNumberFragment = CheckNumberFragment.newInstance();
                show(checkNumberFragment);
            }

            @Override
            public void onPrevious() {
                // Back on the first step leaves the sale.
                finish();
            }

            @Override
            public void onRightBtnClick() {
                // This call does not move on by itself; the step advances only when the fragment
                // calls onFinishStep1 with true.
                checkNumberFragment.rightButtonClick();
            }

            @Override
            public void onLeftBtnClick() {
            }
        });
        states.put(State.CHECK_PACKAGES, new StateHandler() {
            @Override
            public void onEnter() {
                nextButtonOnly();
                checkPackagesFragment = CheckPackagesFragment.newInstance();
                show(checkPackagesFragment);
            }

            @Override
            public void onPrevious() {
                setNewState(State.CHECK_NUMBER);
            }

            @Override
            public void onRightBtnClick() {
                // rightButtonClick returns whether the step passed its checks. onFinishStep2 then
                // picks the next state from which handler is current.
                onFinishStep2(checkPackagesFragment.rightButtonClick());
            }

            @Override
            public void onLeftBtnClick() {
            }
        });
        states.put(State.CHECK_PACKAGE_ITEM, new StateHandler() {
            @Override
            public void onEnter() {
                nextButtonOnly();
                checkPackageItemFragment = CheckPackageItemFragment.newInstance();
                show(checkPackageItemFragment);
            }

            @Override
            public void onPrevious() {
                setNewState(State.CHECK_PACKAGES);
            }

            @Override
            public void onRightBtnClick() {
                // Same path as step 2; since this handler is current, onFinishStep2 goes on to
                // VERIFY_DOCUMENT.
                onFinishStep2(checkPackageItemFragment.rightButtonClick());
            }

            @Override
            public void onLeftBtnClick() {
            }
        });
        // The contract step has its own buttons (pages and acceptance).
        states.put(State.VERIFY_DOCUMENT, new StateHandler() {
            @Override
            public void onEnter() {
                // Both bottom buttons are hidden, so the empty click methods below never run while
                // this step is shown.
                leftBtn.setVisibility(View.GONE);
                rightBtn.setVisibility(View.GONE);
                // No reference to this fragment is kept, because no bottom button forwards to it.
                show(CheckVerifyDocumentFragment.newInstance());
            }

            @Override
            public void onPrevious() {
                // Back from the contract returns to the chosen packages, which are rebuilt as a
                // new fragment.
                setNewState(State.CHECK_PACKAGE_ITEM);
            }

            @Override
            public void onRightBtnClick() {
            }

            @Override
            public void onLeftBtnClick() {
            }
        });
        states.put(State.FINGER_PRINT_VERIFY, new StateHandler() {
            @Override
            public void onEnter() {
                // Left captures the finger and right submits. Both start enabled every time this
                // step is entered, even if an earlier submit had disabled the right one.
                leftBtn.setVisibility(View.VISIBLE);
                leftBtn.setEnabled(true);
                leftBtn.setText(R.string.capture);
                rightBtn.setVisibility(View.VISIBLE);
                rightBtn.setEnabled(true);
                rightBtn.setText(R.string.submit);
                fingerSalePrintVerifyFragment = FingerSalePrintVerifyFragment.newInstance();
                show(fingerSalePrintVerifyFragment);
            }

            @Override
            public void onPrevious() {
                setNewState(State.VERIFY_DOCUMENT);
            }

            @Override
            public void onRightBtnClick() {
                // The fragment can turn this button off and on again through disableSubmitMultiple
                // and reenableSubmitButton.
                fingerSalePrintVerifyFragment.onClickRightBtn();
            }

            @Override
            public void onLeftBtnClick() {
                fingerSalePrintVerifyFragment.onClickLeftBtn();
            }
        });
    }

    // ---- the steps' callbacks ---------------------------------------------------------------

    @Override
    public void onFinishStep1(boolean isFinish) {
        // False leaves the user on the number step.
        if (isFinish) {
            setNewState(State.CHECK_PACKAGES);
        }
    }

    /** Steps 2 and 3: moves on from the step shown when it passed its checks. */
    @Override
    public void onFinishStep2(boolean next) {
        // A step that failed its checks stays on screen.
        if (!next) {
            return;
        }
        // Comparing by identity against the stored handlers tells which step is showing:
        // CHECK_PACKAGES leads to CHECK_PACKAGE_ITEM, and CHECK_PACKAGE_ITEM leads to
        // VERIFY_DOCUMENT. From any other step the call does nothing.
        if (currentStateHandler == states.get(State.CHECK_PACKAGES)) {
            setNewState(State.CHECK_PACKAGE_ITEM);
        } else if (currentStateHandler == states.get(State.CHECK_PACKAGE_ITEM)) {
            setNewState(State.VERIFY_DOCUMENT);
        }
    }

    /** The steps hand their choice on through setListSaleSelectedPackageModel; nothing else arrives here. */
    @Override
    public void onSalePackageModel(List<SalePackageModel> listChosenSalePackageModel) {
    }

    /** The finger is captured and shown; the seller submits it with the right button. */
    @Override
    public void afterFingerPrintVerify() {
    }

    @Override
    public void disableSubmitMultiple() {
        // Only the right button is touched; leftBtn stays as it was.
        rightBtn.setEnabled(false);
    }

    @Override
    public void reenableSubmitButton() {
        rightBtn.setEnabled(true);
    }

    // ---- what the steps keep here -----------------------------------------------------------

    public Button getRightBtn() {
        // Lets a fragment change the shared right button directly.
        return rightBtn;
    }

    public VAS getVasPackage() {
        return vasPackage;
    }

    public void setVasPackage(VAS vasPackage) {
        this.vasPackage = vasPackage;
    }

    public List<VASDetail> getListSaleSelectedPackageModel() {
        return listSaleSelectedPackageModel;
    }

    public void setListSaleSelectedPackageModel(List<VASDetail> listSaleSelectedPackageModel) {
        // Stored by reference, so a step that changes its list afterward also changes what later
        // steps read.
        this.listSaleSelectedPackageModel = listSaleSelectedPackageModel;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getTraceCode() {
        return traceCode;
    }

    /** The customer's document: that of the number's owner. */
    public String getDniStr() {
        // Returns "" until a step has stored a package through setVasPackage; after that, it
        // returns that package's id number.
        return vasPackage == null ? "" : vasPackage.getIdNo();
    }
}
