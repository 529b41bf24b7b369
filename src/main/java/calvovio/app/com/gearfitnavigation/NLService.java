/*
 * Listens for posted status-bar notifications and hands each one to
 * MainActivity.readMapsNotification, which does the parsing, so the service keeps no state about
 * them. showDialog lets the service present a non-cancelable alert whose OK button can open the
 * system notification-listener access settings.
 */
package calvovio.app.com.gearfitnavigation;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.WindowManager;

public class NLService extends NotificationListenerService {

    /**
     * Taken from the runtime class, so log lines carry a subclass's name if this service is
     * extended.
     */
    private String TAG = this.getClass().getSimpleName();
    private NLServiceReceiver nlservicereciver;

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("calvovio.app.com.gearfitnavigation.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Any exception from parsing is caught so it never leaves the listener callback, and logged.
        try {
            Log.i(TAG, "**********  onNotificationPosted" + sbn.getPackageName());
            MainActivity.readMapsNotification(sbn);
        } catch (Exception ex) {
            Log.i(TAG, "**********  Error while onNotificationPosted", ex);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    class NLServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {}
    }




    /**
     * Builds a non-cancelable alert with one OK button; if either finishApp or showAllowAccess is
     * true, pressing it opens the notification-listener settings.
     */
    public void showDialog(String title, String message,boolean finishApp,boolean showAllowAccess) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NLService.this);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (finishApp) {
                            //Open the Setting intent to provide allow access
                            startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }

                        if (showAllowAccess) {
                            // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called
                            // from a service context rather than an Activity.
                            startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }

                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        // A service has no window token: the dialog shows as an overlay window.
        alertDialog.getWindow().setType(Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alertDialog.show();
    }
}
