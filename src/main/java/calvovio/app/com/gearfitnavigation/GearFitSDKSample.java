/*
 * Builds and refreshes the watch-side dialog that shows the current navigation direction as a text
 * label and an icon button, reading its state from static fields on MainActivity. onCreate either
 * shows a full-screen license-error label or, when licensed, registers an update-complete
 * listener, marks initialisation done and asks MainActivity to push data to the watch. labelInit
 * and buttonInit create their widget once on MainActivity.gearFit, then on every call refresh its
 * text, text size, icon and visibility from shared preferences. finish and onDestroy destroy the
 * label and state button and null them, so a later init call builds them again.
 */
package calvovio.app.com.gearfitnavigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.samsung.android.sdk.cup.ScupButton;
import com.samsung.android.sdk.cup.ScupDialog;
import com.samsung.android.sdk.cup.ScupLabel;

public class GearFitSDKSample extends ScupDialog {
    public Integer x = 50;
    public Integer numberOfUpdates = 0;
    public ScupLabel label;
    public ScupButton btState;
    public ScupButton btStateDirection;
    public ScupButton btStateMeter;
    /**
     * Optional callback run first in onDestroy, before the widgets are released; nothing in this
     * class assigns it.
     */
    private OnDestroyListener mOnDestroyListener;

    public GearFitSDKSample(Context context) {
        super(context);
        Log.i("CONSTRUCTOR gearFit:",toString());
    }

    @Override
    protected void onResume() {
        Log.i("onResume gearFit:",toString());
        super.onResume();
    }

    interface OnDestroyListener {
        void onDestroy();
    }

    @Override
    protected void onCreate() {
        Log.i("onCreate gearFit:",toString());
        super.onCreate();

        Log.i("onCreate gearFit:",toString());

        // Unlicensed path: a single label with width and height set to -1 carries the error text
        // plus the failed-checks string, and no listener or push to the watch is set up.
        if (!MainActivity.isLicensed) {

            label = new ScupLabel(this);
            label.setSingleLineModeEnabled(false);
            label.setWidth(-1);
            label.setHeight(-1);
            label.setAlignment(240);
            label.setText("License error" + MainActivity.checks_failed_string + ":\nYour license could not be verified. Please update app or contact us at info@vendor.example");
            label.show();
            Log.i("oncreate gearFit.label:", label.toString());
            update();
        } else{
            // Licensed path: back is disabled, and the completion listener sets
            // MainActivity.isUpdateComplete each time the dialog reports a finished update.
            setBackEnabled(false);

            setUpdateCompleteListener(new ScupDialog.UpdateCompleteListener() {
                @Override
                public void onUpdateComplete(final ScupDialog dialog, String data) {
                    Log.i("onUpdateComplete:",dialog.toString() + ":" + data);
                    MainActivity.isUpdateComplete=true;
                }
            });
            // isScupInitComplete is set before pushToWatch is called, so the push runs with the
            // flag already true.
            MainActivity.isScupInitComplete=true;
            MainActivity.pushToWatch();

            update();
        }
    }


    @Override
    public void finish() {
        // After the superclass finishes, the label and state button are destroyed and nulled; the
        // null checks make a second call skip them.
        super.finish();

        if (label != null) {
            label.destroy();
            label = null;
        }

        if (btState != null) {
            btState.destroy();
            btState = null;
        }

    }

    @Override
    protected void onDestroy() {
        // The listener hears of destruction before finish tears down the widgets.
        if (mOnDestroyListener != null)
            mOnDestroyListener.onDestroy();
        finish();
        super.onDestroy();
    }




    /**
     * Creates the shared label on MainActivity.gearFit only when it is null (holding the current
     * direction, hidden), then sets this dialog's label text and picks a text size from the text's
     * length.
     */
    public void labelInit(){

        if (MainActivity.gearFit.label==null)    {
            MainActivity.gearFit.label = new ScupLabel(MainActivity.gearFit);
            MainActivity.gearFit.label.setHeight(30);
            MainActivity.gearFit.label.setSingleLineModeEnabled(false);
            MainActivity.gearFit.label.setAlignment(64);
            MainActivity.gearFit.label.setText(MainActivity.currentNavigationDirection);
            MainActivity.gearFit.label.hide();
        }

        label.setText(MainActivity.currentNavigationDirection);
        // The size preference is stored as a string and parsed here, so a non-integer value makes
        // parseInt throw NumberFormatException; the default "0" gives a base size of 0.
        String preferences_listpref_textsize_string= MainActivity.sharedPref.getString("preferences_listpref_textsize", "0");
        int preferences_listpref_textsize = Integer.parseInt(preferences_listpref_textsize_string);

        //font size adjustment by text length
        if(MainActivity.gearFit.label.getText().length()>78) {
            // Example: with a stored size of 10, text over 78 characters gets 15, 39 to 78
            // characters gets 16, and 38 or fewer gets 17, so longer text is drawn smaller.
            MainActivity.gearFit.label.setTextSize(preferences_listpref_textsize + 5);
        } else if(MainActivity.gearFit.label.getText().length()>38) {
            MainActivity.gearFit.label.setTextSize(preferences_listpref_textsize+6);
        }else{
            MainActivity.gearFit.label.setTextSize(preferences_listpref_textsize+7);
        }

        // Orientation "0" shows the label and any other value hides it, the same test buttonInit
        // uses to decide whether to rotate its icon.
        if(MainActivity.sharedPref.getString("preferences_listpref_orientation", "0").equals("0")) {
            label.show();
        }else{
            label.hide();
        }

        Log.i("oncreate gearFit.label:",label.toString());
    }


    public void buttonInit(){

        // The button is built once with a click listener that can toggle orientation, and shown;
        // later calls only swap its icon and padding.
        if (MainActivity.gearFit.btState==null)    {
            MainActivity.gearFit.btState = new ScupButton(MainActivity.gearFit);
            MainActivity.gearFit.btState.setPadding(0.0F, 0.0F, 5.0F, 0.0F);
            MainActivity.gearFit.btState.setClickListener(new StateMeterClickListener(MainActivity.gearFit));
            MainActivity.gearFit.btState.show();
        }

        Bitmap picNavigationIcon;

        // Icon codes 1 to 4 and -1 each map to one drawable; any other value, including 0, gets
        // the empty drawable.
        if (MainActivity.currentNavigationIcon==1)
        {
            picNavigationIcon = BitmapFactory.decodeResource(MainActivity.thisContext.getResources(), R.drawable.left3);
        } else  if (MainActivity.currentNavigationIcon==2)
        {
            picNavigationIcon= BitmapFactory.decodeResource(MainActivity.thisContext.getResources(), R.drawable.right3);
        } else  if (MainActivity.currentNavigationIcon==3)
        {
            picNavigationIcon= BitmapFactory.decodeResource(MainActivity.thisContext.getResources(), R.drawable.continue3);
        }   else  if (MainActivity.currentNavigationIcon==4)
        {
            picNavigationIcon= BitmapFactory.decodeResource(MainActivity.thisContext.getResources(), R.drawable.uturn3);
        }    else  if (MainActivity.currentNavigationIcon==-1) {
            picNavigationIcon= BitmapFactory.decodeResource(MainActivity.thisContext.getResources(), R.drawable.maps3);
        }else{
            picNavigationIcon= BitmapFactory.decodeResource(MainActivity.thisContext.getResources(), R.drawable.empty3);
        }

        // For any orientation other than "0", the bitmap is passed through MainActivity.rotate
        // with 270 before being set.
        if(!(MainActivity.sharedPref.getString("preferences_listpref_orientation", "0").equals("0"))) {
            picNavigationIcon =  MainActivity.rotate(picNavigationIcon,270);
        }

        btState.setIcon(picNavigationIcon);
        btState.setPadding(0.0F, 0.0F, 5.0F, 0.0F);

        Log.i("oncreate gearFit.btState:", btState.toString());

    }

}
