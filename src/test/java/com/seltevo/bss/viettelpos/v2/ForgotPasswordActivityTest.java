/*
 * Drives the forgot-password screen under Robolectric against the test back office that AppTest
 * provides. Each test opens the screen by clicking the login screen's button. It fills in the
 * captcha fields by reading each Captcha's private answer through reflection, then checks the
 * dialogs shown and the next activity started. The helpers run in order: openFromLogin, then
 * requestSecretCode with the first captcha, then confirm with the second. The tests share
 * backOffice, waitForDialogMessage, waitForNextActivity and signIn from AppTest.
 */
package com.seltevo.bss.viettelpos.v2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.commons.captcha.Captcha;
import com.seltevo.bss.viettelpos.v2.main.activities.ForgotPasswordActivity;
import com.seltevo.bss.viettelpos.v2.main.activities.LoginActivity;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class ForgotPasswordActivityTest extends AppTest {

    /** What the user reads off the captcha image. */
    private static String captchaText(ForgotPasswordActivity activity, String field) throws Exception {
        // Reads the activity's private Captcha field of the given name, then that object's private
        // answer field; renaming either field in the app breaks every test here with a
        // NoSuchFieldException.
        Field captchaField = ForgotPasswordActivity.class.getDeclaredField(field);
        captchaField.setAccessible(true);
        Field answer = Captcha.class.getDeclaredField("answer");
        answer.setAccessible(true);
        return (String) answer.get(captchaField.get(activity));
    }

    private static void type(ForgotPasswordActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private ForgotPasswordActivity openFromLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_forgot_password).performClick();
        Intent next = waitForNextActivity(login);
        // Checks the intent's target before building the activity from it, so a button wired to
        // another screen fails here rather than later.
        assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
    }

    private void requestSecretCode(ForgotPasswordActivity activity, String user) throws Exception {
        type(activity, R.id.txt_user_name, user);
        type(activity, R.id.txt_captcha_code_1, captchaText(activity, "captchaValidation"));
        activity.findViewById(R.id.btn_get_secret_code).performClick();
    }

    private void confirm(ForgotPasswordActivity activity, String code, String password) throws Exception {
        // btnGetCode2 is clicked before the fields are typed, and the second captcha is a separate
        // object (captchaValidation2) from the first.
        activity.findViewById(R.id.btnGetCode2).performClick();
        type(activity, R.id.txt_secret_code, code);
        type(activity, R.id.txt_new_password, password);
        type(activity, R.id.txt_new_password_confirm, password);
        type(activity, R.id.txt_captcha_code_2, captchaText(activity, "captchaValidation2"));
        activity.findViewById(R.id.btnConfirmPass).performClick();
    }

    @Test
    public void secretCodeAndNewPasswordLeadBackToSignIn() throws Exception {
        backOffice.addUser("ana", "secret1");
        ForgotPasswordActivity activity = openFromLogin();

        requestSecretCode(activity, "ana");
        assertEquals("A secret code was sent to the phone of ana", waitForDialogMessage(null));
        assertEquals("ana", ((TextView) activity.findViewById(R.id.txt_user_name_1)).getText().toString());

        // The dialog showing now is the "sent" one; it is passed to the next wait so that it is
        // not read again as the answer to confirm.
        Dialog sent = ShadowDialog.getLatestDialog();
        confirm(activity, backOffice.secretCode("ana"), "newSecret9");
        assertEquals("Your password was changed", waitForDialogMessage(sent));
        assertEquals("newSecret9", backOffice.user("ana").password);
        // Counts over every shown dialog, not only the latest, so that the success message
        // appearing twice also fails.
        int announced = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null && "Your password was changed".equals(message.getText().toString())) {
                announced++;
            }
        }
        assertEquals(1, announced);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), waitForNextActivity(activity).getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), signIn("ana", "newSecret9").getComponent().getClassName());
    }

    @Test
    public void wrongCaptchaAndWrongSecretCodeAreRefused() throws Exception {
        backOffice.addUser("ana", "secret1");
        ForgotPasswordActivity activity = openFromLogin();

        type(activity, R.id.txt_user_name, "ana");
        type(activity, R.id.txt_captcha_code_1, "wrong");
        activity.findViewById(R.id.btn_get_secret_code).performClick();
        assertEquals("The captcha code does not match", waitForDialogMessage(null));
        // A refused captcha must not make the back office issue a secret code for the user.
        assertNull(backOffice.secretCode("ana"));

        Dialog refused = ShadowDialog.getLatestDialog();
        requestSecretCode(activity, "ana");
        waitForDialogMessage(refused);
        Dialog sent = ShadowDialog.getLatestDialog();
        // Picks a code sure to differ from the issued one: "000000", or "111111" when the issued
        // code happens to be "000000".
        confirm(activity, "000000".equals(backOffice.secretCode("ana")) ? "111111" : "000000", "newSecret9");
        assertEquals("The secret code is wrong", waitForDialogMessage(sent));
        // After a wrong code, the secret code field is expected to be emptied and the stored
        // password to stay "secret1".
        assertEquals("", ((TextView) activity.findViewById(R.id.txt_secret_code)).getText().toString());
        assertEquals("secret1", backOffice.user("ana").password);
    }

    @Test
    public void anUnreachableBackOfficeIsReportedAndTheWaitEnds() throws Exception {
        ForgotPasswordActivity activity = openFromLogin();
        // nothing listens on port 1 of this machine
        System.setProperty(com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway.BACK_OFFICE_PROPERTY, "http://127.0.0.1:1");

        // The back-office property set above points the gateway at port 1, so this request cannot
        // connect.
        requestSecretCode(activity, "ana");

        assertEquals("No response from the server", waitForDialogMessage(null));
        // After the error, no ProgressDialog may still be showing, meaning the wait indicator was
        // dismissed on failure.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }
}
