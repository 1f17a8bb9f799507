package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

/**
 * Any message rebuilds the host's slot buttons.
 */
class UpdateHandler
		extends Handler
{
	final MixerScreenBase host;

	UpdateHandler(MixerScreenBase host)
	{
		this.host = host;
	}

	public void handleMessage(Message message)
	{
		host.buildSlotButtons();
	}
}
