/*
 * Decides whether the app counts as licensed, judging by the installer package reported for it, or
 * for a companion package whose name is the app's own plus KEY_PACKAGE_SUFFIX. The lowercased
 * installer name is searched for fixed name fragments: some give false, some give true, and an
 * unknown or missing installer falls back to a launch counter kept in shared preferences. The
 * verdict is cached in cachedResult for the life of the process. A short code in status records
 * which branch was taken, and CpuInfo includes it in its description. Version name and code
 * lookups for the app's own package sit alongside.
 */
package com.jalvilix.android.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import com.jalvilix.android.common.ResourceIds2;
import com.jalvilix.time.UiLocale;

public final class LicenseChecker {

	/**
	 * The suffix builds the companion package name. The *_NAME and *_PACKAGE strings are matched
	 * as substrings of the lowercased installer name. PREF_COUNT_KEY names the preference counter.
	 */
	private static final String KEY_PACKAGE_SUFFIX = new StringBuffer().append('k').append('e').append('y').toString();
	private static final String VENDING_PACKAGE = new StringBuffer().append('c').append('o').append('m').append('.').append('a').append('n').append('d').append('r').append('o').append('i').append('d').append('.').append('v').append('e').append('n').append('d').append('i').append('n').append('g').toString();
	private static final String FEEDBACK_PACKAGE = new StringBuffer().append('c').append('o').append('m').append('.').append('g').append('o').append('o').append('g').append('l').append('e').append('.').append('a').append('n').append('d').append('r').append('o').append('i').append('d').append('.').append('f').append('e').append('e').append('d').append('b').append('a').append('c').append('k').toString();
	private static final String GOOGLE_NAME = new StringBuffer().append('g').append('o').append('o').append('g').append('l').append('e').toString();
	private static final String AMAZON_NAME = new StringBuffer().append('a').append('m').append('a').append('z').append('o').append('n').toString();
	private static final String SLIDEME_NAME = new StringBuffer().append('s').append('l').append('i').append('d').append('e').append('m').append('e').toString();
	private static final String APTOIDE_NAME = new StringBuffer().append('a').append('p').append('t').append('o').append('i').append('d').append('e').toString();
	private static final String BLACKMART_NAME = new StringBuffer().append('b').append('l').append('a').append('c').append('k').append('m').append('a').append('r').append('t').toString();
	private static final String UTORRENT_NAME = new StringBuffer().append('u').append('t').append('o').append('r').append('r').append('e').append('n').append('t').toString();

	private static final String PREF_COUNT_KEY = new StringBuffer().append('i').append('p').append('s').append('C').append('o').append('u').append('n').append('t').toString();

	private static String versionSuffix = null;
    
	/**
	 * The value is "-" before any check, and null when the companion package is missing. Otherwise
	 * it is a marker ("k" for the companion path, "" for the app itself) followed by two letters:
	 * "f?" means rejected, "v?" accepted, "uk" unknown installer, "nl" no installer, "ve" an
	 * exception.
	 */
	static String status = "-";
    
    /**
     * A Boolean so that null can mean "not decided". It is deliberately set back to null when the
     * companion package is missing, so a later call checks again.
     */
    static Boolean cachedResult = null;
    
    public static String getKeyPackageName(Context context) {
    	String packageName = context.getPackageName();
    	String keyPackageName = packageName + KEY_PACKAGE_SUFFIX;
    	return keyPackageName;
    }
    
    /**
     * Returns null when the package is not installed or the lookup fails in any way, because every
     * exception is swallowed.
     */
    public static PackageInfo getKeyPackageInfo(Context context) {
    	PackageInfo pInfo = null;
    	
        try {
        	PackageManager pManager = context.getPackageManager();
        	String keyPackageName = getKeyPackageName(context);
        	pInfo = pManager.getPackageInfo(keyPackageName, 0);
		}
        catch (Exception e) {
		}
        
        return pInfo;
    }

    private static PackageInfo getPackageInfo2(Context context) {
    	PackageInfo pInfo = null;
    	
    	try {
    		PackageManager pManager = context.getPackageManager();
    		String packageName = context.getPackageName();
    		pInfo = pManager.getPackageInfo(packageName, 0);	
    	}
    	catch (Exception e) {
    	}
    	
    	return pInfo;
    }

    private static String getKeyInstaller(Context context) {
    	String keyInstaller = null;
    	
    	try {
	    	PackageManager pManager = context.getPackageManager();
	    	String keyPackageName = getKeyPackageName(context);
	    	keyInstaller = pManager.getInstallerPackageName(keyPackageName);
    	}
    	catch (Exception e) {
    	}
    	
    	return keyInstaller;
    }

    private static String getInstaller(Context context) {
    	String installerName = null;
    	
    	try {
    		PackageManager pManager = context.getPackageManager();
    		String packageName = context.getPackageName();
    		installerName = pManager.getInstallerPackageName(packageName);
    	}
    	catch (Exception e) {
    	}
    	
    	return installerName;
    }

    /**
     * Falls back to the ResourceIds2.firstResId string when package info cannot be read or has no
     * version name.
     */
    public static String getVersionName(Context context) {
		Resources r = context.getResources();
		try {
			PackageInfo pInfo = getPackageInfo2(context);
			String versionName = pInfo.versionName;
			if (versionSuffix != null) {
				versionName += versionSuffix;
			}
			return (versionName == null) ? r.getString(ResourceIds2.firstResId) : versionName;
		}
		catch (Exception e) {
		}
		return r.getString(ResourceIds2.firstResId);
	}
    
    /**
     * Returns "" when package info cannot be read.
     */
    public static String getVersionCode(Context context) {
		String versionCode = "";
		try {
			PackageInfo pInfo = getPackageInfo2(context);
			versionCode = String.valueOf(pInfo.versionCode);
		}
		catch (Exception e) {
		}
		return versionCode;
	}
    
    private static boolean cacheResult(boolean result) {
    	cachedResult = result;
    	return result;
    }
    
    private static boolean getCachedResult() {
    	// A check that has not run yet reads as unlicensed.
    	return (cachedResult != null) ? cachedResult.booleanValue() : false;
    }
    
    public static boolean checkLicense(Context context) {
    	return checkLicenseWith(context, false);
    }
    
	/**
	 * Only the first call that reaches a verdict does the work; later calls return the cached
	 * answer. The three rejecting fragments are tested before the accepting ones, so an installer
	 * name that contains both kinds is rejected. Each branch stores status before caching its
	 * result.
	 */
	private static boolean checkLicenseWith(Context context, boolean key) {
		boolean result = false;
	    if (cachedResult == null) {
			PackageInfo pInfo;
			String installer = null;
			String marker = null;
			
			try {
				if (key) {
					pInfo = getKeyPackageInfo(context);
					if (pInfo == null) {
						status = null;
						// do not cache null result
						cachedResult = null;
						return result; 
					}
					installer = getKeyInstaller(context);
					marker = "k";
					// A companion package with versionCode below 7 is rejected and cached, with
					// status "kfo", before its installer is examined.
					if (pInfo.versionCode < 7) {
						status = marker + "fo";
						return cacheResult(result); 									
					}
					// notify the key package
					if (Build.VERSION.SDK_INT < 26) {
						try {
							Intent i = new Intent();
							i.setAction("com.jalvilix.android.KEYWAKEUP");
							i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
							i.setPackage(pInfo.packageName);
							context.sendBroadcast(i);
						}
						catch (Exception e2) {
						}
					}
					
				}
				else {
					installer = getInstaller(context);
					marker = "";
				}
				if (installer != null) {
					// Lowercasing with UiLocale.locale makes the substring tests case-insensitive.
					installer = installer.toLowerCase(UiLocale.locale);
					if (installer.indexOf(APTOIDE_NAME) >= 0) {
						status = marker + "fa";
						result = cacheResult(false); 									
					}
					else if (installer.indexOf(BLACKMART_NAME) >= 0) {
						status = marker + "fb";
						result = cacheResult(false); 									
					}
					else if (installer.indexOf(UTORRENT_NAME) >= 0) {
						status = marker + "fu";
						result = cacheResult(false); 									
					}
					else if ((installer.indexOf(VENDING_PACKAGE) >= 0) || (installer.indexOf(FEEDBACK_PACKAGE) >= 0) || (installer.indexOf(GOOGLE_NAME) >= 0)) {
						status = marker + "vg";
						result = cacheResult(true); 									
					}
					else if (installer.indexOf(AMAZON_NAME) >= 0) {
						status = marker + "va";
						result = cacheResult(true); 									
					}
					else if (installer.indexOf(SLIDEME_NAME) >= 0) {
						status = marker + "vs";
						result = cacheResult(true); 									
					}
					else {									
						status = marker + "uk";
						result = cacheResult(checkPreferenceCount(context, key)); 									
					}
				}
				else {
					status = marker + "nl";
					result = cacheResult(checkPreferenceCount(context, key)); 									
				}				
			}
			catch (Exception e) {
				status = marker + "ve";
				result = cacheResult(true); 									
			}
	    }
	    else {
	    	result = getCachedResult();
	    }

	    return result;
	}
    
    /**
     * Lets an app with an unknown or missing installer pass a limited number of times. The stored
     * count defaults to 1, and each call that sees 5 or less stores count + 1 and passes, so
     * counts 1 to 5 pass and the sixth call fails. Because the caller caches the verdict, the
     * count moves at most once per process. The companion path uses a separate "k"-prefixed key. A
     * preference error leaves the result true.
     */
    private static boolean checkPreferenceCount(Context context, boolean key) {
    	boolean result = true;
    	try {
	    	String preferenceCountKey = key ? "k" + PREF_COUNT_KEY : PREF_COUNT_KEY;
	    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
	    	int idsCount = settings.getInt(preferenceCountKey, 1);
	    	if (idsCount <= 5) {
	    		SharedPreferences.Editor editor = settings.edit();
	    		editor.putInt(preferenceCountKey, (idsCount + 1));
	    		editor.commit();
	    	}
	    	else {
	    		result = false;
	    	}
    	}
    	catch (Exception e) {
    	}
    	return result;
    }

}
