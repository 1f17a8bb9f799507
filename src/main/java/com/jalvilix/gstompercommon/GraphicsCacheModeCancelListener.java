package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * Moves the cache spinner back to the position matching the stored cache mode, or the mode captured
 * when it opened while none is stored.
 */
class GraphicsCacheModeCancelListener implements DialogInterface.OnClickListener {
	final GraphicsCacheModeSelectedListener parent;

	GraphicsCacheModeCancelListener(GraphicsCacheModeSelectedListener parent) {
		this.parent=parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Reset to the stored value, which a confirm since the spinner opened may have changed
		int mode=parent.parent.preferences.getInt("graphicsCacheMode", parent.mode);
		if (mode==-1) {
			parent.cacheSpinner.setSelection(0);
		} else if (mode==1) {
			parent.cacheSpinner.setSelection(1);
		} else if (mode==2) {
			parent.cacheSpinner.setSelection(2);
		}
	}
}
