/*
 * OK handler of the track picker from CopyDialogs.createTrackSelectDialog. It takes the indices
 * gathered by TrackItemClickListener and converts them to an int array. It then sets the copy
 * flags from the booleans captured in CopyOkClickListener, completes the copy and lists the
 * targets in a toast.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.audio.library.ChannelFlags;

import java.util.ArrayList;

class TrackCopyClickListener implements android.content.DialogInterface.OnClickListener
{
	TrackCopyClickListener(CopyDialogs parent, Resources resources, int position, boolean copyNotesSelected,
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

		final ArrayList selectedTrackList = owner.selectedTracks;
		// Set to null so the selection is used once; the next picker builds a new list.
		owner.selectedTracks = null;
		// If nothing was checked, a toast is shown and no copy happens, although the callback was
		// already notified.
		if (selectedTrackList.isEmpty())
		{
			Toast.makeText(owner.activity, resources.getString(StringIds.noTracksPicked),
				Toast.LENGTH_LONG).show();
		}
		else
		{
			final int[] selectedTracks = new int[selectedTrackList.size()];
			for (int i = 0; i < selectedTrackList.size(); i++)
			{
				// Unboxes each Integer. Order follows the picker rows, so checking row 5 and then
				// row 2 still yields [2, 5].
				selectedTracks[i] = (Integer)selectedTrackList.get(i);
			}
			final StringBuffer tracksString = new StringBuffer();
			for (int i = 0; i < selectedTracks.length; i++)
			{
				if (i > 0) tracksString.append(',');
				// Each label comes from getMessage, the same prefix the picker rows used, and
				// labels are joined by commas.
				tracksString.append(BaseDialogHelper.getMessage(selectedTracks[i]));
			}
			owner.audioEngine.resetCopyBuffer();
			owner.audioEngine.setCopyFlags(position, new ChannelFlags(copyNotesSelected,
				copyVolumeSelected, copyTrigSelected,
				copyNoteLengthSelected, copyPeriodSelected));
			owner.audioEngine.setSelectedSteps(selectedTracks);
			Toast.makeText(owner.activity,
				resources.getString(StringIds.copiedToTracksToast, tracksString.toString()),
				Toast.LENGTH_LONG).show();
			owner.audioEngine.markChanged();
			owner.audioEngine.finishCopy();
			owner.audioEngine.reloadAll();
			owner.audioEngine.refreshPanelsFull(true);
		}			
	}
}
