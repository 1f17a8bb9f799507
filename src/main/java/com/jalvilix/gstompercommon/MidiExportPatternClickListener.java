/*
 * Button handler that calls the owner's onDestroyUi, then logs a "MIDI" / "Export Pattern" event
 * via activity2.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class MidiExportPatternClickListener implements View.OnClickListener {

	final GstomperDialogs owner;

	MidiExportPatternClickListener(GstomperDialogs owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.onDestroyUi();
		owner.activity2.onEventLogged("MIDI", "Export Pattern");
	}
}
