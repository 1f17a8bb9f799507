/*
 * Select-none button of the copy dialog, which unchecks the five channel option boxes. With all of
 * them unchecked, CopyOkClickListener still proceeds and builds ChannelFlags with every value
 * false.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.CheckBox;

class SelectNoneClickListener implements android.view.View.OnClickListener
{
	SelectNoneClickListener(CopyDialogs parent, CheckBox checkNotes, CheckBox checkVolume, CheckBox checkTrigMode, CheckBox checkNoteLength, CheckBox checkPeriod)
	{
		super();
		this.owner = parent;
		this.checkNotes = checkNotes;
		this.checkVolume = checkVolume;
		this.checkTrigMode = checkTrigMode;
		this.checkNoteLength = checkNoteLength;
		this.checkPeriod = checkPeriod;
	}

	final CheckBox checkNotes;
	final CheckBox checkVolume;
	final CheckBox checkTrigMode;
	final CheckBox checkNoteLength;
	final CheckBox checkPeriod;

	final CopyDialogs owner;
	
	@Override
	public void onClick(View view)
	{
		// Only the checkboxes change; the action spinner keeps its selection.
		checkNotes.setChecked(false);
		checkVolume.setChecked(false);
		checkTrigMode.setChecked(false);
		checkNoteLength.setChecked(false);
		checkPeriod.setChecked(false);
	}
}
