/*
 * Click listener that toggles voice hold 92 for the stored slot in the host's engine, then
 * refreshes that single note slot.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class PitchUpClickListener
		implements View.OnClickListener
{
	final SynthEditorDialogs host;
	final int index;

	PitchUpClickListener(SynthEditorDialogs host, int index)
	{
		this.host = host;
		this.index = index;
	}

	public void onClick(View view)
	{
		host.audioEngineRef.toggleVoiceHold(index, 92);
		host.audioEngineRef.refreshNoteSlot(index);
	}
}
