package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * Menu entry of the real-time recording: opens its settings.
 */
class RecordMenuListener implements View.OnClickListener
{
	final GstomperDialogs owner;

	RecordMenuListener(GstomperDialogs owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		owner.onRecordStop();
		owner.activity2.onEventLogged("Export", "INIT Real-Time Recording");
	}
}
