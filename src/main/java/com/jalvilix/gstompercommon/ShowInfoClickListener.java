/*
 * Builds a new BPM info dialog from the owner and shows it on every click.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ShowInfoClickListener implements View.OnClickListener {
	
	ShowInfoClickListener(TempoScreenBase s) {
		owner = s;
	}
	
	final TempoScreenBase owner;

	@Override
	public void onClick(View v) {
		owner.createBpmInfoDialog().show();
	}
}
