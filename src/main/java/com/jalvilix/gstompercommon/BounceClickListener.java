/*
 * Click listener for one slot that requests a host refresh, passes -1 with the stored index to the
 * main screen's setSoundValue, then logs a bounce-synth-track export event.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class BounceClickListener
		implements View.OnClickListener
{
	final SynthEditorDialogs host;
	final int index;

	BounceClickListener(SynthEditorDialogs host, int index)
	{
		this.host = host;
		this.index = index;
	}

	public void onClick(View view)
	{
		host.requestRefresh();
		host.mainScreen.setSoundValue(-1, index);
		host.activity2.onEventLogged("Export", "Bounce Synth Track");
	}
}
