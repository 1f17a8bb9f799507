/*
 * Answers two connectivity questions: whether a Wi-Fi or mobile network is connected, and whether
 * a given text appears in an active line of the file at HOSTS_PATH. Both read the current system
 * state on every call and keep nothing.
 */
package com.jalvilix.android.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import com.jalvilix.time.UiLocale;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class NetworkChecker {
	private static final String HOSTS_PATH = new StringBuffer().append('/').append('e').append('t').append('c').append('/')
																	.append('h').append('o').append('s').append('t').append('s').toString();

	public static boolean isNetworkConnected(Context context) {
		
		ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		
		// getAllNetworks() is available from Android 5.0 API level 21
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
		    // Only connected Wi-Fi or mobile networks count. Any other network type, even if
		    // connected, leaves the result false.
		    Network[] networks = connManager.getAllNetworks();
		    for (int i = 0; i < networks.length; i++) {
		        NetworkInfo netInfo = connManager.getNetworkInfo(networks[i]);
		        // getNetworkInfo can return null for a network that has just gone away, so such
		        // entries are skipped.
		        if (netInfo == null) {
		            continue;
		        }
		        if (netInfo.getType() == ConnectivityManager.TYPE_WIFI && netInfo.isConnected()) {
		        	// Wifi
		            return true;
		        } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE && netInfo.isConnected()) {
		        	// Mobile data
		        	return true;
		        }
		    }
		    return false;
		}

		// below Android 5.0 API level 21
		NetworkInfo[] networkInfo = connManager.getAllNetworkInfo(); 
		// The same test as above, run on the older API.
		for (NetworkInfo netInfo: networkInfo) { 
		    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI && netInfo.isConnected()) {
		    	// Wifi
		    	return true;
			} else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE && netInfo.isConnected()) {
					// Mobile data
					return true;
			}
		}
		return false;
	}
	
	public static boolean isServiceBlocked(String searchString) {
		return hostsContains(searchString);
	}

	/**
	 * A plain substring test, so "abc" also matches "xabcx". Any failure, such as a missing file
	 * or a null searchString, gives false.
	 */
	public static boolean hostsContains(String searchString) {
		BufferedReader reader = null;
		String line;
		int offset;
		int offset2;
		try {
		    // Both sides are lowercased with the same locale so the match ignores case.
		    searchString = searchString.toLowerCase(UiLocale.locale);
		    
		    reader = new BufferedReader(new InputStreamReader(new FileInputStream(HOSTS_PATH)));
			while ((line = reader.readLine()) != null) {
				if (line.length() > 0) {
				    line = line.toLowerCase(UiLocale.locale).trim();
				    offset = line.indexOf(searchString);
					if (offset > -1) {
					    offset2 = line.indexOf('#');
					    if (offset2 == -1 || 
							    offset2 > offset) {
					    	return true;
					    }
					}
				}
			}
		} catch (Exception exc) {
			return false;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException exc2) {
				}
			}
		}
		return false;
	}
		
}
