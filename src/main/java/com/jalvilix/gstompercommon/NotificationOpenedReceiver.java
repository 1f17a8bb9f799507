/*
 * Handles the broadcasts attached to notifications from FbMessagingService. A turn-off broadcast
 * cancels its notification, disables push notifications on the application and logs DISABLED. Any
 * other broadcast opens the target URL when one is given, otherwise the app's launcher activity,
 * and logs OPEN. Events reach onEventLogged only when the application extends GstBaseApplication.
 */
package com.jalvilix.gstompercommon;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

public class NotificationOpenedReceiver extends BroadcastReceiver {

    /**
     * Returns null instead of throwing when the application is some other type, so callers must
     * check for null.
     */
    private GstBaseApplication getGstApplication(final Context context) {
        final Context applicationContext = context.getApplicationContext();
        return applicationContext instanceof GstBaseApplication ? (GstBaseApplication) applicationContext : null;
    }

    private void reportNotificationEvent(final String name, final String value, final Context cx) {
        try {
            final GstBaseApplication application = getGstApplication(cx);
            if (application!=null)
                application.onEventLogged(name, value, null);
        }
        catch(Exception e1) {}
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A missing extras bundle throws here, and like any other failure the broadcast is then
        // ignored.
        try {
            boolean turnOff = false;
            final Bundle extras = intent.getExtras();
            String url = null;
            if (extras.containsKey("com.jalvilix.target_url"))
                url = extras.getString("com.jalvilix.target_url");
            // -1 marks an absent notification id.
            int notificationId = -1;
            if (extras.containsKey("com.jalvilix.notification_id"))
                notificationId = extras.getInt("com.jalvilix.notification_id");
            // The notification is cancelled whenever this extra is present, before its value is
            // checked. The open path does not cancel it here.
            if (extras.containsKey("com.jalvilix.turn_off_notifications")) {
                turnOff = extras.getBoolean("com.jalvilix.turn_off_notifications");
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
            }
            if (turnOff) {
                final GstBaseApplication application = getGstApplication(context);
                if (application!=null)
                    application.setAllowPushNotifications(false);
                reportNotificationEvent("Notification", "DISABLED", context);
            } else if (url != null && url.length() > 0) {
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver context,
                // and NO_HISTORY keeps the viewer out of the back stack.
                Intent looseerBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    looseerBrowser.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                } else {
                    looseerBrowser.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                }
                context.startActivity(looseerBrowser);
                reportNotificationEvent("Notification", "OPEN", context);
            } else {
                openApplicationActivity(context);
                reportNotificationEvent("Notification", "OPEN", context);
            }
        }
        catch(Exception e4){}
    }

    private static void openApplicationActivity(final Context cx) {
        // This is null when the package has no launcher activity, in which case nothing opens.
        // REORDER_TO_FRONT brings a running instance of the activity forward.
        Intent i = cx.getPackageManager().getLaunchIntentForPackage(cx.getPackageName());
        if (i != null) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            cx.startActivity(i);
        }
    }
}
