/*
 * Click listener that asks the host's audio engine to toggle voice flag 90 for the stored slot
 * index.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ClearClickListener
		implements View.OnClickListener
{
	final SynthEditorDialogs host;
	final int index;

	ClearClickListener(SynthEditorDialogs host, int index)
	{
		this.host = host;
		this.index = index;
	}

	public void onClick(View view)
	{
		host.audioEngineRef.toggleVoiceFlag(index, 90);
	}
}
