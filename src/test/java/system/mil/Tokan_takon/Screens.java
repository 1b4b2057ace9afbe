package system.mil.Tokan_takon;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.Robolectric;

/** Test helpers: hand on from screen to screen as Android does, and read what a screen shows. */
final class Screens {

    /** Runs what waits on the main thread: database listeners and sign-in answers. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the activity that the given one started last, with the intent it started it with. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // Unchecked: a caller asking for the wrong type gets a ClassCastException at its own
        // assignment.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idle so the listeners added in setup have delivered before the caller looks.
        idle();
        return activity;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static View row(ListView list, int position) {
        // A fresh row view from the adapter, so the list need not be laid out.
        return list.getAdapter().getView(position, null, list);
    }

    static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    /** Writes a question through the app's dbController under a new, newest id; returns the id. */
    static String postQuestion(String title, String detail) throws InterruptedException {
        // Millisecond ids have the same digit count for ages, so string order matches time order
        // and the newest sorts last.
        String id = String.valueOf(System.currentTimeMillis());
        new dbController().createPertanyaan(FirebaseDatabase.getInstance().getReference(), id,
                "ani@contoh.id", title, detail, "Umum", "Sab Des 12 10:00:00 WIB 2026");
        // The 2 ms wait keeps the next call from reusing this id.
        Thread.sleep(2);
        idle();
        return id;
    }

    /** The signed-in question list, as the login screen opens it. */
    static MainActivity questionList() {
        // Set as a successful login would before the list opens.
        globalVariabel.emailUser = "ani@contoh.id";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }
}
