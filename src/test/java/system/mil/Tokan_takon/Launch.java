/*
 * Opens the app's launcher activity under Robolectric and prints what its screen shows. main runs
 * the start test through JUnitCore and turns the outcome into an exit code. start resolves the
 * launcher entry, builds that activity with the launch intent, and prints its name and title.
 * print then walks the view tree depth-first and writes one line for each visible text view.
 */
package system.mil.Tokan_takon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: opens the app's launcher activity under Robolectric, as a phone would, and prints
 * what its screen shows. Run: mvn -q test-compile exec:java
 * -Dexec.mainClass=system.mil.Tokan_takon.Launch -Dexec.classpathScope=test
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    public static void main(String[] args) {
        // Runs the test class in-process, so the Robolectric runner sets up the Android
        // environment before start runs.
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Exit code 0 only when every test passed, 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is loaded by name from the launcher entry, so the printout follows whatever
        // activity the manifest marks as launcher.
        Class<? extends Activity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        System.out.println("Screen: " + screen.getSimpleName() + " (" + activity.getTitle() + ")");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Buttons and edit fields are TextView subclasses, so they are printed as well. A hidden
        // TextView is skipped, since it is not a ViewGroup either.
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + ": " + text.getText()
                    + (text.getHint() == null ? "" : " [" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            // Hidden groups are still walked, but their children report isShown false and so print
            // nothing.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
