/*
 * File browser callback that passes the selected path, together with the overwrite flag fixed at
 * construction, to the owner's savePatternFile.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;

class FileBrowserCallback implements ItemSelectListener {

	final GstomperDialogs owner;
	final boolean overwrite;

	FileBrowserCallback(GstomperDialogs owner, boolean overwrite) {
		this.owner = owner;
		this.overwrite = overwrite;
	}

	@Override
	public void onItemSelected(String path) {
		owner.savePatternFile(path, overwrite);
	}
}
