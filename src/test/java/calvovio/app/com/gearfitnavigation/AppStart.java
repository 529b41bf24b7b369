/*
 * Builds the activity and the listener service under Robolectric and runs the main looper so the
 * dialog's posted callbacks happen. It then prints each setting's title and what the dialog last
 * sent.
 */
package calvovio.app.com.gearfitnavigation;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, with Robolectric as its Android host: not a test, so the default test run
 * leaves it out; the README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Robolectric.buildService(NLService.class).create();
        // Without this idle, the dialog's posted onCreate and update tasks would not have run, and
        // sent could still print as null.
        shadowOf(getMainLooper()).idle();

        PreferenceScreen settings = activity.getPreferenceScreen();
        for (int i = 0; i < settings.getPreferenceCount(); i++) {
            System.out.println("Setting: " + settings.getPreference(i).getTitle());
        }
        System.out.println("The watch shows:\n" + MainActivity.gearFit.sent);
    }
}
