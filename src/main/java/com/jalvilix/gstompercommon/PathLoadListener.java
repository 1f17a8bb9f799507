package com.jalvilix.gstompercommon;

import com.jalvilix.gstompercommon.filebrowser.ItemSelectListener;

/**
 * Closes open dialogs, then shares the picked path.
 */
class PathLoadListener implements ItemSelectListener {
	
	final SampleScreen owner;
	
	PathLoadListener(SampleScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(String param) {
		owner.closeDialogs();
		owner.shareViaSoundCloud(param);
	}

}
