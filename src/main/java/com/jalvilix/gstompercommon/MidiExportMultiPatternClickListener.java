/*
 * Button handler that calls the owner's selectPattern with 9, then logs a "MIDI" / "Export Multi
 * Pattern" event via activity2.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class MidiExportMultiPatternClickListener implements View.OnClickListener {

	final GstomperDialogs owner;

	MidiExportMultiPatternClickListener(GstomperDialogs owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.selectPattern(9);
		owner.activity2.onEventLogged("MIDI", "Export Multi Pattern");
	}
}
