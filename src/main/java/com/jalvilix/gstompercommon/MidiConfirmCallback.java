/*
 * Callback for accepting the pure MIDI confirmation: stores the checked state captured at click
 * time into midiMode, then refreshes the engine's note slots and commits.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

class MidiConfirmCallback
		implements ActionCallback
{
	boolean checked;
	MidiToggleClickListener parent;
	MidiConfirmCallback(MidiToggleClickListener listener, boolean checked)
	{
		parent = listener;
		this.checked = checked;
	}

	@Override
	public void onAction()
	{
		parent.settings.midiMode = checked;
		parent.host.audioEngineRef.refreshNoteSlots();
		parent.host.audioEngineRef.commit();
	}
}
