/*
 * Button handler that refreshes the owner's display, then logs an "Export" / "Bounce Multi Track"
 * event through activity2.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class BounceMultiTrackClickListener implements View.OnClickListener {

	final GstomperDialogs owner;

	BounceMultiTrackClickListener(GstomperDialogs owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.refreshDisplay();
		owner.activity2.onEventLogged("Export", "Bounce Multi Track");
	}
}
