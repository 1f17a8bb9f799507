/*
 * Opens the owner's options dialog on click; showOptionsDialog ignores clicks while one is open.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class OptionsClickListener implements View.OnClickListener {
	
	OptionsClickListener(TempoScreenBase s) {
		owner = s;
	}

	final TempoScreenBase owner;
				
	@Override
	public void onClick(View v) {
		owner.showOptionsDialog();
	}
}
