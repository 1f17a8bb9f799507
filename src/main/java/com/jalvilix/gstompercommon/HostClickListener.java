/*
 * Click listener that shows the mixer screen's second info dialog.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class HostClickListener implements View.OnClickListener
{
	final MixerScreenBase host;

	HostClickListener(MixerScreenBase h)
	{
		host = h;
	}

	@Override
	public void onClick(View v)
	{
		host.showInfoDialog2();
	}
}
