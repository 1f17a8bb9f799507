/*
 * Handles clicks on a voice's pure MIDI toggle. When the showPureMidiConfirm preference is true or
 * absent and the voice is not yet in MIDI mode, it shows a confirmation dialog and leaves the
 * change to MidiConfirmCallback or MidiCancelCallback. Otherwise it applies the checked state at
 * once, refreshing note slots and committing the engine.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;

import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.audio.engine2.LayeredVoice;

class MidiToggleClickListener implements View.OnClickListener
{
	SynthEditorDialogs host;
	LayeredVoice settings;
	int index;
	CustomToggleButton toggle;
	MidiToggleClickListener(SynthEditorDialogs host, LayeredVoice settings, int index, CustomToggleButton toggle)
	{
		this.host = host;
		this.settings = settings;
		this.index = index;
		this.toggle = toggle;
	}

	public void onClick(View view)
	{
		boolean state = ((CompoundButton)view).isChecked();
		Resources res = host.getResources();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.activity);

		// Confirmation only applies while midiMode is false, so switching MIDI mode off always
		// takes the direct branch.
		if ((prefs.getBoolean("showPureMidiConfirm", true)) && (!settings.midiMode))
		{
			String letter = BaseScreen.formatValueC(index);
			ScreenBase.showMessageDialog(host.activity, res.getString(StringIds.pureMidiConfirmTitle, new Object[] { letter }), res.getString(StringIds.pureMidiConfirmMessage, new Object[] { letter }), "showPureMidiConfirm", new MidiConfirmCallback(this, state), new MidiCancelCallback(this));
		}
		else
		{
			settings.midiMode = state;
			host.audioEngineRef.refreshNoteSlots();
			host.audioEngineRef.commit();
		}
	}
}
