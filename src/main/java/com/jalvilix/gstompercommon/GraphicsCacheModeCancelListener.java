package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * Moves the cache spinner back to the position matching the mode captured when it opened.
 */
class GraphicsCacheModeCancelListener implements DialogInterface.OnClickListener {
	final GraphicsCacheModeSelectedListener parent;

	GraphicsCacheModeCancelListener(GraphicsCacheModeSelectedListener parent) {
		this.parent=parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Reset
		if (parent.mode==-1) {
			parent.cacheSpinner.setSelection(0);
		} else if (parent.mode==1) {
			parent.cacheSpinner.setSelection(1);
		} else if (parent.mode==2) {
			parent.cacheSpinner.setSelection(2);
		}
	}
}
