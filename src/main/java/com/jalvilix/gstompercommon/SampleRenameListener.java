/*
 * File browser callback that closes all dialogs, splits the picked path into base name and parent
 * folder, and passes both to the owner's runTrackCopy.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.audio.library.SoundFolders;
import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;

class SampleRenameListener implements ItemSelectListener {
	
	final StompHost owner;
	
	SampleRenameListener(StompHost owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemSelected(String param) {
		owner.closeAllDialogs();
		String name = SoundFolders.getBaseName(param);
		String folder = SoundFolders.getParentPath(param);
		owner.runTrackCopy(name, folder);
	}

}
