/*
 * Receives push messages, checks the conditions carried in each payload, and then either posts a
 * notification or logs a suppressed event. handleIntent takes raw GCM receive intents and
 * onMessageReceived takes RemoteMessage objects. Both turn the payload into a key-value map and
 * pass it to shouldShowNotification. That method compares each key present in the map with values
 * GstBaseAnalyticsApplication stored in the default shared preferences, or with whether a package
 * is installed. Posting a notification takes a new persisted id and attaches two one-shot
 * broadcasts to NotificationOpenedReceiver: one opens, the other turns notifications off.
 */
package com.jalvilix.gstompercommon;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalvilix.time.DurationFormat;

import java.util.HashMap;
import java.util.Map;

public class FbMessagingService extends FirebaseMessagingService {

    /**
     * True only for the c2dm RECEIVE action when the message_type extra is absent or equals "gcm".
     * Any other action or message_type yields false, so the intent goes to the superclass.
     */
    private static boolean isGcmMessage(final Intent intent) {
        boolean result=false;
        if("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            String messageType = intent.getStringExtra("message_type");
            result = messageType==null || "gcm".equals(messageType);
        }
        return result;
    }

    /**
     * The cast throws when the application class does not extend GstBaseApplication; every caller
     * here catches that.
     */
    private GstBaseApplication getApp() {
        return (GstBaseApplication) getApplication();
    }

    /**
     * Forwards to the application's onEventLogged with no type. Any failure, including a failed
     * cast in getApp, is ignored, so reporting cannot interrupt notification handling.
     */
    private void reportEvent(final String name, final String value) {
        try {
            getApp().onEventLogged(name, value, null);
        } catch (final Exception e1) {}
    }

    /**
     * Reads from the default shared preferences, the same store GstBaseAnalyticsApplication writes
     * to. Returns null when the key is missing or the read throws, for example when the stored
     * value is not a string.
     */
    private String getPreference(final String key) {
        String action = null;
        try {
            action = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(key, null);
        } catch (final Exception e1) {}
        return action;
    }

    /**
     * Check for preference key by suitable operator
     * @param key         Key to be found
     * @param value       Operator, 98 = installed package flag, 99 = time, 3 = numeric (greater equals)
     * @param extras      Map containing theoretically existing key-value pair
     * @return            true, if the map does not contain the key, or if the local value
     *                    satisfies the operator
     */
    private boolean checkPreference(final String key, int value, final Map extras) {
        // A condition the message does not carry imposes no restriction, so an empty map passes
        // every check.
        if (!extras.containsKey(key))
            return true;
        // This cast sits outside the try blocks, so a non-string value throws out of this method
        // into the caller's catch, and nothing is shown.
        final String theCloud = (String)extras.get(key);
        switch(value) {
            // Passes only when a local number exists and is at least the cloud number. For
            // example, cloud "5" with local "7" passes; local "3", a missing value or a
            // non-numeric value fails.
            case 3://numeric value
                final String localValue = getPreference(key);
                if (localValue==null)
                    return false;
                try {
                    if (Long.parseLong(localValue)<Long.parseLong(theCloud))
                        return false;
                }
                catch(Exception e) {
                    return false;
                }
                break;
            // DurationFormat.format turns the cloud value into a threshold string, and both sides
            // are compared as longs. The stored value must exist and must not be below the
            // threshold; any parse failure rejects the message.
            case 99://time
                try {
                    final String oldest = DurationFormat.format(Integer.parseInt(theCloud));
                    final String currentDrumMachineId = getPreference(key);
                    if (currentDrumMachineId==null || Long.parseLong(currentDrumMachineId)<Long.parseLong(oldest))
                        return false;
                }
                catch(Exception e) {
                    return false;
                }
                break;
            // The key is a package name in underscore form, and its installed state (1 or 0) must
            // equal the cloud integer. For example, "com_jalvilix_rhythm" with cloud "1" requires
            // com.jalvilix.rhythm to be installed; with "0" it requires the package to be absent.
            case 98://bool
                try {
                    final int expected = Integer.parseInt(theCloud);
                    if ((isPackageInstalled(toPackageName(key)) ? 1 : 0) != expected)
                        return false;
                }
                catch(Exception e) {
                    return false;
                }
                break;
            // Any operator other than 3, 98 or 99 imposes no restriction.
            default:
        }
        return true;
    }

    /**
     * The package manager throws NameNotFoundException for a package that is not installed, and
     * that is the only case mapped to false.
     */
    protected boolean isPackageInstalled(final String packageName) {
        boolean installed;
        try {
            getApp().getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (final PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Inverse of GstBaseAnalyticsApplication.toAnalyticsKey, for example "com_jalvilix_rhythm"
     * becomes "com.jalvilix.rhythm".
     */
    static String toPackageName(final String key) {
        return key!=null?key.replaceAll("_", "."):null;
    }

    /**
     * These are the only condition keys filterBundle copies. shouldShowNotification reads entries
     * 7 to 12 by index, so reordering this array changes which keys get the package check.
     */
    private static final String[] preferenceKeys = {
            "ph_version_code",
            "ph_session_count",
            "ph_paid_smpp_count",
            "ph_free_smpp_count",
            "ph_paid_synp_count",
            "ph_free_synp_count",
            "ph_last_open_time",
            "com_jalvilix_gstomper",
            "com_jalvilix_gstomperdemo",
            "com_jalvilix_rhythm",
            "com_jalvilix_rhythmkey",
            "com_jalvilix_vabeast",
            "com_jalvilix_vabeastdemo"
    };

    /**
     * Every check must pass, and && stops at the first failure. Counts and version use the numeric
     * operator 3, last-open time uses 99, and the six package keys use 98.
     */
    private boolean shouldShowNotification(final Map extras) {
        final boolean result =
                checkPreference("ph_version_code", 3, extras) &&
                        checkPreference("ph_session_count", 3, extras) &&
                        checkPreference("ph_paid_smpp_count", 3, extras) &&
                        checkPreference("ph_free_smpp_count", 3, extras) &&
                        checkPreference("ph_paid_synp_count", 3, extras) &&
                        checkPreference("ph_free_synp_count", 3, extras) &&
                        checkPreference("ph_last_open_time", 99, extras) &&
                        checkPreference(preferenceKeys[7], 98, extras) &&
                        checkPreference(preferenceKeys[8], 98, extras) &&
                        checkPreference(preferenceKeys[9], 98, extras) &&
                        checkPreference(preferenceKeys[10], 98, extras) &&
                        checkPreference(preferenceKeys[11], 98, extras) &&
                        checkPreference(preferenceKeys[12], 98, extras);
        return result;
    }

    /**
     * Copies only the listed keys from the bundle, read as strings. A null bundle gives an empty
     * map.
     */
    private static Map filterBundle(final Bundle bundle) {
        Map asMap = new HashMap();
        if (bundle!=null) {
            for (String key : preferenceKeys) {
                if (bundle.containsKey(key)) {
                    asMap.put(key, bundle.getString(key));
                }
            }
        }
        return asMap;
    }

    /**
     * GCM receive intents are filtered and shown here instead of reaching the superclass. Every
     * exception is swallowed, so a malformed message is dropped without any event.
     */
    @Override
    public void handleIntent(Intent intent) {
        try {
            if (isGcmMessage(intent)) {
                final Bundle extras = intent.getExtras();
                final Map m = filterBundle(extras);
                if (shouldShowNotification(m)) {
                    String targetUrl = null;
                    // The target URL is optional; without it, tapping the notification opens the
                    // app's launcher activity in NotificationOpenedReceiver.
                    if (extras.containsKey("com.jalvilix.target_url"))
                        targetUrl = extras.getString("com.jalvilix.target_url");
                    showNotification(extras.getString("gcm.notification.title"), extras.getString("gcm.notification.body"), targetUrl);
                } else
                    reportEvent("Notification", "SUPPRESSED");
            }
            else
                super.handleIntent(intent);//Firebase handles any other message types
        } catch (final Exception e1) {}
    }

    @Override
    public void onMessageReceived(final RemoteMessage r) {
        try {
            // The full data map is checked without filterBundle. The outcome is the same, because
            // shouldShowNotification looks only at the listed keys.
            final Map extras = r.getData();

            if (shouldShowNotification(extras)) {
                final RemoteMessage.Notification n = r.getNotification();

                String targetUrl = null;
                if (extras.containsKey("com.jalvilix.target_url"))
                    targetUrl = (String)extras.get("com.jalvilix.target_url");
                showNotification(n.a(), n.b(), targetUrl);
            } else
                reportEvent("Notification", "SUPPRESSED");
        } catch (final Exception e1) {}
    }

    /**
     * Returns false whenever the keyguard is in restricted input mode. Otherwise it finds this
     * process by pid among the running processes and reports whether its importance is
     * IMPORTANCE_FOREGROUND. If no process matches, the result stays false.
     */
    private boolean isAppInForeground() {
        boolean foreground = false;

        final int myPid = android.os.Process.myPid();
        final ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        final KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (!myKM.inKeyguardRestrictedInputMode()) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcess : activityManager.getRunningAppProcesses()) {
                if (runningAppProcess.pid == myPid) {
                    foreground = runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    break;
                }
            }
        }
        return foreground;
    }

    /**
     * Increments a counter persisted under "notificationId" and returns the new value, so the
     * first id is 1 and ids keep counting across restarts. Integer.MAX_VALUE wraps to 0. commit
     * writes synchronously before the id is used.
     */
    private int nextNotificationId() {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int notificationId = sharedPreferences.getInt("notificationId", 0);
        final int nextId = notificationId==Integer.MAX_VALUE?0:notificationId+1;
        final SharedPreferences.Editor re = sharedPreferences.edit();
        re.putInt("notificationId", nextId);
        re.commit();
        return nextId;
    }

    /**
     * API 23 added the theme-aware getColor overload, and older versions use the one-argument
     * form. A null theme resolves the color without theme attributes.
     */
    private int resolveColor(final int colorId) {
        return Build.VERSION.SDK_INT>=23?
                    getResources().getColor(colorId, null)
                    :
                    getResources().getColor(colorId);
    }

    private void showNotification(final String title, final String body, final String targetUrl) {
        final Context context = getApplicationContext();

        // The id is taken first because both intents carry it. The receiver uses it to cancel this
        // notification on the turn-off path, and notify uses it to post.
        final int notificationId = nextNotificationId();
        final Intent intentPerform = new Intent(this, NotificationOpenedReceiver.class);
        intentPerform.setAction("com.jalvilix.android.NOTIFICATION_OPENED");
        if (targetUrl!=null)
            intentPerform.putExtra("com.jalvilix.target_url", targetUrl);
        intentPerform.putExtra("com.jalvilix.notification_id", notificationId);
        // The request codes are derived from the notification id. Both PendingIntents below use
        // the same action and target, so distinct request codes keep them apart, and the extras
        // decide the behaviour.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, notificationId * 2, intentPerform, PendingIntent.FLAG_ONE_SHOT);

        // Same receiver and action as the first intent; it differs only by the turn-off extra and
        // its odd request code. For example, id 5 gives request codes 10 and 11.
        Intent intentForgetIt = new Intent(this, NotificationOpenedReceiver.class);
        intentForgetIt.setAction("com.jalvilix.android.NOTIFICATION_OPENED");
        intentForgetIt.putExtra("com.jalvilix.turn_off_notifications", true);
        intentForgetIt.putExtra("com.jalvilix.notification_id", notificationId);
        PendingIntent pendingIntentForgetIt = PendingIntent.getBroadcast(this, notificationId * 2 + 1, intentForgetIt, PendingIntent.FLAG_ONE_SHOT);

        final Uri defaultSoundUri = Uri.parse("android.resource://" + getPackageName() + "/" + RawResources.value);
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).
              a(title).
              b(body).
              a(true).
              a(pendingIntent).
              addAction(0, "TURN OFF NOTIFICATIONS", pendingIntentForgetIt);

        // While the app is in front, the notification is posted silently. Otherwise the sound from
        // the raw resource URI above is set.
        if (!isAppInForeground())
            mBuilder.setSound(defaultSoundUri);

        // Apply icon, color and large icon from the manifest meta-data when available.
        try {
            // Without meta-data the bundle is null. The resulting NullPointerException is caught
            // like NameNotFoundException, and the notification is still posted without the custom
            // icon or color.
            ApplicationInfo ai = getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // getInt returns 0 when the key is absent, so zero keeps the builder's default.
            final int smallIconId = bundle.getInt("com.google.firebase.messaging.default_notification_icon");
            if (smallIconId!=0)
                mBuilder.a(smallIconId);

            final int appIcon = bundle.getInt("com.google.firebase.messaging.default_notification_color");
            if (appIcon!=0)
                mBuilder.b(resolveColor(appIcon));

            // A large icon is set only when the application icon is a BitmapDrawable; any other
            // drawable type is skipped.
            final Drawable d = getPackageManager().getApplicationIcon(ai);
            if (d instanceof BitmapDrawable)
                mBuilder.setLargeIcon(((BitmapDrawable)d).getBitmap());
        } catch (android.content.pm.PackageManager.NameNotFoundException ignored) { }
    catch (NullPointerException ignored) { }

        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, mBuilder.a());

        // The RECEIVE event is logged only after notify returns; an exception earlier in this
        // method skips it.
        reportEvent("Notification", "RECEIVE");
    }
}
