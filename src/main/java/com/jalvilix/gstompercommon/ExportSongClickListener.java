/*
 * Button handler that calls the owner's onResumeUi, then logs an "Export" / "Export Song" event
 * via activity2.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ExportSongClickListener implements View.OnClickListener {

	final GstomperDialogs owner;

	ExportSongClickListener(GstomperDialogs owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.onResumeUi();
		owner.activity2.onEventLogged("Export", "Export Song");
	}
}
