/*
 * Button handler that calls the owner's selectPattern with 7, then logs an "Export" / "Export
 * Multi Pattern" event via activity2.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ExportMultiPatternClickListener implements View.OnClickListener {

	final GstomperDialogs owner;

	ExportMultiPatternClickListener(GstomperDialogs owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.selectPattern(7);
		owner.activity2.onEventLogged("Export", "Export Multi Pattern");
	}
}
