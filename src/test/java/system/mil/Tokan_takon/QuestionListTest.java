/*
 * Robolectric tests of the question list screen. Questions are written through postQuestion and
 * dbController. The list on an open MainActivity must follow adds, edits and removals live and
 * keep its rows in key order. The drawer is opened and closed by driving its slide animation frame
 * by frame. Each drawer item must open its screen, show its toast, or sign out.
 */
package system.mil.Tokan_takon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static system.mil.Tokan_takon.Screens.idle;
import static system.mil.Tokan_takon.Screens.next;
import static system.mil.Tokan_takon.Screens.postQuestion;
import static system.mil.Tokan_takon.Screens.questionList;
import static system.mil.Tokan_takon.Screens.row;
import static system.mil.Tokan_takon.Screens.tap;
import static system.mil.Tokan_takon.Screens.text;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuestionListTest {

    @Test
    public void listShowsEveryQuestionLiveWithTitleAuthorAndDate() throws Exception {
        String first = postQuestion("Cara menanam padi?", "Di sawah tadah hujan.");
        MainActivity main = questionList();
        ListView list = (ListView) main.findViewById(R.id.listpertanyaan);
        // The newest question sorts last, because its key is the largest timestamp.
        View last = row(list, list.getCount() - 1);
        assertEquals("Cara menanam padi?", text(last, R.id.judul));
        assertEquals("ani@contoh.id", text(last, R.id.pengirim));
        assertEquals("Sab Des 12 10:00:00 WIB 2026", text(last, R.id.tanggal_post));

        int before = list.getCount();
        String second = postQuestion("Kapan musim hujan?", "Tahun ini.");
        // The list was already open when the second question was written, so the extra row comes
        // from the live listener.
        assertEquals(before + 1, list.getCount());
        assertEquals("Kapan musim hujan?", text(row(list, before), R.id.judul));

        // An edited question keeps its row; a removed one takes only its own row away.
        DatabaseReference db = FirebaseDatabase.getInstance().getReference();
        // Writing under the same id edits the second question in place, which arrives as a change
        // event.
        new dbController().createPertanyaan(db, second, "ani@contoh.id", "Kapan musim kemarau?",
                "Tahun depan.", "Umum", "Sab Des 12 11:00:00 WIB 2026");
        // Setting the value to null deletes the first question and fires a remove event for that
        // row only.
        db.child("pertanyaan").child(first).setValue(null);
        idle();
        assertEquals(before, list.getCount());
        // With the first row gone, the second question moves up from index before to before minus
        // 1 and shows its edited title and date.
        assertEquals("Kapan musim kemarau?", text(row(list, before - 1), R.id.judul));
        assertEquals("Sab Des 12 11:00:00 WIB 2026", text(row(list, before - 1), R.id.tanggal_post));
        // The detail screen shows the edited text, so the tapped row's data followed the edit.
        tap(list, before - 1);
        assertEquals("Tahun depan.", text(next(main), R.id.ditail));
    }

    @Test
    public void drawerOpensByIconAndBackClosesItFirst() {
        MainActivity main = questionList();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // A null view is accepted, the same as for the layout's icon click.
        main.openDrawerByIcon(null);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // The first Back only closes the open drawer and leaves the activity running.
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerItemsOpenListShowToastOpenAboutAndSignOut() throws Exception {
        // Creating the account also signs it in, so the sign-out below has a user to clear.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("dewi@contoh.id", "rahasia");
        MainActivity main = questionList();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();

        menu.performIdentifierAction(R.id.beranda, 0);
        assertTrue(next(main) instanceof MainActivity);
        menu.performIdentifierAction(R.id.favorites, 0);
        assertEquals("Fitur ini belum tersedia di versi alpha!", ShadowToast.getTextOfLatestToast());
        menu.performIdentifierAction(R.id.aboutes, 0);
        assertTrue(next(main) instanceof Tentang);
        // Sign-out clears the current user and finishes the list screen.
        menu.performIdentifierAction(R.id.nav_keluar, 0);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(main.isFinishing());
    }

    /** Runs the drawer's slide to its end. */
    private static void settle(DrawerLayout drawer) {
        // 100 frames of 16 ms advance the main looper clock by 1.6 s of simulated time.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // computeScroll moves the drawer on by one step of its slide for the time that just
            // passed.
            drawer.computeScroll();
        }
    }
}
