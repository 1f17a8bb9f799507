/*
 * Select-all button of the four-box copy dialog. It checks every box, including the fourth, so a
 * following OK copies indices 0, 1 and 2 with the reset flag on.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.CheckBox;

class FourBoxSelectAllListener implements View.OnClickListener {
    final MultiSlotCopyDialogs owner;
	final CheckBox cb1s;
	final CheckBox cb2s;
	final CheckBox cb3s;
	final CheckBox cb4s;

	FourBoxSelectAllListener(final MultiSlotCopyDialogs owner, final CheckBox cb1s, final CheckBox cb2s, 
			final CheckBox cb3s, final CheckBox cb4s) {
	    this.owner = owner;
		this.cb1s = cb1s;
		this.cb2s = cb2s;
		this.cb3s = cb3s;
		this.cb4s = cb4s;
	}

	@Override
	public void onClick(View v) {
		cb1s.setChecked(true);
		cb2s.setChecked(true);
		cb3s.setChecked(true);
		cb4s.setChecked(true);
	}
}
