/*
 * Answers yes/no questions about the device's hardware features through the package manager of the
 * given Context. Each check is independent and keeps no state.
 */
package com.jalvilix.android.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class DeviceFeatures {

	public static boolean hasUsbHost(Context context) {
		// On releases older than the named SDK level the && short-circuits to false without asking
		// the package manager. The MIDI and Bluetooth LE checks below follow the same pattern.
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1 && 
				context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
	}
	
	public static boolean hasMidi(Context context) {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && 
				context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MIDI);
	}
	
	public static boolean hasBluetoothLe(Context context) {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 && 
				context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}
	
	public static boolean hasLowLatencyAudio(Context context) {
		// These two features are queried on every release, with no SDK-level guard.
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY);
	}
	
	public static boolean hasMicrophone(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
	}
	
}
