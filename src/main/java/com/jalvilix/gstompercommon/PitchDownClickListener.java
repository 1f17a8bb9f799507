/*
 * Click listener that toggles voice damp 91 for the stored slot in the host's engine, then
 * refreshes that single note slot.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class PitchDownClickListener
		implements View.OnClickListener
{
	final SynthEditorDialogs host;
	final int index;

	PitchDownClickListener(SynthEditorDialogs host, int index)
	{
		this.host = host;
		this.index = index;
	}

	public void onClick(View view)
	{
		host.audioEngineRef.toggleVoiceDamp(index, 91);
		host.audioEngineRef.refreshNoteSlot(index);
	}
}
