/*
 * Drives the app through Robolectric. Each test resets the static state, builds the activity with
 * a chosen licence flag, and posts notifications to NLService. It then reads what the dialog stubs
 * recorded: the label text and size, the button's icon and listener, and the sent text. The main
 * looper is idled after each step because the dialog runs its callbacks as posted tasks.
 * Preferences are written straight into MainActivity.sharedPref and take effect on the next
 * pushToWatch.
 */
package calvovio.app.com.gearfitnavigation;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.WindowManager;

import com.samsung.android.sdk.cup.ScupButton;
import com.samsung.android.sdk.cup.ScupLabel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmap;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

/** The app's jobs, from its start (MainActivity) and its notification listener (NLService). */
@RunWith(RobolectricTestRunner.class)
public class GearFitNavigationTest {

    private static final String MAPS = "com.google.android.apps.maps";
    private NLService service;

    /**
     * The static fields outlive a test in the same JVM. Clearing gearFit makes onCreate build a
     * fresh dialog, so no widgets or sent text carry over.
     */
    @Before
    public void resetApp() {
        MainActivity.isLicensed = false;
        MainActivity.isUpdateComplete = false;
        MainActivity.isScupInitComplete = false;
        MainActivity.gearFit = null;
        MainActivity.currentNavigationDirection = "";
        MainActivity.currentNavigationIcon = 0;
        service = Robolectric.buildService(NLService.class).create().get();
    }

    /**
     * isLicensed is set before the activity is built so the dialog setup sees it. Idling runs the
     * dialog's posted onCreate and onResume.
     */
    private MainActivity start(boolean licensed) {
        MainActivity.isLicensed = licensed;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * The package name fills both the package and op-package slots, so the package check in
     * readMapsNotification sees it. A null text gives a direction with no second line.
     */
    private void post(String packageName, String title, String text) {
        Notification notification = new Notification.Builder(service, "navigation")
                .setContentTitle(title).setContentText(text).build();
        service.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null,
                0, 0, notification, Process.myUserHandle(), null, 0));
        // Idling lets any update posted by the push report its completion.
        shadowOf(getMainLooper()).idle();
    }

    private void setPreference(String key, String value) {
        MainActivity.sharedPref.edit().putString(key, value).apply();
    }

    /** What the watch's icon was made from: its drawable, and the matrix it was turned by. */
    private static String icon() {
        return ShadowBitmap.visualize(MainActivity.gearFit.btState.icon);
    }

    @Test
    public void startShowsSettingsAndOnlyTheLicenseErrorOnTheWatch() {
        MainActivity activity = start(false);

        // Exactly these three preferences exist, each found by the key that pushToWatch and the
        // tap handler read.
        assertEquals(3, activity.getPreferenceScreen().getPreferenceCount());
        assertNotNull(activity.findPreference("preferences_listpref_textsize"));
        assertNotNull(activity.findPreference("preferences_listpref_orientation"));
        assertNotNull(activity.findPreference("preferences_checkbox_rotatebytap"));

        String watch = MainActivity.gearFit.sent;
        assertTrue(watch, watch.startsWith("label \"License error:\nYour license could not be verified."));
        // sent holds only the label's line, so no shown button exists while unlicensed.
        assertEquals(MainActivity.gearFit.label + "\n", watch);
        // Back stays enabled for the unlicensed error dialog. The licensed test below shows it
        // disabled.
        assertTrue(MainActivity.gearFit.backEnabled);

        // The licence check stays in force: navigation never reaches the watch.
        post(MAPS, "Turn left", null);
        assertFalse(MainActivity.isScupInitComplete);
        assertEquals(watch, MainActivity.gearFit.sent);
        assertNull(MainActivity.gearFit.btState);
    }

    @Test
    public void licensedWatchDisablesBackAndPushesTheNavigation() {
        // The direction is set before start, so the first push, made during dialog setup, already
        // carries it.
        MainActivity.currentNavigationDirection = "Head north";
        start(true);

        assertFalse(MainActivity.gearFit.backEnabled);
        assertTrue(MainActivity.isScupInitComplete);
        assertTrue(MainActivity.isUpdateComplete);
        // The label comes before the button in sent because ScupDialog sends widgets in the order
        // they were created.
        assertTrue(MainActivity.gearFit.sent.startsWith("label \"Head north\" size 7.0\nbutton"));
        assertTrue(icon().endsWith("drawable/empty3"));
    }

    @Test
    public void mapsNotificationPutsItsDirectionAndIconOnTheWatch() {
        start(true);
        post(MAPS, "Turn left onto Main St", "200 m");

        assertEquals("Turn left onto Main St\n200 m", MainActivity.gearFit.label.getText());
        assertEquals(1, MainActivity.currentNavigationIcon);
        assertTrue(icon().endsWith("drawable/left3"));

        String watch = MainActivity.gearFit.sent;
        // A package other than Maps changes neither the stored direction nor what was sent.
        post("com.example.chat", "Turn right", "now");
        assertEquals("Turn left onto Main St\n200 m", MainActivity.currentNavigationDirection);
        assertEquals(watch, MainActivity.gearFit.sent);

        // A text size that is not a number throws in labelInit; the listener keeps it.
        setPreference("preferences_listpref_textsize", "large");
        post(MAPS, "Continue", null);
        // readMapsNotification stores the direction before it calls pushToWatch, so the push that
        // throws cannot undo it.
        assertEquals("Continue", MainActivity.currentNavigationDirection);
    }

    @Test
    public void directionGivesTheIconCode() {
        // No activity is started here, so pushToWatch does nothing and only the code is checked.
        // "Make a U-turn to the left" gives 4 because u-turn is tested before left. "Turn RIGHT"
        // gives 2 after lowercasing. "Head north" matches nothing and gives -1.
        String[] directions = {"Make a U-turn to the left", "Keep left", "Turn RIGHT", "Continue", "Head north"};
        int[] codes = {4, 1, 2, 3, -1};
        for (int i = 0; i < directions.length; i++) {
            post(MAPS, directions[i], null);
            assertEquals(directions[i], codes[i], MainActivity.currentNavigationIcon);
        }
    }

    @Test
    public void labelSizeFollowsLengthAndTextSizeAndOrientationShowsIt() {
        start(true);
        setPreference("preferences_listpref_textsize", "10");
        ScupLabel label = MainActivity.gearFit.label;
        // With text size 10, lengths 79/78 and 39/38 are where the size steps: 79 characters give
        // 15, 78 to 39 give 16, and 38 gives 17. Longer text gets the smaller size.
        int[] lengths = {79, 78, 39, 38};
        float[] sizes = {15, 16, 16, 17};
        for (int i = 0; i < lengths.length; i++) {
            MainActivity.currentNavigationDirection = "x".repeat(lengths[i]);
            MainActivity.pushToWatch();
            assertEquals(sizes[i], label.textSize, 0);
            assertTrue(label.shown);
        }

        // Orientation "2" hides the label, leaving only the icon shown.
        setPreference("preferences_listpref_orientation", "2");
        MainActivity.pushToWatch();
        assertFalse(label.shown);
    }

    @Test
    public void iconFollowsItsCodeAndTurnsWithTheOrientation() {
        start(true);
        // Code -1, for an unmatched direction, gives the maps drawable. Code 0, before any
        // notification, gives the empty one.
        int[] codes = {1, 2, 3, 4, -1, 0};
        String[] drawables = {"left3", "right3", "continue3", "uturn3", "maps3", "empty3"};
        for (int i = 0; i < codes.length; i++) {
            MainActivity.currentNavigationIcon = codes[i];
            MainActivity.pushToWatch();
            assertTrue(icon(), icon().endsWith("drawable/" + drawables[i]));
        }

        MainActivity.currentNavigationIcon = 1;
        // Orientation "2" turns the icon by 270 degrees, and the visualized bitmap records both
        // the drawable and the rotation.
        setPreference("preferences_listpref_orientation", "2");
        MainActivity.pushToWatch();
        assertTrue(icon(), icon().contains("drawable/left3") && icon().contains("rotate 270.0"));
        assertEquals(32, MainActivity.gearFit.btState.icon.getWidth());
    }

    @Test
    public void tapTurnsTheWatchOnlyWithRotateByTap() {
        start(true);
        ScupButton button = MainActivity.gearFit.btState;
        int width = button.icon.getWidth();

        // Without rotate-by-tap, a tap leaves the orientation at its default "0".
        button.clickListener.onClick(button);
        assertEquals("0", MainActivity.sharedPref.getString("preferences_listpref_orientation", "0"));

        // The checkbox is stored as a boolean, unlike the list preferences, which are strings.
        MainActivity.sharedPref.edit().putBoolean("preferences_checkbox_rotatebytap", true).apply();
        // A tap steps the orientation from 0 to 1. Orientation 1 hides the label and turns the
        // icon, so its height equals the old width.
        button.clickListener.onClick(button);
        assertEquals("1", MainActivity.sharedPref.getString("preferences_listpref_orientation", "0"));
        assertFalse(MainActivity.gearFit.label.shown);
        assertEquals(width, button.icon.getHeight());

        // From "2" a tap wraps back to "0": the label shows again and the icon has its unturned
        // width.
        setPreference("preferences_listpref_orientation", "2");
        button.clickListener.onClick(button);
        assertEquals("0", MainActivity.sharedPref.getString("preferences_listpref_orientation", "0"));
        assertTrue(MainActivity.gearFit.label.shown);
        assertEquals(width, button.icon.getWidth());
    }

    @Test
    public void finishTearsTheWatchDownOnceAndAPushBuildsItAgain() throws Exception {
        start(true);
        GearFitSDKSample dialog = MainActivity.gearFit;
        ScupLabel label = dialog.label;
        AtomicInteger destroyed = new AtomicInteger();
        // The listener field is private, so reflection sets it. The counter shows how many times
        // destruction reached it.
        Field listener = GearFitSDKSample.class.getDeclaredField("mOnDestroyListener");
        listener.setAccessible(true);
        listener.set(dialog, (GearFitSDKSample.OnDestroyListener) destroyed::incrementAndGet);

        // finish only posts onDestroy, so the idle is what runs it and clears label and btState.
        dialog.finish();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, destroyed.get());
        assertNull(dialog.label);
        assertNull(dialog.btState);

        // A push after finish builds new widgets. The listener count stays at 1 because the dialog
        // is not finished again.
        MainActivity.pushToWatch();
        assertNotSame(label, dialog.label);
        assertNotNull(dialog.btState);
        assertEquals(1, destroyed.get());
        // sent lists exactly the new label and the new button, so no widget from before finish is
        // sent again.
        assertEquals(dialog.label + "\n" + dialog.btState + "\n", dialog.sent);
    }

    @Test
    public void okOpensListenerSettingsOnlyWhenAsked() {
        // Each pair is the two flags passed to showDialog. The settings screen opens if either
        // flag is true.
        boolean[][] cases = {{true, false}, {false, true}, {false, false}};
        for (boolean[] flags : cases) {
            service.showDialog("Access", "Allow access", flags[0], flags[1]);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // A dialog opened from a service has no activity window to attach to, so it needs the
            // overlay window type. It also cannot be cancelled.
            assertFalse(shadowOf(dialog).isCancelable());
            assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();

            // getNextStartedActivity consumes the intent, so each case sees only its own start,
            // and null means nothing was started.
            Intent started = shadowOf(service).getNextStartedActivity();
            if (flags[0] || flags[1]) {
                assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", started.getAction());
            } else {
                assertNull(started);
            }
        }
    }
}
