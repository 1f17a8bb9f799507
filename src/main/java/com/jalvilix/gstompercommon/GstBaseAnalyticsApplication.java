/*
 * At startup, records which sibling products are installed and how many paid and free ones there
 * are. Each fact is written both as a Firebase Analytics user property and into the default shared
 * preferences. FbMessagingService later reads these preference keys to decide whether a push
 * qualifies. The session-count and last-open callbacks keep two more keys current in the same way.
 * Event, screen, exception and opt-out callbacks go to both the Google Analytics tracker from the
 * subclass's getVariantIndex and to Firebase Analytics, each in its own try block so one failing
 * does not stop the other.
 */
package com.jalvilix.gstompercommon;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalvilix.android.common.util.LicenseChecker;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class GstBaseAnalyticsApplication extends GstBaseApplication {
    public GstBaseAnalyticsApplication() {
        super(true);
    }

    /**
     * Turns dots into underscores, for example "com.jalvilix.rhythm" becomes "com_jalvilix_rhythm",
     * matching the keys FbMessagingService expects.
     */
    static String toAnalyticsKey(final String key) {
        // The dot is escaped because replaceAll takes a regex, in which a bare dot would match
        // every character.
        return key!=null?key.replaceAll("\\.", "_"):null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A failure obtaining the tracker is ignored and does not stop the recording below.
        try {
            getVariantIndex();
        } catch (Exception e) {}
        try {
            final Map stores = new HashMap();
            int paid = 0, free = 0;
            // Counts installed entries of fullProducts by their paid flag. vaProducts is counted
            // the same way into separate totals.
            for (ProductInfo productInfo : fullProducts) {
                if (isPackageInstalled(productInfo.packageName)) {
                    if (productInfo.paid)
                        paid++;
                    else
                        free++;
                }
            }

            int paidSynp = 0, freeSynp = 0;
            for (ProductInfo productInfo : vaProducts) {
                if (isPackageInstalled(productInfo.packageName)) {
                    if (productInfo.paid)
                        paidSynp++;
                    else
                        freeSynp++;
                }
            }

            // The version code is recorded whichever app this is, unlike the package-specific keys
            // below.
            stores.put("ph_version_code", String.valueOf(LicenseChecker.getVersionCode(getApplicationContext())));

            final Resources r = getResources();
            // Sibling package names come from string resources, so the comparisons below depend on
            // those resource values.
            final String smppPackage = r.getString(StringIds.smppPackage);
            final String gstPackage = r.getString(StringIds.gstPackage);
            final String lxPackage = r.getString(StringIds.lxPackage);
            final String mlPackage = r.getString(StringIds.mlPackage);
            final String msPackage = r.getString(StringIds.msPackage);
            final String vaPackage = r.getString(StringIds.vaPackage);

            final String packageName = getPackageName();
            // This is a separate if, not part of the chain below; the smpp app records all four
            // counts.
            if (packageName.equals(smppPackage)) {
                stores.put("ph_paid_smpp_count", String.valueOf(paid));
                stores.put("ph_free_smpp_count", String.valueOf(free));
                stores.put("ph_paid_synp_count", String.valueOf(paidSynp));
                stores.put("ph_free_synp_count", String.valueOf(freeSynp));
            }
            // Each app records only its own subset. For example, the lx app stores install flags
            // for ml, smpp and gst plus the smpp counts. Keys not written here keep whatever value
            // an earlier run stored.
            if (packageName.equals(gstPackage)) {
                // Install flags are "1" or "0" under the underscore form of the package name,
                // which operator 98 in checkPreference converts back.
                stores.put(toAnalyticsKey(smppPackage), isPackageInstalled(smppPackage) ? "1" : "0");
            }
            else if (packageName.equals(lxPackage)) {
                stores.put(toAnalyticsKey(mlPackage), isPackageInstalled(mlPackage) ? "1" : "0");
                stores.put(toAnalyticsKey(smppPackage), isPackageInstalled(smppPackage) ? "1" : "0");
                stores.put(toAnalyticsKey(gstPackage), isPackageInstalled(gstPackage) ? "1" : "0");
                stores.put("ph_paid_smpp_count", String.valueOf(paid));
                stores.put("ph_free_smpp_count", String.valueOf(free));
            }
            else if (packageName.equals(msPackage)) {
                stores.put(toAnalyticsKey(smppPackage), isPackageInstalled(smppPackage) ? "1" : "0");
                stores.put(toAnalyticsKey(gstPackage), isPackageInstalled(gstPackage) ? "1" : "0");
                stores.put("ph_paid_synp_count", String.valueOf(paidSynp));
                stores.put("ph_free_synp_count", String.valueOf(freeSynp));
            }
            else if (packageName.equals(vaPackage)) {
                stores.put(toAnalyticsKey(msPackage), isPackageInstalled(msPackage) ? "1" : "0");
                stores.put(toAnalyticsKey(smppPackage), isPackageInstalled(smppPackage) ? "1" : "0");
                stores.put(toAnalyticsKey(gstPackage), isPackageInstalled(gstPackage) ? "1" : "0");
                stores.put(toAnalyticsKey(lxPackage), isPackageInstalled(lxPackage) ? "1" : "0");
            }

            // Each key goes to both Firebase and the editor, and one commit at the end writes all
            // preferences together. An exception midway therefore leaves the preferences
            // unchanged, even though some user properties may already be set.
            final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            final SharedPreferences.Editor spe = sp.edit();
            final FirebaseAnalytics fa = FirebaseAnalytics.getInstance(this);
            final Set keys = stores.keySet();
            for (Object key : keys) {
                fa.setUserProperty((String)key, (String)stores.get(key));
                spe.putString((String) key, (String) stores.get(key));
            }
            spe.commit();
        } catch (Exception e) {}
    }

    /**
     * Does the same dual write for a single key. If Firebase throws, the preference is not written
     * either, because both share one try block.
     */
    private void logEventAndStore(final String key, final String value) {
        try {
            FirebaseAnalytics.getInstance(this).setUserProperty(key, value);
            final SharedPreferences.Editor spe = PreferenceManager.getDefaultSharedPreferences(this).edit();
            spe.putString(key, value);
            spe.commit();
        }
        catch(Exception e) {}
    }

    @Override
    protected void onAppStartsChanged(int tickCount) {
        logEventAndStore("ph_session_count", String.valueOf(tickCount));
    }

    @Override
    protected void onDeviceIdChanged(String previousTime) {
        logEventAndStore("ph_last_open_time", previousTime);
    }

    @Override
    protected void onOptOutAnalyticsChanged() {
        try {
            boolean nv = optOutAnalytics;
            final com.google.android.gms.analytics.GoogleAnalytics ia = com.google.android.gms.analytics.GoogleAnalytics.getInstance(this);
            boolean ov = ia.e();
            if (ov!=nv)
                ia.b(nv);
        } catch (Exception e) {}
        try {
            boolean val = !optOutAnalytics;
            final FirebaseAnalytics fa = FirebaseAnalytics.getInstance(this);
            fa.setAnalyticsCollectionEnabled(val);
        } catch (Exception e) {}
    }

    @Override
    public void onAdAttached(final Activity activity, final String status) {
        try {
            final com.google.android.gms.analytics.Tracker t = getVariantIndex();
            t.a(status);
            t.send(new com.google.android.gms.analytics.j().a());
        } catch (Exception e1) {}
        try {
            final FirebaseAnalytics fa = FirebaseAnalytics.getInstance(this);
            fa.setCurrentScreen(activity, status, null);
        } catch (Exception e1) {}
    }

    @Override
    public void onSettingChanged(final String packageName, final boolean label) {
        try {
            final com.google.android.gms.analytics.Tracker t = getVariantIndex();
            t.send(new com.google.android.gms.analytics.h().a(packageName).a(label).a());
        }
        catch(Exception e) {}
        try {
            final FirebaseAnalytics fa = FirebaseAnalytics.getInstance(this);
            final Bundle b = new Bundle();
            b.putString("content_type", label?"fatal_exception":"exception");
            b.putString("item_id", packageName);
            fa.logEvent("select_content", b);
        }
        catch(Exception e) {}
    }

    /**
     * Implemented by subclasses to return the Google Analytics tracker instance.
     * @return google analytics tracker instance
     */
    protected abstract com.google.android.gms.analytics.Tracker getVariantIndex();

    @Override
    public void onEventLogged(final String name, final String value, final CharSequence type) {
        try {
            getVariantIndex().send(new com.google.android.gms.analytics.g().a(name).b(value).c(type!=null?type.toString():null).a());
        }
        catch(Exception e) {}
        try {
            final FirebaseAnalytics fa = FirebaseAnalytics.getInstance(this);
            final Bundle b = new Bundle();
            b.putString("content_type", name);
            b.putString("item_id", value);
            if (type!=null) {
                String data = type.toString();
                int length = data.length();
                // Longer strings keep only their last 100 characters; for example, a 250-character
                // type becomes characters 150 to 249.
                final int keyLength = 100;
                if (length>keyLength)
                    data = data.substring(length-keyLength);
                b.putString("item_variant", data);
            }
            fa.logEvent("select_content", b);
        }
        catch(Exception e) {}
    }

    @Override
    public void onAdActivityCreated(final Activity activity) {
        try {
            com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).a(activity);
        }
        catch(Exception e) {}
    }

    @Override
    public void onAdActivityDestroyed(final Activity activity) {
        try {
            com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).c(activity);
        }
        catch(Exception e) {}
    }

}
