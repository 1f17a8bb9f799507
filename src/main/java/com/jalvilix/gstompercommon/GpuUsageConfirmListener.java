/*
 * Runs on confirming a GPU usage mode of 1 or 2. It stores the mode under gpuUsageOverride,
 * applies it to the app state with the device's problematic flag, and then commits.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.jalvilix.android.common.util.AppState;

class GpuUsageConfirmListener implements DialogInterface.OnClickListener {
	final GpuUsageSelectedListener parent;
	final int selectedMode;

	GpuUsageConfirmListener(GpuUsageSelectedListener parent, int selectedMode) {
		this.parent=parent;
		this.selectedMode=selectedMode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor editor=parent.parent.preferences.edit();
		editor.putInt("gpuUsageOverride",selectedMode);
		AppState.setMode(selectedMode, DeviceCapabilities.isProblematicDevice());
		editor.commit();
	}
}
