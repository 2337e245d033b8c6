package com.seltevo.bss.viettelpos.v2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.main.activities.LoginActivity;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.main.object.Manager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import backoffice.BackOffice;
import butterknife.internal.DebouncingOnClickListener;
import timber.log.Timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the back office stand-in runs in-process and the app's requests go to it;
 * helpers sign in as the program does and wait for the answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackOffice backOffice;

    @Before
    public void startBackOffice() throws Exception {
        // ButterKnife's click debouncing is static: a click whose re-enabling post never ran
        // would leave every later click disabled.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        // the in-app broadcasts' manager is one per process: a test's application starts with none
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        backOffice = BackOffice.start(0);
        System.setProperty(BCCSGateway.BACK_OFFICE_PROPERTY, backOffice.url());
    }

    @After
    public void stopBackOffice() throws Exception {
        // the background reads a test leaves end here, not in the next test's application
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        forgetFileProviderRoots();
        backOffice.stop();
        System.clearProperty(BCCSGateway.BACK_OFFICE_PROPERTY);
        Timber.uprootAll();
    }

    /** A camera app takes ACTION_IMAGE_CAPTURE; FileProvider serves this test's application's folders. */
    protected static void installCamera() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        forgetFileProviderRoots();
    }

    /** FileProvider keeps the folders of the first application it served; each test's application has its own. */
    private static void forgetFileProviderRoots() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs the main looper, its clock going with real time, until the condition holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits for the activity to start another one, and hands back its intent. */
    protected static Intent waitForNextActivity(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for a new message dialog (not the wait dialog) and hands back its message. */
    protected static String waitForDialogMessage(final Dialog before) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** Taps the view and hands back the message of the dialog it leads to. */
    protected static String messageAfterClick(View view) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        view.performClick();
        return waitForDialogMessage(before);
    }

    /** OK on the dialog shown last; hands it back. */
    protected static Dialog pressOk() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** OK on the message that the session expired: the screen gives way to sign-in. */
    protected static void assertBackToSignIn(Activity screen) throws Exception {
        pressOk();
        assertEquals(LoginActivity.class.getName(), waitForNextActivity(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    protected static void back(FragmentActivity activity) {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A row of a back office table: column, value, column, value... */
    protected static Map<String, Object> row(Object... columnsAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
        }
        return row;
    }

    protected static ActivityController<LoginActivity> typeLogin(String userName, String password) {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((TextView) login.get().findViewById(R.id.txt_user_name)).setText(userName);
        ((TextView) login.get().findViewById(R.id.txt_password)).setText(password);
        login.get().findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Signs in through LoginActivity and hands back the screen it opens next. */
    protected Intent signIn(String userName, String password) throws Exception {
        return waitForNextActivity(typeLogin(userName, password).get());
    }

    /** Signs in and starts the main screen that sign-in opens, with its home menu. */
    protected MainActivity openMainMenu(String userName, String password) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn(userName, password)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The screen shown in the main screen's content frame. */
    protected static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    /** The titles of the menu entries the shown screen lists. */
    protected static List<String> menuTitles(FragmentActivity activity) {
        List<String> titles = new ArrayList<>();
        AdapterView<?> menu = menu(activity);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            titles.add(((Manager) menu.getAdapter().getItem(i)).getName());
        }
        return titles;
    }

    /** Taps the entry of the shown menu (home list or grid) that has the title, and waits for its screen. */
    protected static Fragment openEntry(FragmentActivity activity, String title) {
        AdapterView<?> menu = menu(activity);
        int position = menuTitles(activity).indexOf(title);
        assertTrue("no menu entry " + title + " in " + menuTitles(activity), position >= 0);
        menu.performItemClick(menu.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return shown(activity);
    }

    private static AdapterView<?> menu(FragmentActivity activity) {
        View root = shown(activity).getView();
        View menu = root.findViewById(R.id.lvChannelManager);
        if (menu == null) {
            menu = root.findViewById(R.id.gridView);
        }
        return (AdapterView<?>) menu;
    }

    /**
     * The phone's SMS service, which Robolectric lacks on this SDK: it answers SmsManager's
     * questions with defaults, so that sending works (ShadowSmsManager records what is sent).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static void smsService() throws Exception {
        Class isms = Class.forName("com.android.internal.telephony.ISms");
        Binder binder = new Binder();
        Object service = Proxy.newProxyInstance(isms.getClassLoader(), new Class[]{isms}, (proxy, method, args) -> {
            Class<?> type = method.getReturnType();
            return method.getName().equals("asBinder") ? binder
                    : type == int.class ? 1 : type == boolean.class ? false : type == long.class ? 0L : null;
        });
        binder.attachInterface((IInterface) service, isms.getName());
        ShadowServiceManager.addBinderService("isms", isms, (IInterface) service);
    }

    /**
     * An SMS arrives from the number (as the phone's radio hands it to the app): GSM deliver PDUs,
     * UCS-2 text, 70 characters each.
     */
    protected static void receiveSms(String from, String text) {
        List<byte[]> pdus = new ArrayList<>();
        for (int start = 0; start < text.length(); start += 70) {
            byte[] body = text.substring(start, Math.min(text.length(), start + 70)).getBytes(StandardCharsets.UTF_16BE);
            ByteArrayOutputStream pdu = new ByteArrayOutputStream();
            pdu.write(0x00); // no service centre
            pdu.write(0x04); // SMS-DELIVER, no more messages
            pdu.write(from.length());
            pdu.write(0x81);
            for (int i = 0; i < from.length(); i += 2) {
                int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
                pdu.write((high << 4) | (from.charAt(i) - '0'));
            }
            pdu.write(0x00); // protocol
            pdu.write(0x08); // UCS-2
            pdu.write(new byte[]{0x62, 0x21, 0x41, 0x01, 0x00, 0x00, 0x00}, 0, 7);
            pdu.write(body.length);
            pdu.write(body, 0, body.length);
            pdus.add(pdu.toByteArray());
        }
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", pdus.toArray(new Object[0]));
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home -> Synchronisation: the app's synchronisation copies the back office's tables; back home. */
    protected void synchronise(MainActivity main) throws Exception {
        openEntry(main, main.getString(R.string.system)).getView().findViewById(R.id.btnSynData).performClick();
        assertEquals(main.getString(R.string.syndatasucess), waitForDialogMessage(null));
        ShadowDialog.getLatestDialog().dismiss();
        back(main);
    }
}
