/*
 * Button handler that calls the owner's onPauseUi, then logs a "Share" / "SoundCloud" event via
 * activity2.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ShareSoundCloudClickListener implements View.OnClickListener {

	final GstomperDialogs owner;

	ShareSoundCloudClickListener(GstomperDialogs owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.onPauseUi();
		owner.activity2.onEventLogged("Share", "SoundCloud");
	}
}
