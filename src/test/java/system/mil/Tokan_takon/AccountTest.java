/*
 * Robolectric tests of the account flow: the launcher opens login, registration saves the email
 * that login then pre-fills, and a good sign-in opens the list with that email in the drawer
 * header. The Screens helpers start each next activity from the intent its predecessor fired, and
 * idle delivers the queued sign-in results. Empty fields and a wrong password must show their
 * toasts and leave the screen where it is.
 */
package system.mil.Tokan_takon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static system.mil.Tokan_takon.Screens.idle;
import static system.mil.Tokan_takon.Screens.next;
import static system.mil.Tokan_takon.Screens.text;
import static system.mil.Tokan_takon.Screens.type;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void launcherIsTheLoginScreenAndOpens() {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher entry from the manifest, resolved the same way a home screen would resolve
        // it.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(loginActivity.class.getName(), launch.getComponent().getClassName());
        loginActivity login = Robolectric.buildActivity(loginActivity.class, launch).setup().get();
        assertTrue(login.buttonLogin.isShown());
    }

    @Test
    public void registerSavesEmailThenLoginOpensListWithIt() throws Exception {
        loginActivity login = Robolectric.buildActivity(loginActivity.class).setup().get();
        login.goToDaftar(null);
        daftarActivity daftar = next(login);
        // The padding is deliberate: the stored value must come out trimmed.
        type(daftar, R.id.email, " budi@contoh.id ");
        type(daftar, R.id.pass, "rahasia");
        daftar.buttono.performClick();
        idle();
        assertEquals("Registrasi berhasil, Selamat Datang!.", ShadowToast.getTextOfLatestToast());
        // Reads the preferences file and key that the registration screen writes, checking the
        // saved email directly.
        assertEquals("budi@contoh.id", daftar.getSharedPreferences("preferences", Context.MODE_PRIVATE)
                .getString("Username", null));

        // The registration screen has to start login itself, because goToDaftar finished the first
        // login screen.
        login = next(daftar);
        assertEquals("budi@contoh.id", text(login, R.id.email));
        type(login, R.id.pass, "rahasia");
        login.buttonLogin.performClick();
        idle();
        MainActivity main = next(login);
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        // Header view 0 of the drawer shows the email that the successful sign-in put into
        // globalVariabel.emailUser.
        assertEquals("budi@contoh.id", text(nav.getHeaderView(0), R.id.useractive));
    }

    @Test
    public void emptyFieldsAndWrongPasswordShowToastAndStay() {
        daftarActivity daftar = Robolectric.buildActivity(daftarActivity.class).setup().get();
        type(daftar, R.id.email, "");
        daftar.buttono.performClick();
        assertEquals("Email tidak boleh kosong! ", ShadowToast.getTextOfLatestToast());

        FirebaseAuth.getInstance().createUserWithEmailAndPassword("citra@contoh.id", "benar");
        // The account now exists, but it is signed out, so only the password decides whether login
        // succeeds.
        FirebaseAuth.getInstance().signOut();
        loginActivity login = Robolectric.buildActivity(loginActivity.class).setup().get();
        type(login, R.id.email, "citra@contoh.id");
        // Two spaces are trimmed to empty, so the toast appears at once, before any sign-in call.
        type(login, R.id.pass, "  ");
        login.buttonLogin.performClick();
        assertEquals("Password tidak boleh kosong! ", ShadowToast.getTextOfLatestToast());

        type(login, R.id.pass, "salah");
        login.buttonLogin.performClick();
        // The failed result reaches the listener only once the main looper runs.
        idle();
        assertEquals("Login gagal, periksa email dan password", ShadowToast.getTextOfLatestToast());
        // Nothing was started and the screen is not finishing, so the user stays on login.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
