/*
 * Callback for declining the pure MIDI confirmation: clears the voice's midiMode and unchecks the
 * toggle that opened the dialog.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

class MidiCancelCallback
		implements ActionCallback
{
	MidiToggleClickListener parent;
	MidiCancelCallback(MidiToggleClickListener listener)
	{
		parent = listener;
	}

	@Override
	public void onAction()
	{
		parent.settings.midiMode = false;
		parent.toggle.setChecked(false);
	}
}
