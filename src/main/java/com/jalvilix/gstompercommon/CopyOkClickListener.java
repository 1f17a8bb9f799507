/*
 * Handles OK in the dialog from CopyDialogs.showCopyDialog. It reads the five checkboxes once into
 * booleans, then acts on the spinner position. Positions 0 and 1 set the copy flags on the engine
 * immediately. Positions 2 and 3 pass the booleans to a track or group picker, and that picker's
 * own OK listener performs the copy later. Positions other than 0 to 3 do nothing.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import com.jalvilix.audio.library.ChannelFlags;

class CopyOkClickListener implements android.content.DialogInterface.OnClickListener
{
	CopyOkClickListener(CopyDialogs parent, CheckBox checkNotes, CheckBox checkVolume,
		CheckBox checkTrigMode, CheckBox checkNoteLength, CheckBox checkPeriod,
		Spinner copyActionMode, int position, View dialogView, ActionCallback dialogExitCallback,
		String dialogTitle, Resources resources, String paramTitle)
	{
		super();
		this.owner = parent;
		this.checkNotes = checkNotes;
		this.checkVolume = checkVolume;
		this.checkTrigMode = checkTrigMode;
		this.checkNoteLength = checkNoteLength;
		this.checkPeriod = checkPeriod;
		this.copyActionMode = copyActionMode;
		this.position = position;
		this.dialogView = dialogView;
		this.dialogExitCallback = dialogExitCallback;
		this.dialogTitle = dialogTitle;
		this.resources = resources;
		this.paramTitle = paramTitle;
	}

	final CheckBox checkNotes;
	final CheckBox checkVolume;
	final CheckBox checkTrigMode;
	final CheckBox checkNoteLength;
	final CheckBox checkPeriod;

	final Spinner copyActionMode;

	final int position;

	final View dialogView;

	final ActionCallback dialogExitCallback;

	final String dialogTitle;

	final Resources resources;

	final String paramTitle;

	final CopyDialogs owner;
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Read now so the pickers receive a snapshot, and later changes to the boxes cannot reach
		// them.
		final boolean copyNotesSelected = checkNotes.isChecked();
		final boolean copyVolumeSelected = checkVolume.isChecked();
		final boolean copyTrigSelected = checkTrigMode.isChecked();
		final boolean copyNoteLengthSelected = checkNoteLength.isChecked();
		final boolean copyPeriodSelected = checkPeriod.isChecked();

		final int copyActionModeValue = copyActionMode.getSelectedItemPosition();
		// Immediate copy: the engine work happens here. PatternRelatedCopyRunnable, posted 50 ms
		// later on the view, then runs the exit callback and shows the result.
		if (copyActionModeValue == 0)
		{
			owner.notifyCallback();
			owner.audioEngine.resetCopyBuffer();
			owner.audioEngine.setCopyFlags(position, new ChannelFlags(copyNotesSelected,
				copyVolumeSelected, copyTrigSelected,
				copyNoteLengthSelected, copyPeriodSelected));
			dialogView.postDelayed(new PatternRelatedCopyRunnable(this), 50);
		}
		else if (copyActionModeValue == 1)
		{
			owner.notifyCallback();
			owner.audioEngine.resetCopyBuffer();
			owner.audioEngine.setCopyFlags(position, new ChannelFlags(copyNotesSelected,
				copyVolumeSelected, copyTrigSelected,
				copyNoteLengthSelected, copyPeriodSelected));
			// Passes null as the step selection where the track and group listeners pass an index
			// array. It then completes the copy here with the same markChanged, finishCopy,
			// reloadAll and refreshPanelsFull order they use.
			owner.audioEngine.setSelectedSteps((int[])null);
			Toast.makeText(owner.activity, resources.getString(StringIds.copiedToAllTracksToast),
				Toast.LENGTH_LONG).show();
			owner.audioEngine.markChanged();
			owner.audioEngine.finishCopy();
			owner.audioEngine.reloadAll();
			owner.audioEngine.refreshPanelsFull(true);
		}
		else if (copyActionModeValue == 2)
		{
			// The picker is created with a new selection list, and nothing is copied until its OK
			// button is pressed.
			final Dialog tracksDialog = owner.createTrackSelectDialog(position,
				paramTitle, copyNotesSelected, copyVolumeSelected,
				copyTrigSelected, copyNoteLengthSelected, copyPeriodSelected);
			tracksDialog.show();
		}
		else if (copyActionModeValue == 3)
		{
			// Same as above, but the picker offers groups of 16 tracks.
			final Dialog groupDialog = owner.createGroupSelectDialog(position,
				paramTitle, copyNotesSelected, copyVolumeSelected,
				copyTrigSelected, copyNoteLengthSelected, copyPeriodSelected);
			groupDialog.show();
		}
	}
}
