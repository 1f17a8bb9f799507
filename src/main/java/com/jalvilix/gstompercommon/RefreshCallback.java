/*
 * Callback that tells the host dialogs object to release its progress bar when its action fires.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

class RefreshCallback
		implements ActionCallback
{
	final SynthEditorDialogs host;

	RefreshCallback(SynthEditorDialogs host)
	{
		this.host = host;
	}

	@Override
	public void onAction()
	{
		host.releaseProgressBar();
	}
}
