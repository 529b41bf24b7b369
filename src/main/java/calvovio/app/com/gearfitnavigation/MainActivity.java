/*
 * Loads the preference screen, keeps the shared settings and one GearFitSDKSample in static
 * fields, and turns Maps notifications into a direction text and an icon code. The activity, the
 * listener service and the watch dialog all read and write these static fields directly, so they
 * are shared state for the whole process. readMapsNotification stores the direction and code first
 * and then calls pushToWatch. pushToWatch does nothing until gearFit exists and isScupInitComplete
 * is true.
 */
package calvovio.app.com.gearfitnavigation;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;

/**
 * The app's start: the settings screen, and the watch dialog. Holds the navigation that
 * NLService reads from Google Maps' notifications and pushes it to the watch.
 */
public class MainActivity extends PreferenceActivity {
    // Only the licence server's answer may set this; that server is not part of the app.
    public static boolean isLicensed = false;
    public static String checks_failed_string = "";
    public static boolean isUpdateComplete = false;
    public static boolean isScupInitComplete = false;
    public static GearFitSDKSample gearFit;
    public static String currentNavigationDirection = "";
    // 0 until a Maps notification comes: the empty icon.
    public static int currentNavigationIcon = 0;
    public static SharedPreferences sharedPref;
    public static Context thisContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        thisContext = this;
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The dialog is made once per process. A later onCreate, for example after a rotation,
        // reuses the static one instead of opening a second.
        if (gearFit == null) {
            gearFit = new GearFitSDKSample(this);
        }
    }

    /** Shows the current navigation on the watch once its dialog is set up. */
    public static void pushToWatch() {
        // Every push runs labelInit and buttonInit before update. A push that comes after the
        // dialog was finished therefore builds its widgets again.
        if (gearFit != null && isScupInitComplete) {
            gearFit.labelInit();
            gearFit.buttonInit();
            gearFit.update();
        }
    }

    /**
     * The rotation goes through a Matrix, with filtering on. For 90 or 270 degrees the bounding
     * box swaps width and height, so a 32x64 bitmap becomes 64x32.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Takes the direction from a Google Maps notification: its title, and its text on a second
     * line; the icon code follows from the direction. Other packages' notifications are ignored.
     */
    public static void readMapsNotification(StatusBarNotification sbn) {
        // equals is called on the constant, so a null package name simply returns.
        if (!"com.google.android.apps.maps".equals(sbn.getPackageName())) {
            return;
        }
        Bundle extras = sbn.getNotification().extras;
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
        // A missing title becomes "" through the default. A missing text adds no second line, so
        // "Continue" with no text stays "Continue".
        currentNavigationDirection = extras.getCharSequence(Notification.EXTRA_TITLE, "")
                + (text == null ? "" : "\n" + text);

        // The order of the tests settles ties. "Make a U-turn to the left" holds both "u-turn" and
        // "left", and gets 4 because u-turn is tested first. Lowercasing lets "Turn RIGHT" match
        // right. Unmatched text gets -1, which differs from the 0 that means no notification has
        // come yet.
        String direction = currentNavigationDirection.toLowerCase();
        if (direction.contains("u-turn")) {
            currentNavigationIcon = 4;
        } else if (direction.contains("left")) {
            currentNavigationIcon = 1;
        } else if (direction.contains("right")) {
            currentNavigationIcon = 2;
        } else if (direction.contains("continue")) {
            currentNavigationIcon = 3;
        } else {
            currentNavigationIcon = -1;
        }
        // With no watch ready, the stored direction and code wait for the next pushToWatch.
        pushToWatch();
    }
}
