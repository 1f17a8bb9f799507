package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * Moves the class spinner back to the position matching the stored override, or the mode captured
 * when it opened while none is stored.
 */
class GraphicsClassCancelListener implements DialogInterface.OnClickListener {
	final GraphicsClassSelectedListener parent;

	GraphicsClassCancelListener(GraphicsClassSelectedListener parent) {
		this.parent=parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Reset to the stored value, which a confirm since the spinner opened may have changed
		int mode=parent.parent.preferences.getInt("graphicsClassOverride", parent.mode);
		if (mode==-1) {
			// The position equals the mode plus one, the inverse of the mapping in the selected
			// listener.
			parent.classSpinner.setSelection(0);
		} else if (mode==0) {
			parent.classSpinner.setSelection(1);
		} else if (mode==1) {
			parent.classSpinner.setSelection(2);
		} else if (mode==2) {
			parent.classSpinner.setSelection(3);
		} else if (mode==3) {
			parent.classSpinner.setSelection(4);
		}
	}
}
