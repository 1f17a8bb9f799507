/*
 * On confirm it stores the chosen class override, sets graphicsCacheMode back to -1 and returns
 * the cache spinner to position 0, so a confirmed class override clears any cache mode.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class GraphicsClassConfirmListener implements DialogInterface.OnClickListener {
	final GraphicsClassSelectedListener parent;
	final int selectedMode;

	GraphicsClassConfirmListener(GraphicsClassSelectedListener parent, int selectedMode) {
		this.parent=parent;
		this.selectedMode=selectedMode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor editor=parent.parent.preferences.edit();
		editor.putInt("graphicsClassOverride",selectedMode);
		editor.commit();
		editor.putInt("graphicsCacheMode",-1);
		editor.commit();
		// Reset
		parent.cacheSpinner.setSelection(0);
	}
}
