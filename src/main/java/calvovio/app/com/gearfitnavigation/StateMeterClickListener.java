/*
 * Handles taps on the state button: when the rotate-by-tap preference is on, it flips the stored
 * orientation between "0" and "1" and asks MainActivity to push to the watch; otherwise a tap only
 * logs.
 */
package calvovio.app.com.gearfitnavigation;

import android.util.Log;

import com.samsung.android.sdk.cup.ScupButton;

class StateMeterClickListener implements ScupButton.ClickListener {

    final GearFitSDKSample owner;

    StateMeterClickListener(GearFitSDKSample owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(ScupButton button) {
        Log.i("btStateMeter setClickListener:","CLICKED");
        boolean preferences_checkbox_rotatebytap = MainActivity.sharedPref.getBoolean("preferences_checkbox_rotatebytap", false);
        if (preferences_checkbox_rotatebytap) {
            // Any value other than "0", not just "1", is turned back into "0"; apply updates the
            // in-memory preferences at once and writes to disk later, so reads made straight after
            // see the new value.
            if (MainActivity.sharedPref.getString("preferences_listpref_orientation", "0").equals("0")) {
                MainActivity.sharedPref.edit().putString("preferences_listpref_orientation", "1").apply();
            } else {
                MainActivity.sharedPref.edit().putString("preferences_listpref_orientation", "0").apply();
            }
            Log.i("btStateMeter setClickListener:","UPDATE ROTATION CHANGE");
            MainActivity.pushToWatch();
        }
    }
}
