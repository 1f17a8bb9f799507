/*
 * OK handler of the group picker made by CopyDialogs.createGroupSelectDialog. It takes the group
 * indices gathered by GroupItemClickListener and expands each into its 16 track indices. It then
 * sets the copy flags from the captured booleans, completes the copy and lists the chosen groups
 * in a toast.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.audio.library.ChannelFlags;

import java.util.ArrayList;

class GroupCopyClickListener implements android.content.DialogInterface.OnClickListener
{
	GroupCopyClickListener(CopyDialogs parent, Resources resources, int position, boolean copyNotesSelected,
		boolean copyVolumeSelected, boolean copyTrigSelected, boolean copyNoteLengthSelected, boolean copyPeriodSelected)
	{
		super();
		this.owner = parent;
		this.resources = resources;
		this.position = position;
		this.copyNotesSelected = copyNotesSelected;
		this.copyVolumeSelected = copyVolumeSelected;
		this.copyTrigSelected = copyTrigSelected;
		this.copyNoteLengthSelected = copyNoteLengthSelected;
		this.copyPeriodSelected = copyPeriodSelected;
	}

	final Resources resources;

	final int position;

	final boolean copyNotesSelected;

	final boolean copyVolumeSelected;

	final boolean copyTrigSelected;

	final boolean copyNoteLengthSelected;

	final boolean copyPeriodSelected;

	final CopyDialogs owner;
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		owner.notifyCallback();

		final ArrayList selectedGroupList = owner.selectedGroups;
		// Cleared right away so a later picker cannot reuse this selection;
		// createGroupSelectDialog makes a new list.
		owner.selectedGroups = null;
		// An empty list means OK was pressed with nothing checked. Only a toast is shown and the
		// engine is not touched, although notifyCallback has already run.
		if (selectedGroupList.isEmpty())
		{
			Toast.makeText(owner.activity, resources.getString(StringIds.noGroupsPicked),
				Toast.LENGTH_LONG).show();
		}
		else
		{
			// each group covers 16 consecutive tracks
			final int[] selectedTracks =
				new int[selectedGroupList.size() * 16];
			int index = 0;
			for (int i = 0; i < selectedGroupList.size(); i++)
			{
				// Group g covers tracks g*16 to g*16+15. Picking groups 1 and 3 gives 16..31 then
				// 48..63, which is 32 entries in selection order.
				final int selectedGroup = (Integer)selectedGroupList.get(i);
				for (int j = 0; j < 16; j++)
				{
					selectedTracks[index++] = selectedGroup * 16 + j;
				}
			}
			final StringBuffer groupsString = new StringBuffer();
			for (int i = 0; i < selectedGroupList.size(); i++)
			{
				if (i > 0) groupsString.append(',');
				// Labels use the same getHint text as the picker rows, joined by commas without
				// spaces.
				groupsString.append(BaseDialogHelper.getHint((Integer)selectedGroupList.get(i)));
			}
			owner.audioEngine.resetCopyBuffer();
			owner.audioEngine.setCopyFlags(position, new ChannelFlags(copyNotesSelected,
				copyVolumeSelected, copyTrigSelected,
				copyNoteLengthSelected, copyPeriodSelected));
			owner.audioEngine.setSelectedSteps(selectedTracks);
			Toast.makeText(owner.activity,
				resources.getString(StringIds.copiedToGroupsToast, groupsString.toString()),
				Toast.LENGTH_LONG).show();
			owner.audioEngine.markChanged();
			owner.audioEngine.finishCopy();
			owner.audioEngine.reloadAll();
			owner.audioEngine.refreshPanelsFull(true);
		}			
	}
}
