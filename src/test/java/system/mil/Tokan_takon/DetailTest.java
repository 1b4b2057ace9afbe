/*
 * Robolectric tests of the question detail screen. Questions and comments are written through
 * dbController; the list is opened through Screens.questionList, and each tap starts a new
 * detailActivity that next builds from the fired intent. The tests check the fields shown, the
 * send button, likes, and how live comment changes reach only the open question's screen. Share
 * must go through a chooser with a plain-text intent.
 */
package system.mil.Tokan_takon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static system.mil.Tokan_takon.Screens.idle;
import static system.mil.Tokan_takon.Screens.next;
import static system.mil.Tokan_takon.Screens.postQuestion;
import static system.mil.Tokan_takon.Screens.questionList;
import static system.mil.Tokan_takon.Screens.row;
import static system.mil.Tokan_takon.Screens.tap;
import static system.mil.Tokan_takon.Screens.text;
import static system.mil.Tokan_takon.Screens.type;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /** Posts two questions and opens the first of them from the list, as a tap does. */
    private static detailActivity openFirstOfTwo() throws Exception {
        // postQuestion keys each question by currentTimeMillis and sleeps 2 ms, so the second key
        // is larger. Keys of equal length sort by number, which makes the first question the
        // second-to-last row.
        postQuestion("Berapa jarak ke bulan?", "Kira-kira = 384 ribu km.");
        postQuestion("Pertanyaan lain", "Lain lagi.");
        MainActivity main = questionList();
        ListView list = (ListView) main.findViewById(R.id.listpertanyaan);
        tap(list, list.getCount() - 2);
        return next(main);
    }

    @Test
    public void tappedQuestionShowsItsOwnFields() throws Exception {
        detailActivity detail = openFirstOfTwo();
        assertEquals("Berapa jarak ke bulan?", text(detail, R.id.judul));
        assertEquals("Oleh: ani@contoh.id", text(detail, R.id.nama));
        // Date, author and category are shown with the prefixes Pada, Oleh and Kategori, while the
        // row in the list shows them bare.
        assertEquals("Pada Sab Des 12 10:00:00 WIB 2026", text(detail, R.id.waktu));
        assertEquals("Kategori: Umum", text(detail, R.id.kategori));
        assertEquals("Kira-kira = 384 ribu km.", text(detail, R.id.ditail));
    }

    @Test
    public void sendIsEnabledOnlyWithTextAndPostsTheComment() throws Exception {
        detailActivity detail = openFirstOfTwo();
        View send = detail.findViewById(R.id.buttonSend);
        // Send starts disabled and is enabled only while the comment field has text.
        assertFalse(send.isEnabled());
        type(detail, R.id.commentfield, "Sekitar 384 ribu km.");
        assertTrue(send.isEnabled());
        send.performClick();
        idle();

        // After sending, send is disabled again.
        assertFalse(send.isEnabled());
        ListView comments = (ListView) detail.findViewById(R.id.list_comment);
        assertEquals(1, comments.getCount());
        View comment = row(comments, 0);
        assertEquals("Sekitar 384 ribu km.", text(comment, R.id.komentar));
        // The sender is the signed-in email that questionList put in globalVariabel.emailUser.
        assertEquals("ani@contoh.id", text(comment, R.id.pengirim));
        assertEquals("0", text(comment, R.id.likes_counter));
    }

    @Test
    public void likeRaisesOnlyTheTappedComment() throws Exception {
        String question = postQuestion("Siapa penemu lampu?", "Sejarah.");
        dbController db = new dbController();
        // Two comments with ids 1 and 2 under the same question, both with no likes yet.
        db.createKomentar(FirebaseDatabase.getInstance().getReference(), question, "1", "a@contoh.id", "kemarin", "Edison");
        db.createKomentar(FirebaseDatabase.getInstance().getReference(), question, "2", "b@contoh.id", "hari ini", "Swan");
        MainActivity main = questionList();
        ListView list = (ListView) main.findViewById(R.id.listpertanyaan);
        tap(list, list.getCount() - 1);
        detailActivity detail = next(main);

        // Tapping a comment likes it and starts a fresh detail screen, which is why next is called
        // after each tap.
        tap((ListView) detail.findViewById(R.id.list_comment), 1);
        detail = next(detail);
        tap((ListView) detail.findViewById(R.id.list_comment), 0);
        detail = next(detail);
        ListView comments = (ListView) detail.findViewById(R.id.list_comment);
        // Each comment was tapped once and each shows 1, so a like raises only its own row.
        assertEquals("1", text(row(comments, 0), R.id.likes_counter));
        assertEquals("1", text(row(comments, 1), R.id.likes_counter));
    }

    @Test
    public void commentChangedElsewhereStaysInItsRowAndAClosedScreenStopsListening() throws Exception {
        DatabaseReference db = FirebaseDatabase.getInstance().getReference();
        String closed = postQuestion("Ditutup", "Tidak dibuka lagi.");
        String open = postQuestion("Dibuka", "Dikomentari.");
        new dbController().createKomentar(db, open, "1", "a@contoh.id", "kemarin", "Edison");
        MainActivity main = questionList();
        ListView list = (ListView) main.findViewById(R.id.listpertanyaan);
        tap(list, list.getCount() - 2);
        // The first detail screen is taken through its full lifecycle to destroy, so its listener
        // on comments must be removed.
        Robolectric.buildActivity(detailActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().pause().stop().destroy();
        tap(list, list.getCount() - 1);
        detailActivity detail = next(main);

        // The comment is written under the closed question, so it must not appear on the open
        // question's screen.
        new dbController().createKomentar(db, closed, "2", "b@contoh.id", "hari ini", "Swan");
        // Sets comment 1's likes to 1 from outside the screen; this arrives as a change event, not
        // as an add.
        new dbController().updateLikes(db, open, "1", "1");
        idle();
        ListView comments = (ListView) detail.findViewById(R.id.list_comment);
        // Still one row: the change updated the row in place, and nothing from the closed question
        // leaked in.
        assertEquals(1, comments.getCount());
        assertEquals("1", text(row(comments, 0), R.id.likes_counter));
        tap(comments, 0);
        detail = next(detail);
        // The tap starts from the updated count, 1 + 1 = 2.
        assertEquals("2", text(row((ListView) detail.findViewById(R.id.list_comment), 0), R.id.likes_counter));
    }

    @Test
    public void shareHandsTheQuestionToTheShareSheet() throws Exception {
        detailActivity detail = openFirstOfTwo();
        shadowOf(detail).clickMenuItem(R.id.action_bagikan);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Berapa jarak ke bulan?"));
    }
}
