package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * Moves the spinner back to the stored mode, or the mode captured when it opened while none is
 * stored, after the user declines the change.
 */
class GpuUsageCancelListener implements DialogInterface.OnClickListener {
	final GpuUsageSelectedListener parent;

	GpuUsageCancelListener(GpuUsageSelectedListener parent) {
		this.parent=parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Reset to the stored value, which a confirm since the spinner opened may have changed
		int mode=parent.parent.preferences.getInt("gpuUsageOverride", parent.mode);
		if (mode==0) {
			// Setting the selection fires the selected listener again. The stored value still
			// equals that mode, so no second dialog appears.
			parent.spinner.setSelection(0);
		} else if (mode==1) {
			parent.spinner.setSelection(1);
		} else if (mode==2) {
			parent.spinner.setSelection(2);
		}
	}
}
