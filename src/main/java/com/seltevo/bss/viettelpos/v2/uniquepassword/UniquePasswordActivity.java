/*
 * The activity holds the state the steps share: the client found, the confirmed e-mail, and a
 * trace code fixed for the activity's life. A three-value state decides which fragment fills
 * detail_container and how the two buttons look. Every step change builds a new fragment and
 * replaces the old one, so a step's screen is rebuilt from the activity's fields rather than kept.
 * The fragments call back through the two interfaces, and those callbacks only enable or disable
 * the right button.
 */
package com.seltevo.bss.viettelpos.v2.uniquepassword;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.customerinfo.entities.ClientInfo;
import com.seltevo.bss.viettelpos.v2.sim.ViettelActivity;
import com.seltevo.bss.viettelpos.v2.uniquepassword.fragments.CheckNumberFragment;
import com.seltevo.bss.viettelpos.v2.uniquepassword.fragments.ShowInformationFragment;
import com.seltevo.bss.viettelpos.v2.uniquepassword.fragments.UniquePasswordFingerPrintVerifyFragment;

import java.util.UUID;

/**
 * Sets a subscriber's unique password in three steps, one fragment each, moved on by the right
 * button: the client of a number (CheckNumberFragment, captcha), the client's data and the e-mail
 * the password goes to (ShowInformationFragment), the holder's finger and the request
 * (UniquePasswordFingerPrintVerifyFragment), which ends in MainActivity. Back goes one step back.
 */
public class UniquePasswordActivity extends ViettelActivity implements CheckNumberFragment.ChecNumberCallBack,
        UniquePasswordFingerPrintVerifyFragment.FingerPrintVerifyCallBack {

    /**
     * Declared in step order; onBackPressed walks it backwards, one step per press.
     */
    private enum State {
        CHECK_NUMBER, SHOW_INFORMATION, FINGER_PRINT
    }

    /** True once the first step found the client; read by CheckNumberFragment. */
    public boolean isFinishStep = false;

    /**
     * The left button is shown only on the finger step, where it starts a capture.
     */
    private Button leftBtn;
    private Button rightBtn;
    private State state;
    private CheckNumberFragment checkNumberFragment;
    private ShowInformationFragment showInformationFragment;
    private UniquePasswordFingerPrintVerifyFragment fingerPrintVerifyFragment;

    private ClientInfo clientInfo;
    private String updatedEmail = "";
    /**
     * A random UUID made once per activity instance, so every request from one run of the flow
     * carries the same code and a new activity gets a new one.
     */
    private final String traceCode = UUID.randomUUID().toString();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbarConfigSimple(getSupportActionBar(), getString(R.string.unique_password_title));
        setContentView(R.layout.activity_integration_definition);
        leftBtn = (Button) findViewById(R.id.button_left);
        rightBtn = (Button) findViewById(R.id.button_right);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presses on the other steps are ignored; the button is hidden there anyway.
                if (state == State.FINGER_PRINT) {
                    fingerPrintVerifyFragment.onClickLeftBtn();
                }
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightBtnClick();
            }
        });
        setNewState(State.CHECK_NUMBER);
    }

    private void onRightBtnClick() {
        switch (state) {
            case CHECK_NUMBER:
                // The flag is read right after this call returns, so the step moves on only if it
                // is already true by then; a value set later takes effect on the next press.
                checkNumberFragment.rightButtonClick();
                if (isFinishStep) {
                    setNewState(State.SHOW_INFORMATION);
                }
                break;
            case SHOW_INFORMATION:
                // A false result means the fragment rejected the e-mail and showed a message, so
                // the step stays where it is.
                if (showInformationFragment.rightButtonClick()) {
                    setNewState(State.FINGER_PRINT);
                }
                break;
            case FINGER_PRINT:
                // Submitting is left to the fragment, which guards repeat presses through
                // disableSubmitMultiple and reenableSubmitButton.
                fingerPrintVerifyFragment.onClickRightBtn();
                break;
            default:
                break;
        }
    }

    private void setNewState(State newState) {
        state = newState;
        Fragment fragment;
        switch (newState) {
            case CHECK_NUMBER:
                // Cleared so that coming back to step one requires finding the client again before
                // moving on.
                isFinishStep = false;
                checkNumberFragment = CheckNumberFragment.newInstance();
                fragment = checkNumberFragment;
                leftBtn.setVisibility(View.GONE);
                rightBtn.setText(R.string.next);
                break;
            case SHOW_INFORMATION:
                showInformationFragment = ShowInformationFragment.newInstance();
                fragment = showInformationFragment;
                leftBtn.setVisibility(View.GONE);
                rightBtn.setText(R.string.next);
                // Enabled explicitly, because onFinishStep1(false) or disableSubmitMultiple may
                // have left the button disabled on another step.
                rightBtn.setEnabled(true);
                break;
            default:
                fingerPrintVerifyFragment = UniquePasswordFingerPrintVerifyFragment.newInstance();
                fragment = fingerPrintVerifyFragment;
                leftBtn.setVisibility(View.VISIBLE);
                leftBtn.setEnabled(true);
                leftBtn.setText(R.string.capture);
                rightBtn.setText(R.string.submit);
                rightBtn.setEnabled(true);
                break;
        }
        // commitAllowingStateLoss lets the replace go through even after the activity's state was
        // saved, at the cost that the change may be lost on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.detail_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (state == State.FINGER_PRINT) {
            // Going back rebuilds the information step, which then shows the e-mail already
            // confirmed.
            setNewState(State.SHOW_INFORMATION);
        } else if (state == State.SHOW_INFORMATION) {
            setNewState(State.CHECK_NUMBER);
        } else {
            // Back on the first step leaves the activity.
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar Up arrow goes one step back, like the back key, instead of leaving the
        // activity directly.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public Button getRightBtn() {
        return rightBtn;
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
        // Clears any e-mail confirmed for an earlier client, so step two shows the new client's
        // own e-mail.
        this.updatedEmail = "";
    }

    /** The e-mail the password goes to, as confirmed on the second step. */
    public String getUpdatedEmail() {
        return updatedEmail;
    }

    public void setUpdatedEmail(String updatedEmail) {
        this.updatedEmail = updatedEmail;
    }

    public String getTraceCode() {
        return traceCode;
    }

    // ---- CheckNumberFragment ----

    @Override
    public void onFinishStep1(boolean isFinishStep1) {
        // Step one reports whether its data allow moving on, and the right button follows that.
        rightBtn.setEnabled(isFinishStep1);
    }

    // ---- UniquePasswordFingerPrintVerifyFragment ----

    @Override
    public void afterFingerPrintVerify() {
        // The request may be sent once the finger has been checked.
        rightBtn.setEnabled(true);
    }

    @Override
    public void disableSubmitMultiple() {
        // Disabled while a request is in flight so it cannot be submitted twice.
        rightBtn.setEnabled(false);
    }

    @Override
    public void reenableSubmitButton() {
        // Re-enabled once the request has ended, so the user can try again.
        rightBtn.setEnabled(true);
    }
}
