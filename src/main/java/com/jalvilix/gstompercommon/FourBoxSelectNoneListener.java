/*
 * Select-none button of the four-box copy dialog. It clears all four boxes, so a following OK runs
 * with an empty target array and the reset flag off.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.CheckBox;

class FourBoxSelectNoneListener implements View.OnClickListener {
    final MultiSlotCopyDialogs owner;
	final CheckBox cb1s;
	final CheckBox cb2s;
	final CheckBox cb3s;
	final CheckBox cb4s;

	FourBoxSelectNoneListener(final MultiSlotCopyDialogs owner, final CheckBox cb1s, final CheckBox cb2s, 
			final CheckBox cb3s, final CheckBox cb4s) {
	    this.owner = owner;
		this.cb1s = cb1s;
		this.cb2s = cb2s;
		this.cb3s = cb3s;
		this.cb4s = cb4s;
	}

	@Override
	public void onClick(View v) {
		cb1s.setChecked(false);
		cb2s.setChecked(false);
		cb3s.setChecked(false);
		cb4s.setChecked(false);
	}
}
