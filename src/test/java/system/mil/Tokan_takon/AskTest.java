/*
 * Robolectric tests of asking a question from the list's floating button. The send menu item has
 * to refuse a form with an empty field and keep the screen open. A complete form closes the
 * screen, and once the looper runs, the list on the still-open MainActivity shows the new
 * question. Back from the ask screen returns to the list.
 */
package system.mil.Tokan_takon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static system.mil.Tokan_takon.Screens.idle;
import static system.mil.Tokan_takon.Screens.next;
import static system.mil.Tokan_takon.Screens.questionList;
import static system.mil.Tokan_takon.Screens.row;
import static system.mil.Tokan_takon.Screens.text;
import static system.mil.Tokan_takon.Screens.type;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AskTest {

    @Test
    public void askFromFabSendsQuestionThatTheListShows() throws Exception {
        MainActivity main = questionList();
        main.findViewById(R.id.fab).performClick();
        keluhanActivity ask = next(main);

        type(ask, R.id.judul_pertanyaan, "Apa itu fotosintesis?");
        // Only the title is filled in, so the send item must show the toast and leave the screen
        // open.
        shadowOf(ask).clickMenuItem(R.id.kirim);
        assertEquals("Lengkapi kolom yang masih kosong!", ShadowToast.getTextOfLatestToast());
        assertFalse(ask.isFinishing());

        type(ask, R.id.detail_pertanyaan, "Untuk tugas sekolah.");
        shadowOf(ask).clickMenuItem(R.id.kirim);
        assertTrue(ask.isFinishing());
        idle();
        ListView list = (ListView) main.findViewById(R.id.listpertanyaan);
        // The new question is expected as the last row.
        int last = list.getCount() - 1;
        assertEquals("Apa itu fotosintesis?", text(row(list, last), R.id.judul));
        // Column 4 of the shared datavalue table at that same index holds the category, so table
        // rows line up with list rows.
        assertEquals("Umum", globalVariabel.datavalue[last][4]);
    }

    @Test
    public void backReturnsToTheList() throws Exception {
        MainActivity main = questionList();
        main.findViewById(R.id.fab).performClick();
        keluhanActivity ask = next(main);
        // Back finishes the ask screen and starts MainActivity, rather than only popping back to
        // it.
        ask.onBackPressed();
        assertTrue(ask.isFinishing());
        assertTrue(next(ask) instanceof MainActivity);
    }
}
