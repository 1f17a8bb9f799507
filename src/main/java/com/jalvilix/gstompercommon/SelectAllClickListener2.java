/*
 * Select-all button of the copy dialog. It checks the five channel option boxes passed in by
 * CopyDialogs.showCopyDialog, which matches their initial state.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.CheckBox;

class SelectAllClickListener2 implements android.view.View.OnClickListener
{
	SelectAllClickListener2(CopyDialogs parent, CheckBox checkNotes, CheckBox checkVolume, CheckBox checkTrigMode, CheckBox checkNoteLength, CheckBox checkPeriod)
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
	public void onClick(View v)
	{
		// Setting a box that is already checked leaves it checked, so repeated clicks change
		// nothing further.
		checkNotes.setChecked(true);
		checkVolume.setChecked(true);
		checkTrigMode.setChecked(true);
		checkNoteLength.setChecked(true);
		checkPeriod.setChecked(true);
	}
}
