package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.CheckBox;

/**
 * Select-none button of the three-box copy dialog. It clears all three boxes, so OK then gives
 * empty targets and no reset.
 */
class ThreeBoxSelectNoneListener implements View.OnClickListener {
    final ReducedCopyDialogs owner;
	final CheckBox cb1s;
	final CheckBox cb2s;
	final CheckBox cb3s;

	ThreeBoxSelectNoneListener(final ReducedCopyDialogs owner, final CheckBox cb1s, final CheckBox cb2s,
			final CheckBox cb3s) {
	    this.owner = owner;
		this.cb1s = cb1s;
		this.cb2s = cb2s;
		this.cb3s = cb3s;
	}

	@Override
	public void onClick(View v) {
		cb1s.setChecked(false);
		cb2s.setChecked(false);
		cb3s.setChecked(false);
	}
}
