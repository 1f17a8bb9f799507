/*
 * Item-select callback of the file browser, bound to one voice index at construction.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;

/**
 * A preset file was picked for a voice: it loads and its demo plays.
 */
class PresetChosenListener implements ItemSelectListener
{
	final GstomperDialogs owner;
	final int index;

	PresetChosenListener(GstomperDialogs owner, int index)
	{
		this.owner = owner;
		this.index = index;
	}

	@Override
	public void onItemSelected(String path)
	{
		// Every dialog the owner tracks is closed first, then the load begins for the chosen path
		// and this voice.
		owner.closeAllDialogs();
		owner.startPresetLoad(path, index, false);
	}
}
