/*
 * Covers the news screen shown after an update. When the updated-version flag is set, signing in
 * leads to ShowContentActivity for the installed version instead of the main menu. When news are
 * published, the screen shows them, clears the flag and goes on to MainActivity on OK. When
 * nothing can be read, it shows an error and leaves the flag set.
 */
package com.seltevo.bss.viettelpos.v2;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.commons.PreferenceUtils;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.main.activities.ShowContentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShowContentActivityTest extends AppTest {

    /** Signs in after a new version was installed: the news of the version come first. */
    private ShowContentActivity signInAfterUpdate() throws Exception {
        backOffice.addUser("ana", "secret1");
        // Set before signing in, because the sign-in reads it to pick the next screen.
        PreferenceUtils.setHasUpdatedVersion(true);
        Intent next = signIn("ana", "secret1");
        assertEquals(ShowContentActivity.class.getName(), next.getComponent().getClassName());
        // The installed version travels to the news screen as the VERSION_KEY extra.
        assertEquals("2.3.0", next.getStringExtra("VERSION_KEY"));
        return Robolectric.buildActivity(ShowContentActivity.class, next).setup().get();
    }

    @Test
    public void newsOfTheInstalledVersionShowOnceThenTheMainMenu() throws Exception {
        backOffice.publishNews("2.3.0", "<p>Porting in two steps</p>");
        final ShowContentActivity activity = signInAfterUpdate();

        final TextView version = activity.findViewById(R.id.version_text);
        // The version label is filled only after the news arrive, so the test waits for text
        // before reading it.
        waitFor(() -> version.getText().length() > 0);
        assertEquals("Version 2.3.0", version.getText().toString());
        WebView content = activity.findViewById(R.id.content_web_view);
        assertEquals("<p>Porting in two steps</p>", shadowOf(content).getLastLoadData().data);
        // The flag is cleared once the news are shown, so the next sign-in goes straight to the
        // main menu.
        assertFalse(PreferenceUtils.hasUpdatedVersion());

        activity.findViewById(R.id.oke_button).performClick();
        assertEquals(MainActivity.class.getName(), waitForNextActivity(activity).getComponent().getClassName());
    }

    @Test
    public void newsThatCannotBeReadAreShownAsAnErrorAndAskedAgainNextTime() throws Exception {
        // Nothing is published for 2.3.0 in this test, so reading the news fails.
        signInAfterUpdate();

        assertEquals("Nothing is published for version 2.3.0", waitForDialogMessage(null));
        // The flag stays set after the failure, so the news are asked for again at the next
        // sign-in.
        assertTrue(PreferenceUtils.hasUpdatedVersion());
    }
}
