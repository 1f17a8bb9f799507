package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * Moves the class spinner back to the position matching the mode captured when it opened.
 */
class GraphicsClassCancelListener implements DialogInterface.OnClickListener {
	final GraphicsClassSelectedListener parent;

	GraphicsClassCancelListener(GraphicsClassSelectedListener parent) {
		this.parent=parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Reset
		if (parent.mode==-1) {
			// The position equals the mode plus one, the inverse of the mapping in the selected
			// listener.
			parent.classSpinner.setSelection(0);
		} else if (parent.mode==0) {
			parent.classSpinner.setSelection(1);
		} else if (parent.mode==1) {
			parent.classSpinner.setSelection(2);
		} else if (parent.mode==2) {
			parent.classSpinner.setSelection(3);
		} else if (parent.mode==3) {
			parent.classSpinner.setSelection(4);
		}
	}
}
