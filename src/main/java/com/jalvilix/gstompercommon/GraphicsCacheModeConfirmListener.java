/*
 * On confirm it stores the chosen cache mode, resets graphicsClassOverride to -1 and moves the
 * class spinner to position 0, so a confirmed cache mode clears any class override.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class GraphicsCacheModeConfirmListener implements DialogInterface.OnClickListener {
	final GraphicsCacheModeSelectedListener parent;
	final int selectedMode;

	GraphicsCacheModeConfirmListener(GraphicsCacheModeSelectedListener parent, int selectedMode) {
		this.parent=parent;
		this.selectedMode=selectedMode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor editor=parent.parent.preferences.edit();
		editor.putInt("graphicsCacheMode",selectedMode);
		editor.commit();
		editor.putInt("graphicsClassOverride",-1);
		editor.commit();
		// Reset
		parent.classSpinner.setSelection(0);
	}
}
