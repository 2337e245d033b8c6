/*
 * Drives the stock-note confirmation screen end to end against the backOffice the base test
 * provides. Notes are sent to two users, and the signed-in user opens Sales and then the note
 * list. The user taps the first note to reach its detail and confirms it, and the test checks the
 * message shown and the note stored at the back office. The field main is set by openNotes and
 * read by openNote and the fragment assertions, so openNotes must run before either. The second
 * test changes the stored note and then Session.token between confirmations to get the two
 * refusals.
 */
package com.seltevo.bss.viettelpos.v2.menus;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.AppTest;
import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.sale.fragments.ConfirmNoteDetailFragment;
import com.seltevo.bss.viettelpos.v2.sale.fragments.ConfirmNoteFragment;
import com.seltevo.bss.viettelpos.v2.sale.fragments.SaleManagerFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home -> Sales -> Confirm a stock note: the notes sent to the user, each confirmed on its detail. */
public class ConfirmNoteTest extends AppTest {
    /**
     * Null until openNotes signs in; openNote and the shown-fragment assertions read it.
     */
    private MainActivity main;

    @Test
    public void aConfirmedNoteIsConfirmedAtTheBackOfficeAndLeavesTheList() throws Exception {
        long noteId = backOffice.stockNotes.sendNote("luis", "EXP-001", "Shop Lima");
        backOffice.stockNotes.sendNote("marta", "EXP-002", "Shop Cusco");
        ListView notes = openNotes();
        // Both notes exist before sign-in, so the list must filter by recipient to end up with one
        // row.
        assertEquals(1, notes.getAdapter().getCount()); // the user's note only

        View detail = openNote(notes);
        assertEquals("Note No. 1", text(detail, R.id.tvNoteNumber));
        assertEquals("EXP-001", text(detail, R.id.tvNoteCode));
        assertEquals("Shop Lima", text(detail, R.id.tvNoteFrom));
        // The same confirmation must also flip the back office's stored flag for this note id,
        // checked on the next line.
        assertEquals("The stock note was confirmed", confirm(detail));
        assertTrue(backOffice.stockNotes.note(noteId).confirmed);

        // Answering the result dialog returns to the list, which reloads without the confirmed
        // note, hence the count of zero that follows.
        pressOk();
        assertTrue(shown(main) instanceof ConfirmNoteFragment);
        assertEquals(0, ((ListView) main.findViewById(R.id.lvNoteItem)).getAdapter().getCount());
        back(main);
        assertTrue(shown(main) instanceof SaleManagerFragment);
    }

    @Test
    public void aNoteConfirmedMeanwhileIsRefusedAndAnExpiredSessionGoesBackToSignIn() throws Exception {
        long noteId = backOffice.stockNotes.sendNote("luis", "EXP-001", "Shop Lima");
        View detail = openNote(openNotes());

        // Set after the detail is open but before confirming, so the screen still offers the note
        // while the back office already holds it as confirmed.
        backOffice.stockNotes.note(noteId).confirmed = true; // confirmed from another phone
        assertEquals("The stock note EXP-001 was confirmed already", confirm(detail));
        pressOk();
        // After the refusal the detail stays shown, so the same detail view can be reused for the
        // next confirmation.
        assertTrue(shown(main) instanceof ConfirmNoteDetailFragment);

        // Changed only after the refusal, so the earlier calls reached the back office with a
        // token it accepts.
        Session.token = "expired"; // a session the back office no longer knows
        assertEquals("Your session has expired, please sign in again", confirm(detail));
        assertBackToSignIn(main);
    }

    /** luis, who confirms notes, signs in and opens Sales -> Confirm a stock note: the list of notes. */
    private ListView openNotes() throws Exception {
        // Both keys are given because the test goes through the Sales entry and then the
        // confirmation entry beneath it.
        backOffice.addUser("luis", "secret1", "menu.sale.management", "sale_confirm_note");
        main = openMainMenu("luis", "secret1");
        openEntry(main, "Sales");
        return openEntry(main, "Confirm a stock note").getView().findViewById(R.id.lvNoteItem);
    }

    /** Taps the list's first note and hands back its detail screen. */
    private View openNote(ListView notes) {
        // The row view comes from the adapter at position 0, as a real tap would supply it; idling
        // the main looper runs the fragment change before the shown fragment is checked.
        notes.performItemClick(notes.getAdapter().getView(0, null, notes), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof ConfirmNoteDetailFragment);
        return shown(main).getView();
    }

    /** Confirm, yes to the question: the answer's message. */
    private static String confirm(View detail) throws Exception {
        // The button opens a question; pressOk answers it, and its result is handed to
        // waitForDialogMessage, which yields the text of the answer shown next.
        detail.findViewById(R.id.btnConfirmNote).performClick();
        return waitForDialogMessage(pressOk());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
