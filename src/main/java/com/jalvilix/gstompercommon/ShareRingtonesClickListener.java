/*
 * Button handler that calls the owner's onStartUi, then logs a "Share" / "RingTones" event via
 * activity2.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ShareRingtonesClickListener implements View.OnClickListener {

	final GstomperDialogs owner;

	ShareRingtonesClickListener(GstomperDialogs owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.onStartUi();
		owner.activity2.onEventLogged("Share", "RingTones");
	}
}
