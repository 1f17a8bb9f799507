/*
 * Select-all button of the three-box copy dialog. It checks both source boxes and the reset box.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.CheckBox;

class ThreeBoxSelectAllListener implements View.OnClickListener {
    final ReducedCopyDialogs owner;
	final CheckBox cb1s;
	final CheckBox cb2s;
	final CheckBox cb3s;

	ThreeBoxSelectAllListener(final ReducedCopyDialogs owner, final CheckBox cb1s, final CheckBox cb2s,
			final CheckBox cb3s) {
	    this.owner = owner;
		this.cb1s = cb1s;
		this.cb2s = cb2s;
		this.cb3s = cb3s;
	}

	@Override
	public void onClick(View v) {
		cb1s.setChecked(true);
		cb2s.setChecked(true);
		cb3s.setChecked(true);
	}
}
