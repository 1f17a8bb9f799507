/*
 * Reacts to a picked sound-set file for one slot: the owner's dialogs close, and then that path is
 * loaded into the slot.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;

/**
 * A sound set file was picked for a slot: it loads, then its options are asked.
 */
class SoundSetChosenListener implements ItemSelectListener
{
	final GstomperDialogs owner;
	final int index;

	SoundSetChosenListener(GstomperDialogs owner, int index)
	{
		this.owner = owner;
		this.index = index;
	}

	@Override
	public void onItemSelected(String path)
	{
		// Closing comes first, so nothing that showSoundSetLoad opens is closed by this call.
		owner.closeAllDialogs();
		owner.showSoundSetLoad(path, index);
	}
}
