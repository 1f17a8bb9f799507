/*
 * Button handler that calls the owner's onStopUi, then logs a "Share" / "Generic" event via
 * activity2.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ShareGenericClickListener implements View.OnClickListener {

	final GstomperDialogs owner;

	ShareGenericClickListener(GstomperDialogs owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.onStopUi();
		owner.activity2.onEventLogged("Share", "Generic");
	}
}
