/*
 * Button handler that calls the owner's showPatternMenu with 0, then logs an "Export" / "Export
 * Pattern" event via activity2.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ExportPatternClickListener implements View.OnClickListener {

	final GstomperDialogs owner;

	ExportPatternClickListener(GstomperDialogs owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showPatternMenu(0);
		owner.activity2.onEventLogged("Export", "Export Pattern");
	}
}
